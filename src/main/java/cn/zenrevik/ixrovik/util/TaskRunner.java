/*
 * Maps each TaskPriority to its ThreadUtils task type and hands the task to ThreadUtils; both post
 * overloads just forward to execute.
 */
package cn.zenrevik.ixrovik.util;

import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.core.messages.ObserverCenter;

/**
 * Runs background tasks of the old audiobook code on the pool of their priority.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    public static void execute(TaskPriority priority, ObserverCenter.Task task) {
        ThreadUtils.execute(type(priority), task);
    }

    public static void execute(TaskPriority priority, Runnable task) {
        ThreadUtils.execute(type(priority), task);
    }

    public static void post(TaskPriority priority, ObserverCenter.Task task) {
        execute(priority, task);
    }

    public static void post(TaskPriority priority, Runnable task) {
        execute(priority, task);
    }

    private static ThreadUtils.TaskType type(TaskPriority priority) {
        // A null priority runs the task on the NORMAL pool instead of throwing.
        return priority == null ? ThreadUtils.TaskType.NORMAL : priority.type;
    }
}
