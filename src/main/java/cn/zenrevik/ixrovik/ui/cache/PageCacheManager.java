package cn.zenrevik.ixrovik.ui.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages kept in memory by key while the app runs; cleared when the main screen closes.
 */
public class PageCacheManager {
    private static PageCacheManager instance;

    private final Map<String, Object> pages = new HashMap<>();

    public static synchronized PageCacheManager getInstance() {
        if (instance == null) {
            instance = new PageCacheManager();
        }
        return instance;
    }

    public synchronized void put(String key, Object page) {
        pages.put(key, page);
    }

    public synchronized Object get(String key) {
        return pages.get(key);
    }

    public synchronized void clear() {
        pages.clear();
    }
}
