package cn.zenrevik.base.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts the app's services; from Android 8 a service started from the background must be a
 * foreground one.
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    /** Starts the service; false when the system refuses it. */
    public static boolean startService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AppInfo2.foreground) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            return true;
        } catch (IllegalStateException | SecurityException e) {
            return false;
        }
    }
}
