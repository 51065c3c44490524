// Stand-in for the Paper server (stubs/, see README): holds the worlds, the players, the scheduler
// and one plug-in, which it loads from a jar (or a classes folder) by its plugin.yml as Paper does.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandinServer implements Server {
    private final File folder;
    private final PrintStream out;
    private final StandinPluginManager pluginManager = new StandinPluginManager();
    private final StandinScheduler scheduler = new StandinScheduler();
    private final ConsoleCommandSender console;
    private final Map<String, StandinWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private File source;
    private URLClassLoader loader;
    private JavaPlugin plugin;

    /** A server whose folder holds plugins/ and whose console and chat print to out. */
    public StandinServer(File folder, PrintStream out) {
        this.folder = folder; this.out = out; console = message -> out.println(ChatColor.stripColor(message));
        Bukkit.setServer(this);
        world("world");
    }
    @Override public StandinPluginManager getPluginManager() { return pluginManager; }
    @Override public StandinScheduler getScheduler() { return scheduler; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public String getName() { return "Paper stand-in"; }
    @Override public String getMinecraftVersion() { return "1.21.4"; }
    public PrintStream out() { return out; }

    /** The world of that name, created flat on first use. */
    public StandinWorld world(String name) { return worlds.computeIfAbsent(name, StandinWorld::new); }
    public World getWorld(UUID id) { return worlds.values().stream().filter(w -> w.getUID().equals(id)).findFirst().orElse(null); }
    public Entity getEntity(UUID id) {
        return worlds.values().stream().map(w -> w.getEntity(id)).filter(e -> e != null).findFirst().orElse(null);
    }
    public Collection<? extends Player> getOnlinePlayers() { return players.values().stream().filter(Player::isOnline).toList(); }

    /** Loads the plug-in from a jar or classes folder: plugin.yml's main, commands and permissions; then enables it. */
    public void load(File from) throws IOException, ReflectiveOperationException {
        source = from;
        loader = new URLClassLoader(new URL[] {from.toURI().toURL()}, StandinServer.class.getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) throw new IOException(from + " holds no plugin.yml");
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) { description = new PluginDescriptionFile(in); }
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(new File(folder, "plugins"), description.getName()), loader);
        description.getCommands().forEach((name, info) -> {
            PluginCommand command = new PluginCommand(name, plugin, String.valueOf(info.getOrDefault("usage", "/" + name)));
            commands.put(name.toLowerCase(Locale.ROOT), command);
            Object aliases = info.get("aliases");
            for (Object alias : aliases instanceof List<?> list ? list : aliases == null ? List.of() : List.of(aliases))
                commands.put(String.valueOf(alias).toLowerCase(Locale.ROOT), command);
        });
        pluginManager.enablePlugin(plugin);
    }
    /** Disables the plug-in, as a server does on stop: onDisable, then its tasks, listeners and commands go. */
    public void disable() throws IOException {
        if (plugin == null) return;
        pluginManager.disablePlugin(plugin);
        commands.clear();
        plugin = null;
        loader.close();
    }
    /** Disables the plug-in and loads it afresh from the same jar. */
    public void restart() throws IOException, ReflectiveOperationException { disable(); load(source); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }
    /** The plugin.yml default of a permission; one it does not name is for operators only. */
    public String permissionDefault(String node) {
        return plugin == null ? "op" : plugin.getDescription().getPermissionDefaults().getOrDefault(node, "op");
    }

    /** The player joins (PlayerJoinEvent), standing on the ground of world on first join. */
    public StandinPlayer join(String name) {
        StandinPlayer player = players.computeIfAbsent(name, n -> new StandinPlayer(n, new Location(world("world"), 0.5, 64, 0.5), out));
        if (!player.isOnline()) { player.setOnline(true); pluginManager.callEvent(new PlayerJoinEvent(player)); }
        return player;
    }
    public void quit(StandinPlayer player) {
        if (!player.isOnline()) return;
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        player.setOnline(false);
    }

    /** Runs a command line (without its slash) as the sender; false when no command has that name. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) return false;
        try {
            if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length)))
                sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        } catch (RuntimeException error) {
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
            plugin.getLogger().log(Level.SEVERE, "Exception executing command '" + line + "'", error);
        }
        return true;
    }
    /** What the command completes for the line; a trailing space stands for an empty last word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        if (words.length == 1) return commands.keySet().stream().filter(n -> n.startsWith(words[0].toLowerCase(Locale.ROOT))).sorted().toList();
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? List.of() : new ArrayList<>(command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length)));
    }
    /** One server tick: the scheduler runs the tasks that are due. */
    public void tick() { scheduler.tick(); }
}
