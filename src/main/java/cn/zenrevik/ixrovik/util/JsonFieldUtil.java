package cn.zenrevik.ixrovik.util;

import org.json.JSONObject;

/**
 * Reads fields of server answers, giving the default for a missing field, a JSON null or a value
 * of another kind.
 */
public final class JsonFieldUtil {

    private JsonFieldUtil() {
    }

    public static String getString(JSONObject json, String key, String def) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    public static String optString(JSONObject json, String key, String def) {
        return getString(json, key, def);
    }

    public static int getInt(JSONObject json, String key, int def) {
        if (json == null || key == null || json.isNull(key)) {
            return def;
        }
        return json.optInt(key, def);
    }

    public static float getFloat(JSONObject json, String key, float def) {
        if (json == null || key == null || json.isNull(key)) {
            return def;
        }
        return (float) json.optDouble(key, def);
    }

    /** The object under key, or null. */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONObject(key);
    }
}
