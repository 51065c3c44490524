// Stand-in for the Paper API (stubs/, see README): nested sections of values, reached by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    /** The keys of this section itself; deep listings are not part of the stand-in. */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(values.keySet()); }
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return values.get(path);
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection child ? child.get(path.substring(dot + 1)) : null;
    }
    /** Sets the value, making the sections on the way; null removes it. A map becomes a section. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            ConfigurationSection child = getConfigurationSection(head);
            if (child == null) { if (value == null) return; child = createSection(head); }
            child.set(path.substring(dot + 1), value);
        } else if (value == null) values.remove(path);
        else if (value instanceof Map<?, ?> map) {
            ConfigurationSection child = new ConfigurationSection();
            map.forEach((key, inner) -> child.set(String.valueOf(key), inner));
            values.put(path, child);
        } else values.put(path, value);
    }
    public ConfigurationSection createSection(String path) { set(path, Map.of()); return getConfigurationSection(path); }
    public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof ConfigurationSection s ? s : null; }
    public boolean isString(String path) { return get(path) instanceof String; }
    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String fallback) { Object value = get(path); return value != null ? value.toString() : fallback; }
    public int getInt(String path) { return getInt(path, 0); }
    public int getInt(String path, int fallback) { return get(path) instanceof Number n ? n.intValue() : fallback; }
    public boolean getBoolean(String path, boolean fallback) { return get(path) instanceof Boolean b ? b : fallback; }
    /** The numbers of the list at path; elements that are not numbers are left out. */
    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) for (Object o : list) {
            if (o instanceof Number n) result.add(n.intValue());
            else try { result.add(Integer.parseInt(String.valueOf(o).trim())); } catch (NumberFormatException skipped) { }
        }
        return result;
    }
    /** The section as plain maps and lists, as YAML writes it. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection s ? s.toMap() : value));
        return map;
    }
}
