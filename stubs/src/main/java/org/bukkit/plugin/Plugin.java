// Stand-in for the Paper API (stubs/, see README): a plug-in that the server has loaded.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    String getName();
    boolean isEnabled();
    Logger getLogger();
}
