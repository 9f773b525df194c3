package cn.zenrevik.mod.push.getui;

import android.content.Context;

import cn.zenrevik.mod.push.PushLog;

/**
 * Logs of messages that came through the Getui channel.
 */
public final class PushGetuiUtils {

    private PushGetuiUtils() {
    }

    public static void sendLog(Context context, String event, long msgId) {
        PushLog.sendPushLog(event, 0, msgId, "GETUI");
    }
}
