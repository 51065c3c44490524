// Stand-in for the Paper API (stubs/, see README): a plug-in's main class, with its data folder, config.yml,
// bundled resources, commands and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import standin.StandinServer;

public abstract class JavaPlugin implements Plugin {
    private StandinServer server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private URLClassLoader loader;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    /** Called once by the server that loaded the plug-in, before it is enabled. */
    public final void init(StandinServer server, PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
        this.server = server; this.description = description; this.dataFolder = dataFolder; this.loader = loader;
        logger = Logger.getLogger(description.getName());
    }
    public void onEnable() { }
    public void onDisable() { }
    /** Runs onEnable or onDisable when the state changes; isEnabled is true during onEnable. */
    public final void setEnabled(boolean enable) {
        if (enabled == enable) return;
        enabled = enable;
        if (enable) onEnable(); else onDisable();
    }
    @Override public final boolean isEnabled() { return enabled; }
    @Override public final String getName() { return description.getName(); }
    @Override public final Logger getLogger() { return logger; }
    public final Server getServer() { return server; }
    public final File getDataFolder() { return dataFolder; }
    public final PluginDescriptionFile getDescription() { return description; }
    /** The command of plugin.yml with that name or alias, if this plug-in owns it. */
    public PluginCommand getCommand(String name) {
        PluginCommand command = server.getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    /** config.yml of the data folder, read on first use; empty when there is none. */
    public FileConfiguration getConfig() {
        if (config != null) return config;
        config = new YamlConfiguration();
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) { config.load(reader); }
        catch (IOException error) { logger.log(Level.SEVERE, "Cannot load " + file, error); }
        return config;
    }
    public void saveConfig() {
        try { getConfig().save(new File(dataFolder, "config.yml")); }
        catch (IOException error) { logger.log(Level.SEVERE, "Could not save config to " + dataFolder, error); }
    }
    public void saveDefaultConfig() { if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false); }
    /** Copies a file out of the plug-in's jar into the data folder; an existing one is kept unless replace. */
    public void saveResource(String path, boolean replace) {
        URL resource = loader.findResource(path);
        if (resource == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
        File target = new File(dataFolder, path);
        if (target.exists() && !replace) { logger.warning("Could not save " + target.getName() + " to " + target + " because it already exists."); return; }
        try (InputStream in = resource.openStream()) {
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException error) { throw new UncheckedIOException(error); }
    }
}
