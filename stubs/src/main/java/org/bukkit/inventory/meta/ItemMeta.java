// Stand-in for the Paper API (stubs/, see README): an item's display name and lore.
// standin.StandinItemMeta implements it.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta extends Cloneable {
    void setDisplayName(String name);
    void setLore(List<String> lore);
}
