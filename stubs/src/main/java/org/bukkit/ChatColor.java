// Stand-in for the Paper API (stubs/, see README): colour codes as § sequences.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";
    private static final Pattern STRIP = Pattern.compile("(?i)§[0-9A-FK-ORX]");
    private ChatColor() { }

    /** The alternate character followed by a colour or format code becomes § and that code. */
    public static String translateAlternateColorCodes(char alternate, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++)
            if (chars[i] == alternate && CODES.indexOf(chars[i + 1]) >= 0) { chars[i] = '§'; chars[i + 1] = Character.toLowerCase(chars[i + 1]); }
        return new String(chars);
    }

    public static String stripColor(String text) { return text == null ? null : STRIP.matcher(text).replaceAll(""); }
}
