// Stand-in for the Paper API (stubs/, see README): a holder of @EventHandler methods.
package org.bukkit.event;

public interface Listener { }
