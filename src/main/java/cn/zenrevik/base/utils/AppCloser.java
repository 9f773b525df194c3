package cn.zenrevik.base.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Last steps before the process ends: the app's notifications go away.
 */
public final class AppCloser {

    private AppCloser() {
    }

    public static void close(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
