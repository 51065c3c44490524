// Stand-in for the Paper API (stubs/, see README): a click on one slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final boolean right, shift;
    public InventoryClickEvent(InventoryView view, int rawSlot, boolean right, boolean shift) { super(view); this.rawSlot = rawSlot; this.right = right; this.shift = shift; }
    public int getRawSlot() { return rawSlot; }
    public boolean isRightClick() { return right; }
    public boolean isShiftClick() { return shift; }
}
