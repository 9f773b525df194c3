package cn.zenrevik.base.utils;

/**
 * Work on the pools of {@link ThreadUtils}, by kind.
 */
public final class ThreadPool {

    /** Kind of work. */
    public enum ThreadType {
        NET,
        NORMAL
    }

    private ThreadPool() {
    }

    public static void execute(ThreadType type, Runnable task) {
        ThreadUtils.execute(type == ThreadType.NET ? ThreadUtils.TaskType.NET : ThreadUtils.TaskType.NORMAL, task);
    }
}
