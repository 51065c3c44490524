// Stand-in for the Paper API (stubs/, see README): a display entity that shows a block.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

public class BlockDisplay extends Display {
    private BlockData block;
    public BlockDisplay(Location location) { super(location); }
    public BlockData getBlock() { return block; }
    public void setBlock(BlockData block) { this.block = block; }
}
