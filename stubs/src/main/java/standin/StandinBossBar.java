// Stand-in for the Paper server (stubs/, see README): a boss bar shown to the players added to it.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class StandinBossBar implements BossBar {
    private final List<StandinPlayer> players = new ArrayList<>();
    private String title;
    private double progress = 1;
    private boolean visible = true;

    /**
     * Colour and style are dropped, and addPlayer ignores players of any other class, so only
     * title, progress and visibility are kept.
     */
    public StandinBossBar(String title, BarColor color, BarStyle style) { this.title = title; }
    public String getTitle() { return title; }
    @Override public void setTitle(String title) { this.title = title; }
    public double getProgress() { return progress; }
    @Override public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }
    public boolean isVisible() { return visible; }
    @Override public void setVisible(boolean visible) { this.visible = visible; }
    @Override public void addPlayer(Player player) { if (!players.contains(player) && player instanceof StandinPlayer p) { players.add(p); p.bossBars().add(this); } }
    @Override public void removeAll() { players.forEach(p -> p.bossBars().remove(this)); players.clear(); }
}
