// Stand-in for the Paper API (stubs/, see README): a boss bar shown to the players added to it.
// standin.StandinBossBar implements it.
package org.bukkit.boss;

import org.bukkit.entity.Player;

public interface BossBar {
    void setTitle(String title);
    void setProgress(double progress);
    void setVisible(boolean visible);
    void addPlayer(Player player);
    void removeAll();
}
