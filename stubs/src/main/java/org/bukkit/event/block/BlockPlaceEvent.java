// Stand-in for the Paper API (stubs/, see README): a player has placed a block; cancelled, it is taken back.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;
    public BlockPlaceEvent(Block placed) { super(placed); }
    public Block getBlockPlaced() { return block; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
