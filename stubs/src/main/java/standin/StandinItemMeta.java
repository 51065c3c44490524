// Stand-in for the Paper server (stubs/, see README): an item's display name and lore.
package standin;

import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;

public class StandinItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore = List.of();
    public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    /**
     * Without lore this gives an empty, unmodifiable list, where Bukkit's getLore gives null.
     */
    public List<String> getLore() { return lore; }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? List.of() : List.copyOf(lore); }
    @Override public StandinItemMeta clone() {
        try { return (StandinItemMeta) super.clone(); } catch (CloneNotSupportedException impossible) { throw new AssertionError(impossible); }
    }
}
