// Stand-in for the Paper API (stubs/, see README): a scheduled task. standin.StandinTask implements it.
package org.bukkit.scheduler;

public interface BukkitTask { }
