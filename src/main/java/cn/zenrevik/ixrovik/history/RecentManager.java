package cn.zenrevik.ixrovik.history;

import java.util.List;

import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;
import cn.zenrevik.tingshuweb.data.recent.RecentCallback;

/**
 * The listening history as the history screens use it: the list, and deleting from it. Changes
 * go through {@link cn.zenrevik.ixrovik.data.RecentManager}, which tells the list observers.
 */
public final class RecentManager {

    private static final RecentManager INSTANCE = new RecentManager();

    private RecentManager() {
    }

    public static RecentManager getInstance() {
        return INSTANCE;
    }

    /** The books of the history, latest first. */
    public List<RecentBean> getRecentList() {
        return IxrovikDbManager.getInstance().getRecentList();
    }

    public boolean deleteRecent(long bookId) {
        return cn.zenrevik.ixrovik.data.RecentManager.getInstance().deleteRecent((int) bookId);
    }

    /** Clears the history; the callback, when given, hears whether it worked. */
    public void clearRecent(RecentCallback callback) {
        boolean ok = cn.zenrevik.ixrovik.data.RecentManager.getInstance().clearRecent();
        if (callback != null) {
            callback.onComplete(ok);
        }
    }
}
