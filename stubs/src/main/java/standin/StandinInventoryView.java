// Stand-in for the Paper server (stubs/, see README): an inventory that a player has open.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

public class StandinInventoryView implements InventoryView {
    private final StandinInventory top;
    private final HumanEntity player;
    public StandinInventoryView(StandinInventory top, HumanEntity player) { this.top = top; this.player = player; }
    @Override public StandinInventory getTopInventory() { return top; }
    public HumanEntity getPlayer() { return player; }
}
