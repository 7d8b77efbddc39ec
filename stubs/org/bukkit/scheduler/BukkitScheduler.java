// Stand-in of the CraftBukkit server: see README.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs the scheduled tasks that are due when the server ticks; a delay of 0 means the next tick. */
public final class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<Task>();
	private long tick;
	private int ids;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, task, tick + Math.max(delay, 1), period));
		return ++ids;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, -1);
	}

	public void cancelTasks(JavaPlugin plugin) {
		for (Task t : new ArrayList<Task>(tasks))
			if (t.plugin == plugin)
				tasks.remove(t);
	}

	/** One tick; a task's exception is logged, not fatal. */
	public void tick() {
		tick++;
		for (Task t : new ArrayList<Task>(tasks))
			if (t.next <= tick) {
				if (t.period > 0)
					t.next += t.period;
				else
					tasks.remove(t);
				try {
					t.task.run();
				} catch (RuntimeException ex) {
					System.out.println("Task of " + t.plugin.name + " failed: " + ex);
				}
			}
	}

	private static final class Task {
		final JavaPlugin plugin;
		final Runnable task;
		long next;
		final long period;

		Task(JavaPlugin plugin, Runnable task, long next, long period) {
			this.plugin = plugin;
			this.task = task;
			this.next = next;
			this.period = period;
		}
	}
}
