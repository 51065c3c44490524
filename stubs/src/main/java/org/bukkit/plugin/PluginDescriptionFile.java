// Stand-in for the Paper API (stubs/, see README): what a plug-in's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name, main, version;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

    /** Reads plugin.yml: name, main, version, commands and their fields, permissions and their defaults. */
    public PluginDescriptionFile(InputStream in) {
        Map<?, ?> yml = new Yaml().load(in);
        name = String.valueOf(yml.get("name")); main = String.valueOf(yml.get("main")); version = String.valueOf(yml.get("version"));
        if (yml.get("commands") instanceof Map<?, ?> map) map.forEach((command, fields) -> {
            Map<String, Object> copy = new LinkedHashMap<>();
            if (fields instanceof Map<?, ?> f) f.forEach((k, v) -> copy.put(String.valueOf(k), v));
            commands.put(String.valueOf(command), copy);
        });
        if (yml.get("permissions") instanceof Map<?, ?> map) map.forEach((node, fields) ->
            permissionDefaults.put(String.valueOf(node), fields instanceof Map<?, ?> f && f.get("default") != null ? String.valueOf(f.get("default")) : "op"));
    }
    public String getName() { return name; }
    public String getMain() { return main; }
    public String getVersion() { return version; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
    /** Each permission's default: true, false, op or not op. */
    public Map<String, String> getPermissionDefaults() { return permissionDefaults; }
}
