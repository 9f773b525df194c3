package cn.zenrevik.ixrovik.ui.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Theme resources kept while the app runs; dropped (set to null) when the main screen closes.
 */
public class ThemeCache {
    /** The cache, created on first use. */
    public static ThemeCache _inst;

    private final Map<String, Object> entries = new HashMap<>();

    public static synchronized ThemeCache getInstance() {
        if (_inst == null) {
            _inst = new ThemeCache();
        }
        return _inst;
    }

    public synchronized void put(String key, Object value) {
        entries.put(key, value);
    }

    public synchronized Object get(String key) {
        return entries.get(key);
    }
}
