// Stand-in for the Paper API (stubs/, see README): a loaded 16x16 column of a world.
package org.bukkit;

public class Chunk {
    private final World world;
    private final int x, z;
    Chunk(World world, int x, int z) { this.world = world; this.x = x; this.z = z; }
}
