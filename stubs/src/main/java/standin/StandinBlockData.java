// Stand-in for the Paper server (stubs/, see README): the state of a block, here just its material.
package standin;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public record StandinBlockData(Material material) implements BlockData { }
