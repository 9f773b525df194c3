package cn.zenrevik.show.core.manager;

import java.util.HashMap;

/** Lists the live pages keep while the app runs, by key (a category id). */
public final class LiveCacheMgr {

    private final HashMap<Integer, Object> cacheMap = new HashMap<Integer, Object>();

    LiveCacheMgr() {
    }

    public HashMap<Integer, Object> getCacheMap() {
        return cacheMap;
    }
}
