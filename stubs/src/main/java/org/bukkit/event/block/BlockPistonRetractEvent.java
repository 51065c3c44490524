// Stand-in for the Paper API (stubs/, see README): a piston pulls blocks.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class BlockPistonRetractEvent extends BlockPistonEvent {
    public BlockPistonRetractEvent(Block piston, List<Block> blocks, BlockFace direction) { super(piston, blocks, direction); }
}
