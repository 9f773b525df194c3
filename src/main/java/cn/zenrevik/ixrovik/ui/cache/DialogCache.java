package cn.zenrevik.ixrovik.ui.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialogs kept between shows; dropped (set to null) when the main screen closes.
 */
public class DialogCache {
    /** The cache, created on first use. */
    public static DialogCache _inst;

    private final Map<String, Object> entries = new HashMap<>();

    public static synchronized DialogCache getInstance() {
        if (_inst == null) {
            _inst = new DialogCache();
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
