// Stand-in for the Paper server (stubs/, see README): one block position of a stand-in world.
package standin;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class StandinBlock implements Block {
    private final StandinWorld world;
    private final int x, y, z;
    public StandinBlock(StandinWorld world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
    @Override public StandinWorld getWorld() { return world; }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    @Override public Material getType() { return world.getType(x, y, z); }
    /**
     * Writes the world's type directly, with no block physics or neighbour updates, unlike Paper's
     * setType.
     */
    public void setType(Material type) { world.setType(x, y, z, type); }
    @Override public StandinBlock getRelative(BlockFace face) { return new StandinBlock(world, x + face.getModX(), y + face.getModY(), z + face.getModZ()); }
}
