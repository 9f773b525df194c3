package cn.zenrevik.mod.comment.runner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the comment server's short answers: {"result":"ok"} (or the bare text "ok") is success.
 */
final class CommentResponse {

    private CommentResponse() {
    }

    static boolean isOk(String answer) {
        String text = answer.trim();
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
