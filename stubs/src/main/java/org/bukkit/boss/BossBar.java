// Stand-in for the Paper API (stubs/, see README): a boss bar shown to the players added to it.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;
    private double progress = 1;
    private boolean visible = true;

    public BossBar(String title, BarColor color, BarStyle style) { this.title = title; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public double getProgress() { return progress; }
    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void addPlayer(Player player) { if (!players.contains(player)) { players.add(player); player.bossBars().add(this); } }
    public void removeAll() { players.forEach(p -> p.bossBars().remove(this)); players.clear(); }
}
