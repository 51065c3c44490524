// Stand-in for the Paper API (stubs/, see README): something in a world with an id, until removed.
// standin.StandinEntity implements it.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent;

public interface Entity {
    UUID getUniqueId();
    Location getLocation();
    World getWorld();
    boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause);
    void remove();
    void setVisibleByDefault(boolean visible);
    void setPersistent(boolean persistent);
    void setGlowing(boolean flag);
}
