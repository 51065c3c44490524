// Stand-in for the Paper server (stubs/, see README): an offline-mode player of the stand-in server.
// Chat is kept and printed as [NAME] text; permissions set on the player beat plugin.yml defaults.
package standin;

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
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;

public class StandinPlayer extends StandinEntity implements Player {
    private final String name;
    private final PrintStream out;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Set<UUID> shown = new HashSet<>();
    private final List<String> chat = new ArrayList<>();
    private final Set<StandinBossBar> bossBars = new LinkedHashSet<>();
    private StandinInventoryView view;
    private boolean online;

    public StandinPlayer(String name, Location location, PrintStream out) {
        super(location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name; this.out = out;
    }
    public String getName() { return name; }
    @Override public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    @Override public void sendMessage(String message) { chat.add(message); out.println("[" + name + "] " + ChatColor.stripColor(message)); }
    /** Everything this player was sent, with its colour codes. */
    public List<String> chat() { return chat; }

    /** Stand-in players are not operators: a node set here wins, else plugin.yml's default. */
    @Override public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        if (set != null) return set;
        String fallback = ((StandinServer) Bukkit.getServer()).permissionDefault(node);
        return fallback.equals("true") || fallback.equals("not op");
    }
    public void setPermission(String node, boolean value) { permissions.put(node, value); }

    @Override public StandinInventoryView openInventory(Inventory inventory) { view = new StandinInventoryView((StandinInventory) inventory, this); return view; }
    public StandinInventoryView getOpenInventory() { return view; }
    @Override public void closeInventory() { view = null; }

    @Override public void showEntity(Plugin plugin, Entity entity) { shown.add(entity.getUniqueId()); }
    public boolean canSee(StandinEntity entity) { return entity.isValid() && (entity.isVisibleByDefault() || shown.contains(entity.getUniqueId())); }
    /** The boss bars this player sees. */
    public Set<StandinBossBar> bossBars() { return bossBars; }
}
