package cn.zenrevik.mod.search;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the voice search server's answer: {"text":…, "keywords":…, "song":…, "artist":…}, the
 * fields either at the top or inside "data".
 */
public final class VoiceResultJsonParser {

    private VoiceResultJsonParser() {
    }

    /** The recognised text and search terms; fields that are missing (or bad json) read as "". */
    public static VoiceSearchResult parse(String json) {
        VoiceSearchResult result = new VoiceSearchResult("", "", "", "");
        if (json == null) {
            return result;
        }
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                obj = data;
            }
            result.setContent(obj.optString("text", obj.optString("content")));
            result.setKey(obj.optString("keywords", obj.optString("key")));
            result.setSong(obj.optString("song"));
            result.setArtist(obj.optString("artist"));
        } catch (JSONException e) {
            // bad json: the empty result stands
        }
        return result;
    }
}
