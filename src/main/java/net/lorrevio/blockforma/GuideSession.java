/*
 * Holds one guide project: the plan, its origin in one world, the current layer and the progress
 * counts, which other classes read and update directly.
 */
package net.lorrevio.blockforma;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.World;

final class GuideSession {
    UUID projectId = UUID.randomUUID();
    String name; final UUID owner; final UUID worldId;
    final int originX, originY, originZ; final BuildPlan plan; final Material buildMaterial;
    /**
     * completed holds the indices of finished layers; layer starts at 0.
     */
    int layer; boolean shown = true; boolean autoAdvance = true; final Set<Integer> completed = new HashSet<>(); long revision;
    long placed, required; boolean scanning = true;
    GuideSession(UUID owner, World world, int x, int y, int z, BuildPlan plan, Material material) {
        this(owner, world.getUID(), x, y, z, plan, material);
    }
    GuideSession(UUID owner, UUID worldId, int x, int y, int z, BuildPlan plan, Material material) {
        this.owner = owner; this.worldId = worldId; originX=x; originY=y; originZ=z; this.plan = plan; buildMaterial = material; layer = 0;
        // The default display name is the shape name followed by the origin coordinates.
        name = BuilderMenu.name(plan.shape())+" · "+originX+", "+originY+", "+originZ;
    }
    boolean isFor(World world) { return world.getUID().equals(worldId); }
}
