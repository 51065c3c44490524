// Stand-in for the Paper server (stubs/, see README): a display entity that shows a block.
package standin;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.util.Transformation;

public class StandinBlockDisplay extends StandinEntity implements BlockDisplay {
    private float viewRange = 1f;
    /**
     * View range and transformation are only stored; this stub has no getters for them.
     */
    private Transformation transformation;
    private BlockData block;
    public StandinBlockDisplay(Location location) { super(location); }
    @Override public void setViewRange(float range) { viewRange = range; }
    @Override public void setTransformation(Transformation transformation) { this.transformation = transformation; }
    public BlockData getBlock() { return block; }
    @Override public void setBlock(BlockData block) { this.block = block; }
}
