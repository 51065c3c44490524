// Stand-in for the Paper API (stubs/, see README): the default world border, centred on 0,0.
package org.bukkit;

public class WorldBorder {
    private static final double SIZE = 59_999_968;
    private final World world;
    WorldBorder(World world) { this.world = world; }
    public boolean isInside(Location at) {
        return at.getWorld() == world && Math.abs(at.getX()) <= SIZE / 2 && Math.abs(at.getZ()) <= SIZE / 2;
    }
}
