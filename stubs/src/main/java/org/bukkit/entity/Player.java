// Stand-in for the Paper API (stubs/, see README): an offline-mode player of the stand-in server.
// Chat is kept and printed as [NAME] text; permissions set on the player beat plugin.yml defaults.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;

public class Player extends HumanEntity implements CommandSender {
    private final String name;
    private final PrintStream out;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Set<UUID> shown = new HashSet<>();
    private final List<String> chat = new ArrayList<>();
    private final Set<BossBar> bossBars = new LinkedHashSet<>();
    private InventoryView view;
    private boolean online;

    public Player(String name, Location location, PrintStream out) {
        super(location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name; this.out = out;
    }
    public String getName() { return name; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    @Override public void sendMessage(String message) { chat.add(message); out.println("[" + name + "] " + ChatColor.stripColor(message)); }
    /** Everything this player was sent, with its colour codes. */
    public List<String> chat() { return chat; }

    /** Stand-in players are not operators: a node set here wins, else plugin.yml's default. */
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        if (set != null) return set;
        String fallback = Bukkit.getServer().permissionDefault(node);
        return fallback.equals("true") || fallback.equals("not op");
    }
    public void setPermission(String node, boolean value) { permissions.put(node, value); }

    public InventoryView openInventory(Inventory inventory) { view = new InventoryView(inventory, this); return view; }
    public InventoryView getOpenInventory() { return view; }
    public void closeInventory() { view = null; }

    public void showEntity(Plugin plugin, Entity entity) { shown.add(entity.getUniqueId()); }
    public boolean canSee(Entity entity) { return entity.isValid() && (entity.isVisibleByDefault() || shown.contains(entity.getUniqueId())); }
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        if (to.getWorld() == null) return false;
        location = to.clone();
        return true;
    }
    /** The boss bars this player sees. */
    public Set<BossBar> bossBars() { return bossBars; }
}
