package cn.zenrevik.base.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Flat reads of JSON answers: an object as a map of strings (nested values keep their JSON
 * text), an array as a list of strings, and null-safe field reads.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * The members of a JSON object, each value as text (nested objects and arrays as JSON).
     * Returns null when text is not a JSON object.
     */
    public static Map<String, String> toMap(String text) {
        if (text == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(text.trim()).nextValue();
            if (!(value instanceof JSONObject)) {
                return null;
            }
            JSONObject obj = (JSONObject) value;
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object v = obj.opt(key);
                map.put(key, v == null || v == JSONObject.NULL ? "" : String.valueOf(v));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    public static Map<String, String> parseToMap(String text) {
        return toMap(text);
    }

    public static Map<String, String> parseMap(String text) {
        return toMap(text);
    }

    public static Map<String, String> jsonToMap(String text) {
        return toMap(text);
    }

    /** The map as a JSON object. */
    public static String mapToJson(Map<String, ?> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    /** The elements of a JSON array, each as text (objects as JSON); null when text is not an array. */
    public static ArrayList<String> toList(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(text.trim());
            ArrayList<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(String.valueOf(array.opt(i)));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject obj, String key) {
        return optString(obj, key, "");
    }

    public static String optString(JSONObject obj, String key, String def) {
        return obj == null ? def : obj.optString(key, def);
    }

    public static int optInt(JSONObject obj, String key, int def) {
        return obj == null ? def : obj.optInt(key, def);
    }

    public static int getInt(JSONObject obj, String key, int def) {
        return optInt(obj, key, def);
    }

    public static float getFloat(JSONObject obj, String key, float def) {
        return obj == null ? def : (float) obj.optDouble(key, def);
    }

    /** The number under key, or 0. */
    public static long getNumber(JSONObject obj, String key) {
        return obj == null ? 0L : obj.optLong(key, 0L);
    }

    public static JSONObject getObject(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONObject(key);
    }

    public static JSONArray getArray(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONArray(key);
    }

    public static JSONArray getJSONArray(JSONObject obj, String key) {
        return getArray(obj, key);
    }
}
