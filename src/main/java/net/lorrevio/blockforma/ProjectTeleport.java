/*
 * Finds a spot where a player can stand for a teleport to a project. The four-argument search
 * scans one column for the floor nearest a reference height. The five-argument search runs that
 * column search on the center and then on eight points around it. A center within three blocks of
 * the height wins at once; otherwise the nearest outer column wins, with the center as a fallback.
 * Every failure is reported as IllegalArgumentException.
 */
package net.lorrevio.blockforma;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

final class ProjectTeleport {
    private ProjectTeleport() {}

    /**
     * Index 0 must stay the center, because destination treats it specially. The other eight are
     * axis points and then diagonals at radius + 2; for example, x=0, z=0, radius=5 gives offsets
     * of ±7.
     */
    static int[][] columns(int x, int z, int radius) {
        int d = radius + 2;
        return new int[][] {{x, z}, {x + d, z}, {x - d, z}, {x, z + d}, {x, z - d},
            {x + d, z + d}, {x - d, z + d}, {x + d, z - d}, {x - d, z - d}};
    }

    static Location destination(World world, int x, int y, int z, int radius) {
        Location center = null;
        Location best = null;
        long distance = Long.MAX_VALUE;
        int[][] columns = columns(x, z, radius);
        for (int i = 0; i < columns.length; i++) {
            Location at;
            try {
                // A column that throws, because its chunk is not loaded or it has no safe floor,
                // is skipped and never chosen.
                at = destination(world, columns[i][0], y, columns[i][1]);
            } catch (IllegalArgumentException unavailable) {
                continue;
            }
            long delta = Math.abs((long) at.getBlockY() - y);
            if (i == 0) {
                center = at;
                // Returning early skips probing the eight outer columns when the center is already
                // close enough.
                if (delta <= 3) return center;
            } else if (delta < distance) {
                distance = delta;
                best = at;
            }
        }
        // Strict < above keeps the earliest column on equal distance. A distant center is used
        // only when no outer column worked.
        if (best != null) return best;
        if (center != null) return center;
        throw new IllegalArgumentException(Lang.text("teleport.no-hay-suelo-seguro-en-el-centro-ni-junto-a-los-ocho-puntos-del-p"));
    }

    static Location destination(World world, int x, int originY, int z) {
        // >> 4 is floor division by 16, so negative blocks map correctly: -1 goes to chunk -1.
        if (!world.isChunkLoaded(x >> 4, z >> 4)) {
            throw new IllegalArgumentException(Lang.text("teleport.la-zona-del-proyecto-todavia-no-esta-cargada"));
        }
        Location best = null;
        long distance = Long.MAX_VALUE;
        // The bounds keep both y - 1 and y + 1 inside the world height.
        for (int y = world.getMinHeight() + 1; y < world.getMaxHeight() - 1; y++) {
            Block floor = world.getBlockAt(x, y - 1, z);
            Material type = floor.getType();
            // The floor must be occluding, and magma and powder snow are refused; both the feet
            // and head blocks above it must be air.
            if (!type.isOccluding() || type == Material.MAGMA_BLOCK || type == Material.POWDER_SNOW) continue;
            if (!world.getBlockAt(x, y, z).getType().isAir()
                    || !world.getBlockAt(x, y + 1, z).getType().isAir()) continue;
            Location at = new Location(world, x + 0.5, y, z + 0.5);
            if (!world.getWorldBorder().isInside(at)) continue;
            // Long arithmetic avoids overflow. Strict < keeps the lowest y on ties.
            long delta = Math.abs((long) y - originY);
            if (delta < distance) {
                distance = delta;
                best = at;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException(Lang.text("teleport.no-hay-un-punto-seguro-en-el-centro-necesita-suelo-firme-y-dos-bl"));
        }
        return best;
    }
}
