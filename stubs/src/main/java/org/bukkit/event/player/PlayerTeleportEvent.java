// Stand-in for the Paper API (stubs/, see README): a teleport, and what caused it.
package org.bukkit.event.player;

import org.bukkit.event.Event;

public abstract class PlayerTeleportEvent extends Event {
    public enum TeleportCause { COMMAND, PLUGIN }
}
