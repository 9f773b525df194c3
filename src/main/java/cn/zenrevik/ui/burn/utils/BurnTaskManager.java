package cn.zenrevik.ui.burn.utils;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.ui.burn.bean.BurnStatus;

/**
 * The user's earphone burn-in tasks, kept on the device: the side menu shows the first task's
 * remaining time and progress.
 */
public final class BurnTaskManager {
    private static final String TASK_FILE = AppPathProvider.getPath(AppPathProvider.DATA) + "burn_tasks.dat";
    private static ArrayList<BurnStatus.BurnInfo> sTasks;

    private BurnTaskManager() {
    }

    @SuppressWarnings("unchecked")
    private static synchronized ArrayList<BurnStatus.BurnInfo> tasks() {
        if (sTasks == null) {
            sTasks = new ArrayList<BurnStatus.BurnInfo>();
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(TASK_FILE));
                Object saved = in.readObject();
                if (saved instanceof ArrayList) {
                    sTasks.addAll((ArrayList<BurnStatus.BurnInfo>) saved);
                }
            } catch (Exception e) {
                sTasks.clear();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignore) {
                        // nothing more to read
                    }
                }
            }
        }
        return sTasks;
    }

    /** The tasks, the most recent first; a copy. */
    public static synchronized List<BurnStatus.BurnInfo> getBurnTasks() {
        return new ArrayList<BurnStatus.BurnInfo>(tasks());
    }

    /** Stores the task's new state (a task with the same id is replaced, else it goes first). */
    public static synchronized void updateBurnTask(BurnStatus.BurnInfo info) {
        if (info == null) {
            return;
        }
        ArrayList<BurnStatus.BurnInfo> list = tasks();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).id == info.id) {
                list.set(i, info);
                FileUtils.writeObject(list, TASK_FILE);
                return;
            }
        }
        list.add(0, info);
        FileUtils.writeObject(list, TASK_FILE);
    }

    /**
     * The first task's remaining seconds (index 0) and progress in percent (index 1); both 0 with
     * no task or no plan.
     */
    public static int[] getBurnRemainTime(List<BurnStatus.BurnInfo> tasks) {
        int[] result = new int[2];
        if (tasks == null || tasks.isEmpty() || tasks.get(0) == null) {
            return result;
        }
        BurnStatus.BurnInfo info = tasks.get(0);
        int total = info.burnPlan == null ? 0 : info.burnPlan.totalTime;
        if (total <= 0) {
            return result;
        }
        int done = Math.max(0, Math.min(total, info.userBurnInTime));
        result[0] = total - done;
        result[1] = (int) (done * 100L / total);
        return result;
    }
}
