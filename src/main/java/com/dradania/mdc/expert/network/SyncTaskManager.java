/*
 * Keeps every scheduled sync's future so all repeats can be cancelled together. The executor is
 * created on the first schedule and kept afterwards.
 */
package com.dradania.mdc.expert.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the background syncs at once and then again after each period, on one worker thread.
 */
public class SyncTaskManager {
    private static ScheduledExecutorService executor;
    private static final List<ScheduledFuture<?>> tasks = new ArrayList<>();

    static synchronized void schedule(Runnable task, long period) {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        // Uses a fixed delay with no initial delay: the first run starts at once, and each later
        // run starts period ms after the previous one ends. With one thread, a slow task delays
        // all others, and a task that throws is not run again.
        tasks.add(executor.scheduleWithFixedDelay(task, 0, period, TimeUnit.MILLISECONDS));
    }

    /**
     * Cancels every repeat; a run already going finishes.
     */
    public static synchronized void stopTasks() {
        for (ScheduledFuture<?> task : tasks) {
            task.cancel(false);
        }
    }

    public static synchronized void clearTasks() {
        // Drops the futures without cancelling them, so stopTasks must come first for the repeats
        // to end.
        tasks.clear();
    }
}
