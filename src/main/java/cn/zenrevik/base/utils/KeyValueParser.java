package cn.zenrevik.base.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value answers of the account servers: a JSON object, or "key=value" pairs joined by "&".
 */
public final class KeyValueParser {

    private KeyValueParser() {
    }

    /** The pairs of text as a map of strings, or null when text holds none. */
    public static Map<String, String> parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            return JsonUtils.toMap(trimmed);
        }
        Map<String, String> map = new HashMap<>();
        for (String pair : trimmed.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return map.isEmpty() ? null : map;
    }
}
