package cn.zenrevik.ixrovik.ui.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * List data kept between page visits; dropped (set to null) when the main screen closes.
 */
public class ListCache {
    /** The cache, created on first use. */
    public static ListCache _inst;

    private final Map<String, Object> entries = new HashMap<>();

    public static synchronized ListCache getInstance() {
        if (_inst == null) {
            _inst = new ListCache();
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
