// Stand-in for the Paper API (stubs/, see README): a configuration parsed and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    @Override public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(toMap());
    }
    @Override public void loadFromString(String contents) throws IOException {
        Object root;
        try { root = new Yaml().load(contents); } catch (YAMLException error) { throw new IOException(error.getMessage(), error); }
        if (root != null && !(root instanceof Map)) throw new IOException("Top level is not a map");
        values.clear();
        if (root != null) ((Map<?, ?>) root).forEach((key, value) -> set(String.valueOf(key), value));
    }
    /** The configuration read from reader; empty, with the error logged, when it does not parse. */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try { config.load(reader); } catch (IOException error) { Logger.getLogger("Server").log(Level.SEVERE, "Cannot load configuration", error); }
        return config;
    }
}
