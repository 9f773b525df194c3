package lib.json.core;

import com.alibaba.fastjson.JSONObject;

/**
 * A parsed JSON object, read by key.
 */
public class JsonNode {

    protected final JSONObject object;

    public JsonNode(JSONObject object) {
        this.object = object == null ? new JSONObject() : object;
    }

    /** The value under key as text (numbers and nested values in their JSON form), or null. */
    public String getString(String key) {
        return object.getString(key);
    }

    @Override
    public String toString() {
        return object.toJSONString();
    }
}
