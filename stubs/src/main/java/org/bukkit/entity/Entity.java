// Stand-in for the Paper API (stubs/, see README): something in a world with an id, until removed.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final UUID id;
    protected Location location;
    private boolean valid = true, visibleByDefault = true, persistent = true, glowing;

    public Entity(Location location) { this(location, UUID.randomUUID()); }
    protected Entity(Location location, UUID id) { this.location = location.clone(); this.id = id; }
    public UUID getUniqueId() { return id; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean isValid() { return valid; }
    public void remove() { valid = false; }
    public boolean isVisibleByDefault() { return visibleByDefault; }
    public void setVisibleByDefault(boolean visible) { visibleByDefault = visible; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }
    public void setGlowing(boolean glowing) { this.glowing = glowing; }
}
