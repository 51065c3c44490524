// Stand-in for the Paper API (stubs/, see README): one item, with a name and lore in its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import standin.StandinItemMeta;

public class ItemStack {
    private final Material type;
    private StandinItemMeta meta = new StandinItemMeta();
    public ItemStack(Material type) { this.type = type; }
    public Material getType() { return type; }
    /** A copy: changes count once handed back with setItemMeta. */
    public ItemMeta getItemMeta() { return meta.clone(); }
    public boolean setItemMeta(ItemMeta meta) { this.meta = ((StandinItemMeta) meta).clone(); return true; }
}
