/*
 * Stand-in for Bukkit's BukkitScheduler (not the real API): repeating tasks counted in ticks, 20 a
 * second, run while the stand-in server waits.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	/** For each task, the tick it runs next and its period. */
	private final List<long[]> times = new ArrayList<long[]>();
	private long tick;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		times.add(new long[] { tick + delay, period });
		return tasks.size();
	}

	/**
	 * Lets the given seconds pass for real, running each task as it falls due.
	 */
	public void waitSeconds(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 20; i++) {
			Thread.sleep(50);
			tick++;
			for (int t = 0; t < tasks.size(); t++) {
				if (tick >= times.get(t)[0]) {
					times.get(t)[0] += times.get(t)[1];
					tasks.get(t).run();
				}
			}
		}
	}
}
