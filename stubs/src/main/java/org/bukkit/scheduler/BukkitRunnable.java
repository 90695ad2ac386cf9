package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for the server API: a task that the server's scheduler runs. */
public abstract class BukkitRunnable implements Runnable {

    /** The tick of the next run, and ticks between runs; set by the scheduler. */
    long nextTick;
    long period;
    private boolean scheduled;

    /** Runs first after delay ticks, then every period ticks, on the ticking thread. */
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        checkNotScheduled();
        plugin.getServer().getScheduler().schedule(this, delay, period);
    }

    public void runTaskAsynchronously(Plugin plugin) {
        checkNotScheduled();
        plugin.getServer().getScheduler().runAsync(this);
    }

    /** Stops further runs; throws IllegalStateException when this task was never scheduled. */
    public void cancel() {
        if (!scheduled) {
            throw new IllegalStateException("Not scheduled yet");
        }
        Bukkit.getServer().getScheduler().cancel(this);
    }

    private void checkNotScheduled() {
        if (scheduled) {
            throw new IllegalStateException("Already scheduled");
        }
        scheduled = true;
    }
}
