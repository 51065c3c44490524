/*
 * Shows a build plan to one player as ghost glass block displays anchored at an origin, with one
 * Preview per player. draw is called repeatedly and works in slices: a scan walks a box of plan
 * cells, SCAN_BUDGET cells per call, keeping the nearest visible ones in a bounded heap. When a
 * scan ends it removes displays no longer wanted and queues the rest nearest-first, then spawns at
 * most SPAWN_BUDGET per call. shift and toggleExpanded clear the entities and scan state so the
 * next draw rescans. The expanded set outlives individual previews.
 */
package net.lorrevio.blockforma;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

final class TerrainPreview {
    static final int RADIUS = 32;
    static final int LIMIT = 4096;
    static final int FULL_LIMIT = 65536;
    static final int SCAN_BUDGET = 8192;
    static final int SPAWN_BUDGET = 64;

    /**
     * Coordinates are relative to the origin. Record equality lets a Cell key the entity map and
     * the wanted set.
     */
    record Cell(int x, int y, int z) {}

    /**
     * Inner cells of a non-flat plan are hollowed out: a cell is shown only if at least one of its
     * six neighbours lies outside the plan.
     */
    static boolean visibleCell(BuildPlan p, int x, int y, int z) {
        if (!p.contains(x, y, z)) return false;
        return p.isFlat() || !p.contains(x + 1, y, z) || !p.contains(x - 1, y, z) || !p.contains(x, y + 1, z)
            || !p.contains(x, y - 1, z) || !p.contains(x, y, z + 1) || !p.contains(x, y, z - 1);
    }

    static final class Preview {
        final BuildPlan plan;
        final Material material;
        Location origin;
        /**
         * Maps each drawn cell to its display entity's id. desired is the nearest-first spawn
         * list, and candidates is the heap built during a scan.
         */
        final Map<Cell, UUID> entities = new HashMap<>();
        List<Cell> desired = List.of();
        PriorityQueue<Cell> candidates;
        /**
         * x0..z1 is the inclusive scan box relative to the origin. cx, cy, cz is the player's
         * relative position when the scan began. spawnCursor indexes desired.
         */
        int x0, x1, y0, y1, z0, z1, cx, cy, cz, spawnCursor;
        /**
         * A cursor of -1 means no scan is running. nextScan is a millisecond timestamp.
         */
        long cursor = -1, nextScan;
        boolean full, warned;
        UUID projectId;

        Preview(BuildPlan plan, Material material, Location origin) {
            this.plan = plan; this.material = material; this.origin = origin;
        }
    }

    private final Plugin plugin;
    private final Map<UUID, Preview> previews = new HashMap<>();
    private final Set<UUID> expanded = new HashSet<>();

    boolean expanded(Player p) { return expanded.contains(p.getUniqueId()); }

    void forget(Player p) {
        cancel(p);
        expanded.remove(p.getUniqueId());
    }

    void toggleExpanded(Player p) {
        // remove returns false when the id was absent, so this flips the flag.
        if (!expanded.remove(p.getUniqueId())) expanded.add(p.getUniqueId());
        Preview v = get(p);
        if (v != null) {
            // Resetting the cursor and nextScan makes this draw start a fresh scan in the new
            // mode.
            v.full = expanded(p); clearEntities(v); v.desired = List.of();
            v.cursor = -1; v.nextScan = 0; v.warned = false; draw(p, v);
        }
        p.sendMessage(Lang.text(expanded(p) ? "preview-options.enabled" : "preview-options.disabled"));
    }

    TerrainPreview(Plugin plugin) {
        this.plugin = plugin;
    }

    Preview get(Player p) {
        return previews.get(p.getUniqueId());
    }

    void start(Player p, BuildPlan plan, Material material) {
        Location feet = p.getLocation();
        // Block-aligning the origin keeps cell offsets on the block grid.
        Location origin = new Location(feet.getWorld(), feet.getBlockX(), feet.getBlockY(), feet.getBlockZ());
        // Validating before cancel leaves the existing preview intact if the new one would not
        // fit.
        validate(origin, plan);
        cancel(p);
        Preview preview = new Preview(plan, material, origin);
        preview.full = expanded(p);
        previews.put(p.getUniqueId(), preview);
        draw(p, preview);
        p.sendMessage(Lang.text("preview.vista-previa-anclada-en-tus-pies-0-1-2-blockforma-para-mover-conf",
            origin.getBlockX(), origin.getBlockY(), origin.getBlockZ()));
    }

