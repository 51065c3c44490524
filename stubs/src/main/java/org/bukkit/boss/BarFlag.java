// Stand-in for the Paper API (stubs/, see README): extra effects of a boss bar; the plug-in asks for none.
package org.bukkit.boss;

public enum BarFlag { }
