/*
 * Resolves message keys to coloured text, preferring the server's editable lang.yml and falling
 * back to the copy bundled in the jar. Only bundled texts are used until load runs, and again
 * after a failed parse.
 */
package net.lorrevio.blockforma;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

final class Lang {
    /**
     * Loaded once at class initialisation; a missing or unreadable bundled file makes the class
     * unusable.
     */
    private static final YamlConfiguration defaults = defaults();
    private static YamlConfiguration custom = new YamlConfiguration();
    private static final Pattern VARIABLE = Pattern.compile("\\{(\\d+)\\}");

    private Lang() { }

    private static YamlConfiguration defaults() {
        try (InputStream in = Lang.class.getResourceAsStream("/lang.yml")) {
            if (in == null) throw new IllegalStateException("Missing bundled lang.yml");
            return YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException error) {
            throw new IllegalStateException(error);
        }
    }

    static void load(JavaPlugin plugin) {
        File file = new File(plugin.getDataFolder(), "lang.yml");
        // The bundled file is copied out only when none exists, so an edited file is never
        // replaced.
        if (!file.exists()) plugin.saveResource("lang.yml", false);
        YamlConfiguration loaded = new YamlConfiguration();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            loaded.load(reader);
            custom = loaded;
        } catch (Exception error) {
            custom = new YamlConfiguration();
            plugin.getLogger().warning("lang.yml: " + error.getMessage() + "; using bundled Spanish. The edited file was not overwritten.");
        }
    }

    static String text(String key, Object... args) {
        // A key with no bundled text renders as the key itself.
        String fallback = defaults.getString(key, key);
        String template = custom.isString(key) ? custom.getString(key) : fallback;
        Matcher required = VARIABLE.matcher(fallback);
        // A custom text that drops any placeholder of the bundled one is ignored; e.g. a bundled
        // 'Capa {0}' with a custom 'Layer' falls back to the bundled text.
        while (required.find()) if (!template.contains(required.group())) { template = fallback; break; }
        template = ChatColor.translateAlternateColorCodes('&', template);
        Matcher matcher = VARIABLE.matcher(template); StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            int index;
            // A number too large for an int is skipped and stays in the output as written.
            try { index = Integer.parseInt(matcher.group(1)); } catch (NumberFormatException invalid) { continue; }
            // An index past the supplied arguments leaves its placeholder unchanged;
            // quoteReplacement keeps $ and \ inside arguments literal.
            matcher.appendReplacement(out, Matcher.quoteReplacement(index < args.length ? String.valueOf(args[index]) : matcher.group()));
        }
        matcher.appendTail(out); return out.toString();
    }
}
