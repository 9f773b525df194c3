/*
 * Runs tasks off the calling thread on one of three shared executors picked by TaskType: a fixed
 * pool of six threads for network work, a fixed pool of four for ordinary work, and a cached pool
 * for work that must start at once. Every public method ends in execute(TaskType, Runnable), which
 * sends a null type to the normal pool and drops a null task. The RunType, ThreadType and Priority
 * overloads and the ObserverCenter.Task overloads only turn their argument into that call. The
 * pools are created when the class loads and are shared by all callers.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.core.messages.ObserverCenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the main thread, on a pool picked by the kind of work.
 */
public final class ThreadUtils {

    /** Kind of work: network requests, ordinary background work, or work that must start at once. */
    public enum TaskType {
        NET,
        NORMAL,
        IMMEDIATELY
    }

    /** Same pools, named by run type. */
    public enum RunType {
        NET,
        NORMAL
    }

    /** Same pools, named by thread type. */
    public enum ThreadType {
        NET,
        NORMAL
    }

    /** Same pools, named by priority. */
    public enum Priority {
        NORMAL,
        IMMEDIATELY
    }

    /**
     * At most six network tasks run at once; any more wait in the fixed pool's unbounded queue,
     * and the same holds for four ordinary tasks in the pool below.
     */
    private static final ExecutorService NET_POOL = Executors.newFixedThreadPool(6, factory("net"));
    private static final ExecutorService NORMAL_POOL = Executors.newFixedThreadPool(4, factory("normal"));
    /**
     * The cached pool makes a new thread whenever none is idle, so IMMEDIATELY tasks never queue
     * behind others; idle threads are let go after sixty seconds.
     */
    private static final ExecutorService IMMEDIATE_POOL = Executors.newCachedThreadPool(factory("immediate"));

    private ThreadUtils() {
    }

    /**
     * Each pool gets its own factory and counter, so thread names run "kw-net-1", "kw-net-2" and
     * so on per pool; daemon threads do not keep the process alive on exit.
     */
    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "kw-" + name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    /**
     * Any type other than NET or IMMEDIATELY, NORMAL included, falls through to the normal pool.
     */
    private static ExecutorService pool(TaskType type) {
        if (type == TaskType.NET) {
            return NET_POOL;
        } else if (type == TaskType.IMMEDIATELY) {
            return IMMEDIATE_POOL;
        }
        return NORMAL_POOL;
    }

    /** Runs the task on the pool for its type; a null task is ignored. */
    public static void execute(TaskType type, Runnable task) {
        if (task != null) {
            pool(type == null ? TaskType.NORMAL : type).execute(task);
        }
    }

    public static void execute(Runnable task) {
        execute(TaskType.NORMAL, task);
    }

    public static void runThread(TaskType type, Runnable task) {
        execute(type, task);
    }

    public static void runThread(RunType type, Runnable task) {
        // A null RunType is not NET, so it goes to the normal pool, as a null ThreadType does
        // below.
        execute(type == RunType.NET ? TaskType.NET : TaskType.NORMAL, task);
    }

    public static void runThread(ThreadType type, Runnable task) {
        execute(type == ThreadType.NET ? TaskType.NET : TaskType.NORMAL, task);
    }

    public static void runThread(Runnable task) {
        execute(TaskType.NORMAL, task);
    }

    public static void runTask(TaskType type, Runnable task) {
        execute(type, task);
    }

    public static void runAsync(TaskType type, Runnable task) {
        execute(type, task);
    }

    public static void runAsync(Priority priority, Runnable task) {
        // Only IMMEDIATELY uses the cached pool; Priority.NORMAL and null both queue on the normal
        // pool.
        execute(priority == Priority.IMMEDIATELY ? TaskType.IMMEDIATELY : TaskType.NORMAL, task);
    }

    public static void runAsync(Runnable task) {
        execute(TaskType.NORMAL, task);
    }

    public static void post(TaskType type, Runnable task) {
        execute(type, task);
    }

    public static void postTask(TaskType type, Runnable task) {
        execute(type, task);
    }

    /** A message-center task as a Runnable; null stays null. */
    private static Runnable wrap(final ObserverCenter.Task task) {
        // Returning null lets execute drop the task instead of running a wrapper that would fail
        // on a null task.
        if (task == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                task.call();
            }
        };
    }

    public static void execute(TaskType type, ObserverCenter.Task task) {
        execute(type, wrap(task));
    }

    public static void execute(ObserverCenter.Task task) {
        execute(TaskType.NORMAL, wrap(task));
    }

    public static void runThread(TaskType type, ObserverCenter.Task task) {
        execute(type, wrap(task));
    }

    public static void runThread(ThreadType type, ObserverCenter.Task task) {
        // wrap returns a Runnable, so this calls the runThread(ThreadType, Runnable) overload
        // rather than itself; the RunType version below works the same way.
        runThread(type, wrap(task));
    }

    public static void runThread(RunType type, ObserverCenter.Task task) {
        runThread(type, wrap(task));
    }

    public static void runTask(TaskType type, ObserverCenter.Task task) {
        execute(type, wrap(task));
    }

    public static void runAsync(TaskType type, ObserverCenter.Task task) {
        execute(type, wrap(task));
    }

    public static void submit(TaskType type, ObserverCenter.Task task) {
        execute(type, wrap(task));
    }

    public static void runBackground(Runnable task) {
        execute(TaskType.NORMAL, task);
    }

    public static void runInBackground(Runnable task) {
        execute(TaskType.NORMAL, task);
    }

    public static void runInBackground(ObserverCenter.Task task) {
        execute(TaskType.NORMAL, wrap(task));
    }

    public static void runOnBackground(Runnable task) {
        execute(TaskType.NORMAL, task);
    }

    public static void runInThread(Runnable task) {
        execute(TaskType.NORMAL, task);
    }

    public static void runOnWorker(Runnable task) {
        execute(TaskType.NORMAL, task);
    }
}
