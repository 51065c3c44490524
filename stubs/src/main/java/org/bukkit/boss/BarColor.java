// Stand-in for the Paper API (stubs/, see README): a boss bar's colour.
package org.bukkit.boss;

public enum BarColor { GREEN }
