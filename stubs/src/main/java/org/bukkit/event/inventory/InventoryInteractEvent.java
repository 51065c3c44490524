// Stand-in for the Paper API (stubs/, see README): a player acts in an open inventory; cancelled, no item moves.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import standin.StandinInventoryView;

public abstract class InventoryInteractEvent extends Event implements Cancellable {
    private final InventoryView view;
    private boolean cancelled;
    protected InventoryInteractEvent(InventoryView view) { this.view = view; }
    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return ((StandinInventoryView) view).getPlayer(); }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
