// Stand-in for the Paper API (stubs/, see README): a loaded 16x16 column of a world. standin.StandinWorld
// hands them out.
package org.bukkit;

public interface Chunk { }
