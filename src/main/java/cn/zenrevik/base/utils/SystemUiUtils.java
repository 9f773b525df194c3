package cn.zenrevik.base.utils;

import android.app.Activity;

/**
 * Puts back the system bars of an ordinary page after a full-screen one.
 */
public final class SystemUiUtils {

    private SystemUiUtils() {
    }

    public static void refresh(Activity activity) {
        NotificationUtils2.refresh(activity);
    }
}
