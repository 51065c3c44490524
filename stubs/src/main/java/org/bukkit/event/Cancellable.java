// Stand-in for the Paper API (stubs/, see README): an event that listeners may cancel.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
