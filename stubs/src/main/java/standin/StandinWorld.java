// Stand-in for the Paper server (stubs/, see README): a flat world kept in memory. Solid ground lies
// below y=64 and air above; chunks near a player, and those asked for, are loaded.
package standin;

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

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;

public class StandinWorld implements World {
    /** How many chunks around a player stay loaded, as a server's view distance. */
    public static final int VIEW_DISTANCE = 10;
    private static final double BORDER_SIZE = 59_999_968;
    private record Position(int x, int y, int z) { }
    private record LoadedChunk(World world, int x, int z) implements Chunk { }
    private final String name;
    private final UUID uid;
    private final Map<Position, Material> blocks = new HashMap<>();
    private final Set<List<Integer>> requested = new HashSet<>();
    private final Map<UUID, StandinEntity> entities = new LinkedHashMap<>();
    /** The default world border, centred on 0,0. */
    private final WorldBorder border = at -> at.getWorld() == this && Math.abs(at.getX()) <= BORDER_SIZE / 2 && Math.abs(at.getZ()) <= BORDER_SIZE / 2;

    StandinWorld(String name) { this.name = name; uid = UUID.nameUUIDFromBytes(("world:" + name).getBytes(StandardCharsets.UTF_8)); }
    @Override public UUID getUID() { return uid; }
    @Override public String getName() { return name; }
    @Override public int getMinHeight() { return -64; }
    @Override public int getMaxHeight() { return 320; }
    @Override public WorldBorder getWorldBorder() { return border; }

    @Override public boolean isChunkLoaded(int x, int z) {
        if (requested.contains(List.of(x, z))) return true;
        return Bukkit.getOnlinePlayers().stream().anyMatch(p -> p.getWorld() == this
            && Math.abs((p.getLocation().getBlockX() >> 4) - x) <= VIEW_DISTANCE && Math.abs((p.getLocation().getBlockZ() >> 4) - z) <= VIEW_DISTANCE);
    }
    /** Loads the chunk and keeps it loaded. */
    @Override public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) {
        requested.add(List.of(x, z));
        return CompletableFuture.completedFuture(new LoadedChunk(this, x, z));
    }

    @Override public StandinBlock getBlockAt(int x, int y, int z) { return new StandinBlock(this, x, y, z); }
    public Material getType(int x, int y, int z) {
        Material set = blocks.get(new Position(x, y, z));
        if (set != null) return set;
        return y < getMinHeight() || y >= 64 ? Material.AIR : y == 63 ? Material.GRASS_BLOCK : y >= 0 ? Material.DIRT : Material.DEEPSLATE;
    }
    public void setType(int x, int y, int z, Material type) {
        if (!type.isBlock()) throw new IllegalArgumentException(type + " is not a block");
        if (y >= getMinHeight() && y < getMaxHeight()) blocks.put(new Position(x, y, z), type);
    }

    /** Creates the entity (block displays are the kind the stand-in knows), lets setup configure it before it is added, then adds it. */
    @Override public <T extends Entity> T spawn(Location at, Class<T> type, Consumer<? super T> setup) {
        if (type != BlockDisplay.class) throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName());
        StandinEntity created = new StandinBlockDisplay(at.clone());
        T entity = type.cast(created);
        setup.accept(entity);
        entities.put(created.getUniqueId(), created);
        return entity;
    }
    /** The entities that have not been removed. */
    public List<StandinEntity> getEntities() {
        entities.values().removeIf(e -> !e.isValid());
        return new ArrayList<>(entities.values());
    }
    Entity getEntity(UUID id) {
        StandinEntity entity = entities.get(id);
        return entity != null && entity.isValid() ? entity : null;
    }
}
