package cn.zenrevik.p2p;

import cn.zenrevik.base.bean.Sign;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the state of unfinished peer-to-peer downloads by their sign, so a restarted task can
 * resume from the pieces it already holds.
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private final Map<String, TaskInfo> tasks = new HashMap<>();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    private static String key(Sign sign) {
        return sign == null ? "" : sign.toSignString();
    }

    public synchronized TaskInfo loadTask(Sign sign) {
        return tasks.get(key(sign));
    }

    public synchronized void saveTask(TaskInfo info) {
        if (info != null && info.getSign() != null) {
            tasks.put(key(info.getSign()), info);
        }
    }

    public synchronized void removeTask(Sign sign) {
        tasks.remove(key(sign));
    }
}
