/*
 * Keeps the user's favourite books in IxrovikDbManager and passes most calls straight to it.
 * addBook and removeBook act further only when the store reports success: they notify playlist
 * observers with code 4 and log the action through ActionLogger. addBook also logs a MarkFav
 * device event and sets a flag in ConfigStore. getFavList turns any failure into null.
 */
package cn.zenrevik.ixrovik.data;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;
import cn.zenrevik.ixrovik.log.ActionLogger;
import cn.zenrevik.ixrovik.observer.PlaylistObserver;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.tingshuweb.bean.FavEntity;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;

import java.util.List;

/**
 * 收藏管理类
 */
public class FavoriteManager {
    /**
     * Built lazily together with store; getInstance rebuilds both whenever either is null.
     */
    private static FavoriteManager instance;
    private static IxrovikDbManager store;

    public static FavoriteManager getInstance() {
        if (instance == null || store == null) {
            instance = new FavoriteManager();
            store = IxrovikDbManager.getInstance();
        }
        return instance;
    }

    /**
     * 通知播放列表观察者刷新
     */
    private void refreshPlaylist() {
        // Playlist observers receive change code 4 through postNotify.
        ObserverCenter.getInstance().postNotify(
                ObserverType.OBSERVER_PLAYLIST,
                new ObserverCenter.ObserverCallback<PlaylistObserver>() {
                    @Override
                    public void call() {
                        ob.onPlaylistChanged(4);
                    }
                });
    }

    /**
     * addBook's "fav" call also logs the MarkFav event, while removeBook's "ufav" call only goes
     * to ActionLogger, with empty strings around the id.
     */
    private void reportFavAction(String action, long id) {
        if (action == "fav") {
            DeviceInfo.logEvent("MarkFav");
        }
        ActionLogger.log(action, StringUtils.EMPTY, id, StringUtils.EMPTY);
    }

    /**
     * 删除书籍
     */
    public final boolean removeBook(long bookId) {
        boolean result = store.removeFavorites(bookId);
        // A failed removal neither notifies observers nor logs.
        if (result) {
            refreshPlaylist();
            reportFavAction("ufav", bookId);
        }
        return result;
    }

    /**
     * 获取收藏书籍总数
     */
    public final int getFavCount() {
        return store.countFavorites();
    }

    /**
     * 添加一本书籍到收藏列表
     */
    public final boolean addBook(BookBean bean) {
        // The time is stored as whole seconds in an int, so 1,700,000,000,123 ms becomes
        // 1,700,000,000.
        FavEntity entity = new FavEntity(bean,
                (int) (System.currentTimeMillis() / 1000));
        boolean result = store.insertFavorite(entity);
        if (result) {
            refreshPlaylist();
            reportFavAction("fav", bean.bookId);
            // The tip flag is written only after a successful insert.
            ConfigStore.saveBoolean("ixrovik_setting",
                    "mine_ts_favorite_tip_show", true, true);
        }
        return result;
    }

    /**
     * 判断是否已收藏书籍
     */
    public final boolean isFav(long bookId) {
        return store.isFavorite(bookId);
    }

    public final int[] getFavIds() {
        return store.getFavoriteBookIds();
    }

    /**
     * 获取收藏列表
     */
    public final List<FavEntity> getFavList() {
        // Any Throwable from the store gives null, so callers must tell null apart from an empty
        // list.
        try {
            return store.getFavorites();
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * 移动收藏列表
     */
    public final boolean moveFav(int fromIndex, int toIndex) {
        return store.moveFav(fromIndex, toIndex);
    }

    /**
     * 更新单个收藏项
     */
    public final boolean updateFav(FavEntity entity) {
        return store.updateFavorite(entity);
    }

    /**
     * 保存收藏列表
     */
    public final boolean saveFavList(List<FavEntity> data) {
        // The whole list goes to the store's updateFavCounts, and its result is returned
        // unchanged.
        return store.updateFavCounts(data);
    }

    /**
     * 更新或设置本地收藏标志
     */
    public final boolean setFavFlag(long sid, boolean fav) {
        return store.updateFavUpdateFlag(sid, fav);
    }
}
