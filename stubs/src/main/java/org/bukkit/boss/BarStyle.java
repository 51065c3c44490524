// Stand-in for the Paper API (stubs/, see README): a boss bar's segments.
package org.bukkit.boss;

public enum BarStyle { SEGMENTED_10 }
