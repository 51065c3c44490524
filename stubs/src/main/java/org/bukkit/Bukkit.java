// Stand-in for the Paper API (stubs/, see README): Bukkit delegates to the one running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;
import standin.StandinBossBar;
import standin.StandinInventory;
import standin.StandinServer;

public final class Bukkit {
    private static StandinServer server;
    private Bukkit() { }
    public static Server getServer() { return server; }
    /**
     * Replaces any server already set, unlike Bukkit, which throws once one is set.
     */
    public static void setServer(Server running) { server = (StandinServer) running; }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static Entity getEntity(UUID id) { return server.getEntity(id); }
    public static World getWorld(UUID id) { return server.getWorld(id); }
    public static Inventory createInventory(InventoryHolder holder, int size, String title) { return new StandinInventory(holder, size, title); }
    /**
     * The flags are ignored here; Bukkit adds them to the bar.
     */
    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) { return new StandinBossBar(title, color, style); }
}
