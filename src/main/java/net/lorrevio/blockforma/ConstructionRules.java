package net.lorrevio.blockforma;

import org.bukkit.Material;

/** Decides whether a required spot of a guide counts as built. */
final class ConstructionRules {
    private ConstructionRules() { }

    /** Only a solid block builds the spot; air, water, lava and plants leave it open. */
    static boolean built(Material type) { return type.isSolid(); }
}
