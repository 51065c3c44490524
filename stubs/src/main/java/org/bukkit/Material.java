// Stand-in for the Paper API (stubs/, see README): the materials that the plug-in names, and the
// ground, fluids and air of the stand-in world.
package org.bukkit;

import java.util.Locale;

import net.kyori.adventure.key.Key;
import org.bukkit.block.data.BlockData;
import standin.StandinBlockData;

public enum Material {
    // Blocks: B is a block, S solid, O occluding (a full opaque cube), A air.
    AIR("BA"), WATER("B"), LAVA("B"), DIRT("BSO"), DEEPSLATE("BSO"), GRASS_BLOCK("BSO"), STONE("BSO"), SMOOTH_STONE("BSO"),
    SANDSTONE("BSO"), QUARTZ_BLOCK("BSO"), QUARTZ_PILLAR("BSO"), EMERALD_BLOCK("BSO"), LIME_CONCRETE("BSO"), RED_CONCRETE("BSO"),
    MAGMA_BLOCK("BSO"), POWDER_SNOW("BO"), GLASS("BS"), LIME_STAINED_GLASS("BS"), LIGHT_BLUE_STAINED_GLASS("BS"), ANVIL("BS"),
    BARRIER("BS"), CHEST("BS"), IRON_BARS("BS"), SCAFFOLDING("BS"), POINTED_DRIPSTONE("BS"), COMPARATOR("B"), SUNFLOWER("B"),
    // Items, which are not blocks.
    PAPER(""), ARROW(""), BOOK(""), BOWL(""), CLOCK(""), COMPASS(""), RECOVERY_COMPASS(""), DIAMOND(""), EMERALD(""), ENDER_EYE(""),
    ENDER_PEARL(""), FEATHER(""), HONEYCOMB(""), LIME_DYE(""), RED_DYE(""), YELLOW_DYE(""), PRISMARINE_SHARD(""), SLIME_BALL(""),
    SPYGLASS(""), AMETHYST_SHARD("");

    private final String traits;
    Material(String traits) { this.traits = traits; }
    public boolean isBlock() { return traits.contains("B"); }
    public boolean isSolid() { return traits.contains("S"); }
    public boolean isOccluding() { return traits.contains("O"); }
    public boolean isAir() { return traits.contains("A"); }
    public Key key() { return Key.key(name().toLowerCase(Locale.ROOT)); }
    public BlockData createBlockData() {
        if (!isBlock()) throw new IllegalArgumentException(this + " is not a block");
        return new StandinBlockData(this);
    }
    /** Any case, an optional minecraft: prefix, spaces as underscores; null when unknown. */
    public static Material matchMaterial(String name) {
        String plain = name.trim().toUpperCase(Locale.ROOT).replaceAll("\\s+", "_");
        if (plain.startsWith("MINECRAFT:")) plain = plain.substring(10);
        try { return valueOf(plain); } catch (IllegalArgumentException unknown) { return null; }
    }
}
