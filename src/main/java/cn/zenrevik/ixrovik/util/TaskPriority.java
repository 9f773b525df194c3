package cn.zenrevik.ixrovik.util;

import cn.zenrevik.base.utils.ThreadUtils;

/**
 * The pool a background task of the old audiobook code runs on.
 */
public enum TaskPriority {
    /** Network requests. */
    NET(ThreadUtils.TaskType.NET),
    /** Ordinary background work. */
    NORMAL(ThreadUtils.TaskType.NORMAL),
    /** Work that must start at once. */
    IMMEDIATELY(ThreadUtils.TaskType.IMMEDIATELY);

    final ThreadUtils.TaskType type;

    TaskPriority(ThreadUtils.TaskType type) {
        this.type = type;
    }
}
