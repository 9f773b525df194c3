/*
 * Sends user actions from the web pages to the log uploader, one line per event.
 */
package lib.app.tingshu.log;

import android.text.TextUtils;

import app.log.LogUploader;

/**
 * User actions reported by the audiobook web pages.
 */
public final class UserActionLog {

    private static final String KIND = "USER_ACTION";

    private UserActionLog() {
    }

    public static void report(String eventId, String data) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // For id share and data x this sends EVENT:share|DATA:x; null data leaves DATA empty.
        LogUploader.sendLog(KIND, "EVENT:" + eventId + "|DATA:" + (data == null ? "" : data), 0);
    }
}
