package cn.zenrevik.base.utils;

/**
 * Runs work off the main thread (on {@link ThreadUtils}' ordinary pool).
 */
public final class BackgroundExecutor {

    private BackgroundExecutor() {
    }

    public static void execute(Runnable task) {
        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }
}
