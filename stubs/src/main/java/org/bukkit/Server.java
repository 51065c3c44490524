// Stand-in for the Paper API (stubs/, see README): the running server, as the plug-in reaches it.
// standin.StandinServer implements it.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    ConsoleCommandSender getConsoleSender();
    String getName();
    String getMinecraftVersion();
}
