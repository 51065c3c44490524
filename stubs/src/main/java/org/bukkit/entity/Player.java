// Stand-in for the Paper API (stubs/, see README): a player. standin.StandinPlayer implements it.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public interface Player extends HumanEntity, CommandSender {
    boolean isOnline();
    boolean hasPermission(String name);
    void showEntity(Plugin plugin, Entity entity);
}
