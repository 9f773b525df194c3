package cn.zenrevik.mod.push;

import android.content.Context;
import android.util.Log;

import app.database.LogDatabase;

/**
 * Logging of the push service: logcat for traces, the local log store for push events.
 */
public final class PushLog {
    public static final String TAG = "PushLog";

    private PushLog() {
    }

    /** The tag push traces are written under. */
    public static String getLogger() {
        return TAG;
    }

    public static void iPrint(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void ePrint(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** A push event: its name, message type, message id and extra text. */
    public static void sendPushLog(String event, int type, long msgId, String extra) {
        LogDatabase.insert("PUSH|" + event + "|TYPE:" + type + "|MSGID:" + msgId + "|" + (extra == null ? "" : extra));
    }

    public static void sendPushLog(Context context, String event, int type, long msgId, String extra) {
        sendPushLog(event, type, msgId, extra);
    }

    /** The push service was restarted or started by another app. */
    public static void sendChangePushLog(String event, int type, long msgId, String extra, String packageName) {
        sendPushLog(event, type, msgId, (extra == null ? "" : extra) + "|PKG:" + packageName);
    }
}
