// Stand-in for the Paper API (stubs/, see README): an entity that can click in inventories.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class HumanEntity extends Entity {
    protected HumanEntity(Location location, UUID id) { super(location, id); }
}
