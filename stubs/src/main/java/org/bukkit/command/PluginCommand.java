// Stand-in for the Paper API (stubs/, see README): a command of plugin.yml, handed to the plug-in's
// executor and tab completer.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner, String usage) { super(name); this.owner = owner; this.usage = usage; }
    public Plugin getPlugin() { return owner; }
    public String getUsage() { return usage; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unlike Paper, the executor does not default to the owning plug-in, and a false result
        // sends no usage message.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
