// Stand-in for the Paper API (stubs/, see README): a ConfigurationSection kept in memory, its nested sections
// reached by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    /** The keys of this section itself; deep listings are not part of the stand-in. */
    @Override public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(values.keySet()); }
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return values.get(path);
        return values.get(path.substring(0, dot)) instanceof MemorySection child ? child.get(path.substring(dot + 1)) : null;
    }
    /** Sets the value, making the sections on the way; null removes it. A map becomes a section. */
    @Override public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            MemorySection child = (MemorySection) getConfigurationSection(head);
            if (child == null) { if (value == null) return; child = (MemorySection) createSection(head); }
            child.set(path.substring(dot + 1), value);
        } else if (value == null) values.remove(path);
        else if (value instanceof Map<?, ?> map) {
            MemorySection child = new MemorySection();
            map.forEach((key, inner) -> child.set(String.valueOf(key), inner));
            values.put(path, child);
        } else values.put(path, value);
    }
    @Override public ConfigurationSection createSection(String path) { set(path, Map.of()); return getConfigurationSection(path); }
    @Override public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof ConfigurationSection s ? s : null; }
    @Override public boolean isString(String path) { return get(path) instanceof String; }
    @Override public String getString(String path) { return getString(path, null); }
    @Override public String getString(String path, String fallback) { Object value = get(path); return value != null ? value.toString() : fallback; }
    @Override public int getInt(String path) { return getInt(path, 0); }
    @Override public int getInt(String path, int fallback) { return get(path) instanceof Number n ? n.intValue() : fallback; }
    @Override public boolean getBoolean(String path, boolean fallback) { return get(path) instanceof Boolean b ? b : fallback; }
    /** The numbers of the list at path; elements that are not numbers are left out. */
    @Override public List<Integer> getIntegerList(String path) {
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
        values.forEach((key, value) -> map.put(key, value instanceof MemorySection s ? s.toMap() : value));
        return map;
    }
}
