// Stand-in for the Paper API (stubs/, see README): a flat world kept in memory. Solid ground lies
// below y=64 and air above; chunks near a player, and those asked for, are loaded.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
    /** How many chunks around a player stay loaded, as a server's view distance. */
    public static final int VIEW_DISTANCE = 10;
    private record Position(int x, int y, int z) { }
    private final String name;
    private final UUID uid;
    private final Map<Position, Material> blocks = new HashMap<>();
    private final Set<List<Integer>> requested = new HashSet<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final WorldBorder border = new WorldBorder(this);

    World(String name) { this.name = name; uid = UUID.nameUUIDFromBytes(("world:" + name).getBytes(StandardCharsets.UTF_8)); }
    public UUID getUID() { return uid; }
    public String getName() { return name; }
    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }
    public WorldBorder getWorldBorder() { return border; }

    public boolean isChunkLoaded(int x, int z) {
        if (requested.contains(List.of(x, z))) return true;
        return Bukkit.getOnlinePlayers().stream().anyMatch(p -> p.getWorld() == this
            && Math.abs((p.getLocation().getBlockX() >> 4) - x) <= VIEW_DISTANCE && Math.abs((p.getLocation().getBlockZ() >> 4) - z) <= VIEW_DISTANCE);
    }
    /** Loads the chunk and keeps it loaded. */
    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) {
        requested.add(List.of(x, z));
        return CompletableFuture.completedFuture(new Chunk(this, x, z));
    }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Material getType(int x, int y, int z) {
        Material set = blocks.get(new Position(x, y, z));
        if (set != null) return set;
        return y < getMinHeight() || y >= 64 ? Material.AIR : y == 63 ? Material.GRASS_BLOCK : y >= 0 ? Material.DIRT : Material.DEEPSLATE;
    }
    public void setType(int x, int y, int z, Material type) {
        if (!type.isBlock()) throw new IllegalArgumentException(type + " is not a block");
        if (y >= getMinHeight() && y < getMaxHeight()) blocks.put(new Position(x, y, z), type);
    }

    /** Creates the entity, lets setup configure it before it is added, then adds it. */
    public <T extends Entity> T spawn(Location at, Class<T> type, Consumer<? super T> setup) {
        T entity;
        try { entity = type.getConstructor(Location.class).newInstance(at.clone()); }
        catch (ReflectiveOperationException error) { throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), error); }
        setup.accept(entity);
        entities.put(entity.getUniqueId(), entity);
        return entity;
    }
    /** The entities that have not been removed. */
    public List<Entity> getEntities() {
        entities.values().removeIf(e -> !e.isValid());
        return new ArrayList<>(entities.values());
    }
    Entity getEntity(UUID id) {
        Entity entity = entities.get(id);
        return entity != null && entity.isValid() ? entity : null;
    }
}
