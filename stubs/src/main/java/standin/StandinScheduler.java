// Stand-in for the Paper server (stubs/, see README): queues tasks; each server tick runs those that are due.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandinScheduler implements BukkitScheduler {
    private final List<StandinTask> tasks = new ArrayList<>();
    private long tick;

    /** Runs on the next tick. */
    @Override public StandinTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 0, -1); }
    @Override public StandinTask runTaskLater(Plugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, -1); }
    /** First run after delay ticks (at least one), then every period ticks; a period below 1 runs once. */
    @Override public StandinTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        StandinTask scheduled = new StandinTask(plugin, task, tick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }
    public void cancelTasks(Plugin plugin) { tasks.stream().filter(t -> t.owner == plugin).forEach(StandinTask::cancel); }
    public void tick() {
        tick++;
        for (StandinTask task : List.copyOf(tasks)) {
            if (task.isCancelled() || task.due > tick) continue;
            try { task.work.run(); }
            catch (RuntimeException | Error error) { task.owner.getLogger().log(Level.WARNING, "Task of " + task.owner.getName() + " generated an exception", error); }
            if (task.period > 0) task.due = tick + task.period; else task.cancel();
        }
        tasks.removeIf(StandinTask::isCancelled);
    }
}
