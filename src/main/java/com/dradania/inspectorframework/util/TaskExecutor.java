/*
 * Runs Runnables on one shared cached thread pool reached through getInstance. The pool starts a
 * new thread when none is idle and reuses idle ones, so the number of threads has no upper bound.
 */
package com.dradania.inspectorframework.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background threads for the app's long-running jobs; each job gets a thread as soon as it is given.
 */
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    /**
     * Idle threads of a cached pool end after sixty seconds without work.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new DaemonThreadFactory());

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    // Jobs never keep the process alive on their own.
    static class DaemonThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            // Every pool thread gets the same name, "TaskExecutor".
            Thread t = new Thread(r, "TaskExecutor");
            t.setDaemon(true);
            return t;
        }
    }
}
