package cn.zenrevik.mod.comment.runner;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads the comment server's short answers: {"result":"ok"} (or the bare text "ok") is success.
 */
final class CommentResponse {

    private CommentResponse() {
    }

    static boolean isOk(byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8).trim();
        if ("ok".equalsIgnoreCase(text)) {
            return true;
        }
        try {
            return "ok".equalsIgnoreCase(new JSONObject(text).optString("result"));
        } catch (JSONException e) {
            return false;
        }
    }
}
