// Stand-in for the Paper server (stubs/, see README): a task that the scheduler runs on a later tick, once or every period ticks.
package standin;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class StandinTask implements BukkitTask {
    final Plugin owner;
    final Runnable work;
    final long period;
    long due;
    private boolean cancelled;
    StandinTask(Plugin owner, Runnable work, long due, long period) { this.owner = owner; this.work = work; this.due = due; this.period = period; }
    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }
}