    void startProject(Player p, GuideSession project) {
        if (!project.isFor(p.getWorld())) {
            throw new IllegalArgumentException(Lang.text("preview.ve-al-mundo-del-proyecto-para-verlo-en-su-posicion-original"));
        }
        Location origin = new Location(p.getWorld(), project.originX, project.originY, project.originZ);
        validate(origin, project.plan);
        cancel(p);
        Preview preview = new Preview(project.plan, project.buildMaterial, origin);
        preview.projectId = project.projectId;
        preview.full = expanded(p);
        previews.put(p.getUniqueId(), preview);
        draw(p, preview);
        p.sendMessage(Lang.text("preview.vista-de-0-en-su-origen-guardado-1-2-3-posicion-bloqueada",
            project.name, project.originX, project.originY, project.originZ));
        // The hint is sent when the player is more than RADIUS blocks from the origin.
        if (p.getLocation().distanceSquared(origin) > RADIUS * RADIUS) {
            p.sendMessage(Lang.text("preview.acercate-al-proyecto-para-ver-los-bloques-fantasma-la-construccio"));
        }
    }

    void shift(Player p, int x, int y, int z) {
        Preview v = get(p);
        if (v == null) return;
        if (v.projectId != null) {
            throw new IllegalArgumentException(Lang.text("preview.el-origen-del-proyecto-esta-bloqueado-esta-vista-solo-permite-ins"));
        }
        // Working on a clone means a failed validate leaves the origin unchanged.
        Location next = v.origin.clone().add(x, y, z);
        validate(next, v.plan);
        v.origin = next;
        clearEntities(v);
        v.cursor = -1; v.nextScan = 0; v.desired = List.of();
        draw(p, v);
    }

    void cancel(Player p) {
        Preview v = previews.remove(p.getUniqueId());
        if (v != null) clearEntities(v);
    }

    void clearAll() {
        previews.values().forEach(this::clearEntities);
        previews.clear();
    }

    void check(Player p) {
        Preview v = get(p);
        if (v != null && (!p.getWorld().equals(v.origin.getWorld()) || !p.hasPermission("blockforma.use"))) cancel(p);
    }

    void refresh(Player p) {
        Preview v = get(p);
        if (v != null) draw(p, v);
    }

    private static void validate(Location at, BuildPlan plan) {
        // The long cast keeps a large height from overflowing. With a max height of 320, origin y
        // 300 and height 30 give 330 > 320, so it throws.
        if (at.getBlockY() < at.getWorld().getMinHeight() || at.getBlockY() + (long) plan.height() > at.getWorld().getMaxHeight()) {
            throw new IllegalArgumentException(Lang.text("preview.la-vista-previa-supera-la-altura-del-mundo-busca-un-origen-mas-ba"));
        }
    }

    private void clearEntities(Preview v) {
        for (UUID id : v.entities.values()) {
            Entity e = Bukkit.getEntity(id);
            // A null entity is skipped, since there is nothing left to remove.
            if (e != null) e.remove();
        }
        v.entities.clear();
    }

