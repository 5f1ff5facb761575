// Stand-in for the server API (org.bukkit), written for this project; see README.md.
package org.bukkit.scheduler;

import java.util.Comparator;
import java.util.PriorityQueue;

import org.bukkit.plugin.Plugin;

/**
 * Each tick runs the tasks due, in order of due tick and then of when they were queued. A
 * repeating task is queued again after each run.
 */
public class BukkitScheduler {
    private final PriorityQueue<Task> queue = new PriorityQueue<>(
            Comparator.comparingLong((Task task) -> task.due).thenComparingLong(task -> task.order));
    private long currentTick;
    private int queued;

    public int runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        return queue(new Task(runnable, currentTick + delay, period));
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable runnable, long delay) {
        return queue(new Task(runnable, currentTick + delay, 0));
    }

    public void tick() {
        currentTick++;
        while (!queue.isEmpty() && queue.peek().due <= currentTick) {
            Task task = queue.poll();
            task.runnable.run();
            if (task.period > 0) {
                task.due = currentTick + task.period;
                queue(task);
            }
        }
    }

    private int queue(Task task) {
        task.order = queued++;
        queue.add(task);
        return task.order;
    }

    private static class Task {
        final Runnable runnable;
        final long period;
        long due;
        int order;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }
}
