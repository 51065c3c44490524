// Stand-in for the Paper API (stubs/, see README): a piston pushes blocks.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class BlockPistonExtendEvent extends BlockPistonEvent {
    public BlockPistonExtendEvent(Block piston, List<Block> blocks, BlockFace direction) { super(piston, blocks, direction); }
}