    private void draw(Player p, Preview v) {
        Location position = p.getLocation();
        int cx = position.getBlockX() - v.origin.getBlockX(), cy = position.getBlockY() - v.origin.getBlockY(),
            cz = position.getBlockZ() - v.origin.getBlockZ();
        // A new scan starts only when none is running, and in expanded mode only once every
        // desired cell has been spawned. It also needs the timer to have expired or, in normal
        // mode, the player to have moved more than 4 blocks in Manhattan distance; for example, 3
        // in x plus 2 in y is 5.
        if (v.cursor < 0 && (!v.full || v.spawnCursor >= v.desired.size()) && (System.currentTimeMillis() >= v.nextScan
            || (!v.full && Math.abs(cx - v.cx) + Math.abs(cy - v.cy) + Math.abs(cz - v.cz) > 4))) {
            v.cx = cx; v.cy = cy; v.cz = cz;
            // Normal mode clips a box of ±RADIUS around the player to the plan's bounds,
            // −radius..radius horizontally and 0..height−1 vertically. Expanded mode takes the
            // whole plan.
            v.x0 = v.full ? -v.plan.radius() : Math.max(-v.plan.radius(), cx - RADIUS);
            v.x1 = v.full ? v.plan.radius() : Math.min(v.plan.radius(), cx + RADIUS);
            v.y0 = v.full ? 0 : Math.max(0, cy - RADIUS);
            v.y1 = v.full ? v.plan.height() - 1 : Math.min(v.plan.height() - 1, cy + RADIUS);
            v.z0 = v.full ? -v.plan.radius() : Math.max(-v.plan.radius(), cz - RADIUS);
            v.z1 = v.full ? v.plan.radius() : Math.min(v.plan.radius(), cz + RADIUS);
            // The reversed comparator puts the farthest cell at the head, so poll drops it and the
            // heap keeps the nearest cells.
            v.candidates = new PriorityQueue<>(Comparator.comparingLong((Cell c) -> distance(c, v)).reversed());
            v.cursor = 0;
        }
        if (v.cursor >= 0) {
            // A box outside the plan gives width, depth or height 0, so total is 0 and the scan
            // finishes at once without dividing by zero.
            int width = Math.max(0, v.x1 - v.x0 + 1), depth = Math.max(0, v.z1 - v.z0 + 1),
                height = Math.max(0, v.y1 - v.y0 + 1);
            long area = (long) width * depth, total = area * height;
            for (int i = 0; i < SCAN_BUDGET && v.cursor < total; i++, v.cursor++) {
                // x varies fastest, then z, then y. With width 5 and depth 4 (area 20), cursor 27
                // gives x0+2, z0+1, y0+1.
                int x = v.x0 + (int) (v.cursor % width), z = v.z0 + (int) ((v.cursor / width) % depth),
                    y = v.y0 + (int) (v.cursor / area);
                if (visibleCell(v.plan, x, y, z)
                    && v.origin.getWorld().isChunkLoaded((v.origin.getBlockX() + x) >> 4, (v.origin.getBlockZ() + z) >> 4)) {
                    Cell cell = new Cell(x, y, z);
                    v.candidates.add(cell);
                    if (v.candidates.size() > (v.full ? FULL_LIMIT : LIMIT)) v.candidates.poll();
                }
            }
            if (v.cursor >= total) {
                // Sorting nearest-first makes spawning fill outward from the player.
                v.desired = new ArrayList<>(v.candidates);
                v.desired.sort(Comparator.comparingLong(c -> distance(c, v)));
                Set<Cell> wanted = new HashSet<>(v.desired);
                // Displays for cells still wanted are kept and reused; the others are removed from
                // the world and from the map.
                v.entities.entrySet().removeIf(e -> {
                    if (wanted.contains(e.getKey())) return false;
                    Entity old = Bukkit.getEntity(e.getValue());
                    if (old != null) old.remove();
                    return true;
                });
                v.cursor = -1; v.spawnCursor = 0; v.nextScan = System.currentTimeMillis() + (v.full ? 10_000 : 2_000);
                if (!v.warned) {
                    p.sendMessage(Lang.text(v.full ? "preview-options.full-status" : "preview.preview-por-bloques-se-muestran-hasta-4096-bloques-cercanos-a-32-"));
                    // A size of exactly FULL_LIMIT means the cap was reached, so cells may have
                    // been dropped.
                    if (v.full && v.desired.size() == FULL_LIMIT)
                        p.sendMessage(Lang.text("preview-options.limit"));
                    v.warned = true;
                }
            }
        }
        // The budget counts skipped cells too, so a pass of existing or unloaded cells still ends
        // the loop.
        for (int checked = 0; checked < SPAWN_BUDGET && v.spawnCursor < v.desired.size(); checked++) {
            Cell cell = v.desired.get(v.spawnCursor++);
            UUID existing = v.entities.get(cell);
            // The cell is skipped only if its recorded entity still exists; a vanished one is
            // spawned again.
            if (existing != null && Bukkit.getEntity(existing) != null) continue;
            Location at = v.origin.clone().add(cell.x, cell.y, cell.z);
            if (!at.getWorld().isChunkLoaded(at.getBlockX() >> 4, at.getBlockZ() >> 4)) continue;
            // The consumer runs before the entity joins the world. It is hidden from everyone and
            // then shown only to this player, and it is not saved with the chunk.
            BlockDisplay entity = at.getWorld().spawn(at, BlockDisplay.class, e -> {
                e.setBlock(Material.LIGHT_BLUE_STAINED_GLASS.createBlockData());
                if (v.full) e.setViewRange(12f);
                e.setVisibleByDefault(false);
                e.setPersistent(false);
                e.setGlowing(false);
                // A 0.96 scale with a 0.02 offset centers a slightly shrunk cube inside the block.
                e.setTransformation(new Transformation(new Vector3f(.02f, .02f, .02f), new Quaternionf(), new Vector3f(.96f, .96f, .96f), new Quaternionf()));
            });
            p.showEntity(plugin, entity);
            v.entities.put(cell, entity.getUniqueId());
        }
    }

    /**
     * Squared Euclidean distance from the player's position at scan start, in long to avoid
     * overflow.
     */
    private static long distance(Cell c, Preview v) {
        long x = c.x - v.cx, y = c.y - v.cy, z = c.z - v.cz;
        return x * x + y * y + z * z;
    }
}
