// Stand-in for the Paper API (stubs/, see README): one block position of a world. standin.StandinBlock implements it.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    World getWorld();
    int getX();
    int getY();
    int getZ();
    Material getType();
    Block getRelative(BlockFace face);
}
