// Stand-in for the Bukkit API type org.bukkit.scheduler.BukkitScheduler (not Bukkit itself).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

// Every task runs on the server's ticks.
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private int nextId = 1;
    private long tick;

    private BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        if (!plugin.isEnabled()) {
            // IllegalStateException here; Bukkit throws IllegalPluginAccessException, so a catch
            // of that type misses this one.
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        BukkitTask t = new BukkitTask(nextId++, plugin, task, tick + Math.max(1, delay), period == 0 ? 1 : period);
        tasks.add(t);
        return t;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, -1); }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, -1); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, period); }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return runTaskLater(plugin, task, delay).getTaskId(); }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return runTaskTimer(plugin, task, delay, period).getTaskId(); }

    public void cancelTask(int taskId) { tasks.stream().filter(t -> t.getTaskId() == taskId).forEach(BukkitTask::cancel); }

    public void cancelTasks(Plugin plugin) { tasks.stream().filter(t -> t.getOwner() == plugin).forEach(BukkitTask::cancel); }

    // One server tick: runs every task that is due, in the order they were scheduled.
    public void tick() {
        tick++;
        for (BukkitTask t : new ArrayList<>(tasks)) {
            if (t.isCancelled() || t.next > tick) {
                continue;
            }
            try {
                t.task.run();
            } catch (Throwable e) {
                t.getOwner().getLogger().log(Level.WARNING, "Task #" + t.getTaskId() + " for " + t.getOwner().getDescription().getFullName() + " generated an exception", e);
            }
            if (t.period > 0) {
                t.next = tick + t.period;
            } else {
                t.cancel();
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
