package cn.zenrevik.mod.push;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * What started the push service, and whether the app may show notifications.
 */
public final class PushHandler {
    /** True when another app started the push service. */
    public static boolean isStartBy3th;
    /** Package of the app that started the push service, or "default". */
    public static String startByPackage = "default";

    private PushHandler() {
    }

    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
