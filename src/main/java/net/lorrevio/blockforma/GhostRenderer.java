/*
 * Spawns block display markers on the unbuilt cells of a guide session's current layer, each
 * marker visible only to its own player. refresh keeps the markerLimit cells nearest the player,
 * reuses markers already spawned there and despawns the rest; clear drops all of a player's
 * markers. The entities map, keyed by player and then by block location, is the only record of
 * which markers exist.
 */
package net.lorrevio.blockforma;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

final class GhostRenderer {
    private final Plugin plugin;
    private final int visibleRadius;
    private final int markerLimit;
    private final Material markerMaterial;
    private final Map<UUID, Map<Location, UUID>> entities = new HashMap<>();

    GhostRenderer(Plugin plugin, int visibleRadius, int markerLimit, Material markerMaterial) {
        this.plugin = plugin; this.visibleRadius = visibleRadius; this.markerLimit = markerLimit; this.markerMaterial = markerMaterial;
    }

    void refresh(Player player, GuideSession session) {
        // A hidden session, a different world or an already completed layer means no markers at
        // all, so any left from an earlier refresh are removed.
        if (!session.shown || !session.isFor(player.getWorld()) || session.completed.contains(session.layer)) { clear(player); return; }
        World world = player.getWorld();
        int centerX = player.getLocation().getBlockX() - session.originX, centerZ = player.getLocation().getBlockZ() - session.originZ, y = session.layer;
        List<int[]> candidates = new ArrayList<>();
        // The window of visibleRadius blocks around the player is clipped to the plan's
        // -radius..radius square; e.g. plan radius 5, visibleRadius 8 and the player at relative x
        // 10 give x from 2 to 5.
        for (int z = Math.max(-session.plan.radius(), centerZ-visibleRadius); z <= Math.min(session.plan.radius(), centerZ+visibleRadius); z++)
        for (int x = Math.max(-session.plan.radius(), centerX-visibleRadius); x <= Math.min(session.plan.radius(), centerX+visibleRadius); x++) {
            if (!session.plan.required(x,y,z)) continue;
            Location l = new Location(world, session.originX+x, session.originY+y, session.originZ+z);
            if (world.isChunkLoaded(l.getBlockX()>>4,l.getBlockZ()>>4) && !ConstructionRules.built(l.getBlock().getType())) candidates.add(new int[]{x,z});
        }
        // Sorting by squared distance to the player's cell lets the markerLimit nearest cells win.
        candidates.sort(Comparator.comparingDouble(p -> Math.pow(p[0]-centerX, 2) + Math.pow(p[1]-centerZ, 2)));
        Map<Location, UUID> ids = entities.computeIfAbsent(player.getUniqueId(), ignored -> new HashMap<>());
        Set<Location> wanted = new HashSet<>();
        for (int i=0;i<Math.min(markerLimit, candidates.size());i++) {
            int[] p = candidates.get(i); Location at = new Location(world, session.originX+p[0], session.originY+y, session.originZ+p[1]); wanted.add(at);
            UUID existing = ids.get(at);
            // A recorded ID whose entity no longer exists falls through, so that spot gets a fresh
            // marker.
            if (existing != null && Bukkit.getEntity(existing) != null) continue;
            BlockDisplay display = world.spawn(at, BlockDisplay.class, d -> {
                // The marker is hidden from everyone by default and is not saved with the chunk;
                // only showEntity below reveals it, and only to this player.
                d.setBlock(markerMaterial.createBlockData()); d.setVisibleByDefault(false); d.setPersistent(false); d.setGlowing(false);
                // Scaling by 0.95 and shifting by 0.025 on each axis centres the block just inside
                // its cell (0.025 + 0.95 + 0.025 = 1).
                d.setTransformation(new Transformation(new Vector3f(.025f,.025f,.025f), new Quaternionf(), new Vector3f(.95f,.95f,.95f), new Quaternionf()));
            });
            player.showEntity(plugin, display); ids.put(at, display.getUniqueId());
        }
        ids.entrySet().removeIf(entry -> { if (wanted.contains(entry.getKey())) return false; Entity e = Bukkit.getEntity(entry.getValue()); if (e != null) e.remove(); return true; });
    }
    void clear(Player player) { for (UUID id : entities.getOrDefault(player.getUniqueId(), Map.of()).values()) { Entity e = Bukkit.getEntity(id); if (e != null) e.remove(); } entities.remove(player.getUniqueId()); }
    void clearAll(Collection<? extends Player> players) { players.forEach(this::clear); }
}
