// Stand-in for the Paper API (stubs/, see README): where listeners are registered.
// standin.StandinPluginManager implements it.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
