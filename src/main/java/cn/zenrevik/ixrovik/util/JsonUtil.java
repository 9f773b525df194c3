package cn.zenrevik.ixrovik.util;

import com.alibaba.fastjson.JSON;

import lib.json.core.JsonWrapper;

import org.json.JSONObject;

/**
 * JSON to beans and back (fastjson), and null-safe reads of {@link JSONObject}.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /** Parses a JSON object; throws a runtime exception for text that is not one. */
    public static JsonWrapper parse(String json) {
        return new JsonWrapper(JSON.parseObject(json));
    }

    /** Maps JSON onto a bean of type; null for empty text. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return JSON.parseObject(json, type);
    }

    public static <T> T parse(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    /** The bean (or string, list, map) as JSON text. */
    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    public static String toJsonString(Object value) {
        return toJson(value);
    }

    /** The value under key as text, or "" when obj or the key is missing. */
    public static String optString(JSONObject obj, String key) {
        return obj == null ? "" : obj.optString(key, "");
    }

    public static String getString(JSONObject obj, String key) {
        return optString(obj, key);
    }

    public static int optInt(JSONObject obj, String key, int def) {
        return obj == null ? def : obj.optInt(key, def);
    }

    public static long optLong(JSONObject obj, String key) {
        return obj == null ? 0L : obj.optLong(key, 0L);
    }
}
