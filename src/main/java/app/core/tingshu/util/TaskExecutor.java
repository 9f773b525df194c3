/*
 * Runs background work on one process-wide cached thread pool, reached through getInstance.
 * Threads are made on demand, reused while idle and named with a rising counter.
 */
package app.core.tingshu.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background threads of the audiobook module (file deletion, storage scans ...).
 */
public final class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor;

    private TaskExecutor() {
        final AtomicInteger count = new AtomicInteger();
        // A cached pool has no thread limit, so each task that arrives while every thread is busy
        // starts a new thread.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ts-task-" + count.incrementAndGet());
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            }
        });
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Runs the work on a background thread. */
    public void execute(Runnable work) {
        // ExecutorService.execute throws NullPointerException for a null task, so null work is
        // skipped here.
        if (work != null) {
            executor.execute(work);
        }
    }
}
