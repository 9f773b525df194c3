package cn.zenrevik.mod.comment.runner;

import app.user.social.SocialUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads the comment server's short answers, which come encrypted for SocialUtils.decryptString:
 * {"result":"ok"} (or the bare text "ok") is success; an answer that does not decrypt is not.
 */
final class CommentResponse {

    private CommentResponse() {
    }

    static boolean isOk(byte[] data) {
        String text = SocialUtils.decryptString(new String(data, StandardCharsets.UTF_8));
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
