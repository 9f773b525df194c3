/*
 * Keeps the listening history in IxrovikDbManager. clearRecent, deleteRecent, deleteRecents and
 * addRecent notify playlist observers with code 1, and only when the store reports success.
 * moveRecent and the read methods pass straight through and notify no one.
 */
package cn.zenrevik.ixrovik.data;

import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;
import cn.zenrevik.ixrovik.observer.PlaylistObserver;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;

import java.util.List;

/**
 * 收听历史相关的类
 */
public class RecentManager {
    /**
     * Built lazily together with store; getInstance rebuilds both whenever either is null.
     */
    private static RecentManager instance;
    private static IxrovikDbManager store;

    public static RecentManager getInstance() {
        if (instance == null || store == null) {
            instance = new RecentManager();
            store = IxrovikDbManager.getInstance();
        }
        return instance;
    }

    /**
     * 刷新收听历史
     */
    private void refreshPlaylist() {
        // Playlist observers receive change code 1 through notifyObservers.
        ObserverCenter.getInstance().notifyObservers(
                ObserverType.OBSERVER_PLAYLIST,
                new ObserverCenter.ObserverCallback<PlaylistObserver>() {
                    @Override
                    public void call() {
                        ob.onPlaylistChanged(1);
                    }
                });
    }

    /**
     * 清空收听历史
     */
    public final boolean clearRecent() {
        if (store.clearRecent()) {
            refreshPlaylist();
            return true;
        }
        return false;
    }

    /**
     * 删除一条收听历史
     */
    public final boolean deleteRecent(int bookId) {
        // A false result from the store skips the notification and is returned as false.
        if (store.removeRecent(bookId)) {
            refreshPlaylist();
            return true;
        }
        return false;
    }

    /**
     * 删除一系列历史
     */
    public final boolean deleteRecents(List<Integer> ids) {
        if (store.removeRecentByIds(ids)) {
            refreshPlaylist();
            return true;
        }
        return false;
    }

    /**
     * 获取所有收听历史书籍的id
     */
    public final int[] getRecentIds() {
        return store.getRecentIds();
    }

    /**
     * 获取收听历史书籍的信息
     */
    public final RecentBean getRecent(long bookId) {
        return store.getRecent(bookId);
    }

    /**
     * 移动历史
     */
    public final boolean moveRecent(int fromIndex, int toIndex) {
        // Reordering sends no observer notification.
        return store.moveRecent(fromIndex, toIndex);
    }

    /**
     * 添加历史
     */
    public final boolean addRecent(RecentBean entity, boolean save) {
        // The save flag is passed to the store unchanged; observers hear of the change only when
        // the store returns true.
        if (store.saveRecent(entity, save)) {
            refreshPlaylist();
            return true;
        }
        return false;
    }
}
