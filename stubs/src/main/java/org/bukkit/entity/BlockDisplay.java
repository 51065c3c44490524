// Stand-in for the Paper API (stubs/, see README): a display entity that shows a block.
// standin.StandinBlockDisplay implements it.
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;

public interface BlockDisplay extends Display {
    void setBlock(BlockData block);
}
