// Stand-in for the Paper API (stubs/, see README): a world. standin.StandinWorld implements it.
package org.bukkit;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public interface World {
    UUID getUID();
    String getName();
    int getMinHeight();
    int getMaxHeight();
    WorldBorder getWorldBorder();
    boolean isChunkLoaded(int x, int z);
    CompletableFuture<Chunk> getChunkAtAsync(int x, int z);
    Block getBlockAt(int x, int y, int z);
    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) throws IllegalArgumentException;
}
