// Stand-in for the Paper API (stubs/, see README): a chest-like inventory. standin.StandinInventory implements it.
package org.bukkit.inventory;

public interface Inventory {
    InventoryHolder getHolder();
    int getSize();
    void setItem(int index, ItemStack item);
}
