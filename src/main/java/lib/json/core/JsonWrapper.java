package lib.json.core;

import com.alibaba.fastjson.JSONObject;

/**
 * A parsed JSON object with typed reads. Missing keys read as null, false or 0.
 */
public class JsonWrapper extends JsonNode {

    public JsonWrapper(JSONObject object) {
        super(object);
    }

    public boolean containsKey(String key) {
        return object.containsKey(key);
    }

    /** The raw value under key, or null. */
    public Object get(String key) {
        return object.get(key);
    }

    public boolean getBoolean(String key) {
        return object.getBooleanValue(key);
    }

    public int getInt(String key) {
        return object.getIntValue(key);
    }

    public int getInteger(String key) {
        return getInt(key);
    }

    /** The object under key, or null when there is none. */
    public JsonWrapper getJsonObject(String key) {
        JSONObject child = object.getJSONObject(key);
        return child == null ? null : new JsonWrapper(child);
    }
}
