/*
 * Every method here funnels into sendLog, which inserts one "FEE|kind|code|content" line into
 * LogDatabase. The methods without a code argument pass 0, and reportFailure builds its content
 * from an HttpResult.
 */
package app.log;

import app.database.LogDatabase;
import cn.zenrevik.base.http.HttpResult;

/**
 * Fee and behaviour logs ("kind|code|content"). They are kept in the local log store only; no
 * log is sent to a server.
 */
public final class LogUploader {

    private LogUploader() {
    }

    public static void sendLog(String kind, String content, int code) {
        // For example, sendLog("PLAY_MUSIC", "x", 200) stores "FEE|PLAY_MUSIC|200|x". Null content
        // becomes empty, but a null kind prints as "null".
        LogDatabase.insert("FEE|" + kind + "|" + code + "|" + (content == null ? "" : content));
    }

    public static void upload(String kind, String content, int code) {
        sendLog(kind, content, code);
    }

    public static void uploadLog(String kind, String content, int code) {
        sendLog(kind, content, code);
    }

    public static void send(String kind, String content, int code) {
        sendLog(kind, content, code);
    }

    public static void sendErrorLog(String kind, String content, int code) {
        sendLog(kind, content, code);
    }

    public static void upload(String kind, String content) {
        sendLog(kind, content, 0);
    }

    public static void sendClickLog(String kind, String content) {
        sendLog(kind, content, 0);
    }

    /** A failed request: the result's code and message. */
    public static void reportFailure(String kind, HttpResult result, String extra) {
        // With a null result the code stays 0 and there is no ERROR part, so extra "a" gives
        // content "|a".
        StringBuilder sb = new StringBuilder();
        int code = 0;
        if (result != null) {
            code = result.code;
            sb.append("ERROR:").append(result.errorMessage);
        }
        if (extra != null) {
            sb.append('|').append(extra);
        }
        sendLog(kind, sb.toString(), code);
    }
}
