package cn.zenrevik.base.utils;

import android.app.Activity;

/**
 * Puts back the status bar icons of an ordinary page.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void refreshStatusBar(Activity activity) {
        NotificationUtils2.refresh(activity);
    }
}
