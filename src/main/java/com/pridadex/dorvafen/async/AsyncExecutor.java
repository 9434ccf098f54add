package com.pridadex.dorvafen.async;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs short tasks off the main thread on a small shared pool; a task still waiting in the queue can be cancelled.
 */
public class AsyncExecutor {

    private static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private AsyncExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** Takes the task out of the queue if it has not started yet. */
    public static void cancel(Runnable task) {
        EXECUTOR.remove(task);
    }
}
