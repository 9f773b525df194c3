package cn.zenrevik.ixrovik.utils;

import cn.zenrevik.ixrovik.util.StatsUtil;

/**
 * Records that the user did a task the points system counts ("task_like", "task_share_album" …).
 */
public final class UserEventSender {
    /** Statistic event under which the tasks are recorded. */
    public static final String EVENT = "USER_TASK";

    private UserEventSender() {
    }

    public static void sendEvent(String task) {
        if (task != null && task.length() > 0) {
            StatsUtil.eventDetail(EVENT, task);
        }
    }

    public static void send(String task) {
        sendEvent(task);
    }
}
