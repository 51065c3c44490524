// Stand-in for the Paper API (stubs/, see README): the state of a block. standin.StandinBlockData implements it.
package org.bukkit.block.data;

public interface BlockData { }
