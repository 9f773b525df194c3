package app.core.base.data;

import cn.zenrevik.ixrovik.db.CacheManager;

/**
 * Housekeeping of the local data cache at start-up: expired entries of the short-lived
 * categories are removed.
 */
public final class LocalCacheManager {
    private static final LocalCacheManager INSTANCE = new LocalCacheManager();
    /** Categories whose entries are only worth keeping while fresh. */
    static final String[] SHORT_LIVED = {"QUKU_CACHE", "MINE_CACHE", "WX_CACHE", "HTTP_CACHE"};

    private boolean initialized;

    private LocalCacheManager() {
    }

    public static LocalCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        for (String category : SHORT_LIVED) {
            CacheManager.getInstance().clearExpired(category);
        }
    }
}
