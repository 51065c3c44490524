// Stand-in for the Paper API (stubs/, see README): a world's border. standin.StandinWorld holds one.
package org.bukkit;

public interface WorldBorder {
    boolean isInside(Location location);
}
