package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the server API: counts ticks (20 a second) and runs the timer tasks that are due on
 * the ticking thread; asynchronous tasks run in order on one other thread.
 */
public final class BukkitScheduler {

    private final List<BukkitRunnable> timers = new ArrayList<>();
    private final ExecutorService async = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Scheduler async");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;

    void schedule(BukkitRunnable task, long delay, long period) {
        task.nextTick = currentTick + Math.max(1, delay);
        task.period = period;
        timers.add(task);
    }

    void runAsync(BukkitRunnable task) {
        async.execute(task);
    }

    void cancel(BukkitRunnable task) {
        timers.remove(task);
    }

    /** One tick: runs each timer task that is due; one that is not repeating is then done. */
    public void tick() {
        currentTick++;
        for (BukkitRunnable task : new ArrayList<>(timers)) {
            if (task.nextTick == currentTick && timers.contains(task)) {
                if (task.period > 0) {
                    task.nextTick += task.period;
                } else {
                    timers.remove(task);
                }
                task.run();
            }
        }
    }

    /** Waits until every asynchronous task handed in so far has finished. */
    public void awaitAsync() {
        try {
            async.submit(() -> { }).get();
        } catch (InterruptedException | ExecutionException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
