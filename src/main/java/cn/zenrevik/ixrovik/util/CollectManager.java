package cn.zenrevik.ixrovik.util;

import cn.zenrevik.ixrovik.data.FavoriteManager;

/**
 * Loads the user's collections when the launcher starts.
 */
public final class CollectManager {
    /** The subscribed (favourite) books. */
    public static final int COLLECT_FAV_LIST = 1;

    private static final CollectManager INSTANCE = new CollectManager();

    private CollectManager() {
    }

    public static CollectManager getInstance() {
        return INSTANCE;
    }

    /** Loads a collection from the database. */
    public void load(int type) {
        if (type == COLLECT_FAV_LIST) {
            FavoriteManager.getInstance().getFavList();
        }
    }
}
