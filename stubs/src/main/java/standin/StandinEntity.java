// Stand-in for the Paper server (stubs/, see README): something in a world with an id, until removed.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.event.player.PlayerTeleportEvent;

public class StandinEntity implements Entity {
    private final UUID id;
    private Location location;
    private boolean valid = true, visibleByDefault = true, persistent = true, glowing;

    public StandinEntity(Location location) { this(location, UUID.randomUUID()); }
    protected StandinEntity(Location location, UUID id) { this.location = location.clone(); this.id = id; }
    @Override public UUID getUniqueId() { return id; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    /**
     * Moves at once, ignoring the cause and calling no teleport event, unlike Paper.
     */
    @Override public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        if (to.getWorld() == null) return false;
        location = to.clone();
        return true;
    }
    public boolean isValid() { return valid; }
    /**
     * Only marks the entity invalid.
     */
    @Override public void remove() { valid = false; }
    public boolean isVisibleByDefault() { return visibleByDefault; }
    @Override public void setVisibleByDefault(boolean visible) { visibleByDefault = visible; }
    @Override public void setPersistent(boolean persistent) { this.persistent = persistent; }
    @Override public void setGlowing(boolean glowing) { this.glowing = glowing; }
}
