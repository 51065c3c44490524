// Stand-in for the Paper API (stubs/, see README): an inventory that a player has open.
// standin.StandinInventoryView implements it.
package org.bukkit.inventory;

public interface InventoryView {
    Inventory getTopInventory();
}
