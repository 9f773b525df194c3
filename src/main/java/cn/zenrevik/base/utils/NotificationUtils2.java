package cn.zenrevik.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.app.NotificationManagerCompat;

/**
 * Status bar icon colour of the current page (dark icons on light pages, light icons on dark
 * ones; the CD pages are dark) and whether the app may show notifications.
 */
public final class NotificationUtils2 {
    private static boolean cdMode;

    private NotificationUtils2() {
    }

    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Checks again whether notifications are allowed, e.g. back from the system settings. */
    public static boolean checkNotificationEnabled(Context context) {
        return isNotificationEnabled(context);
    }

    private static void setDarkIcons(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Whether the status bar shows dark icons now. */
    public static boolean hasDarkIcons(Activity activity) {
        return activity != null && activity.getWindow() != null
                && (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    // ---- dark icons, for light pages ----

    public static void setStatusBarDarkFont(Activity activity) {
        setDarkIcons(activity, true);
    }

    public static void setLightStatusBar(Activity activity) {
        setDarkIcons(activity, true);
    }

    public static void setStatusBarLight(Activity activity) {
        setDarkIcons(activity, true);
    }

    // ---- light icons, for dark pages ----

    public static void setStatusBarLightFont(Activity activity) {
        setDarkIcons(activity, false);
    }

    public static void setDarkStatusBar(Activity activity) {
        setDarkIcons(activity, false);
    }

    public static void setStatusBarDark(Activity activity) {
        setDarkIcons(activity, false);
    }

    /** Back to the system's light icons. */
    public static void clear(Activity activity) {
        setDarkIcons(activity, false);
    }

    public static void cancelAll(Activity activity) {
        clear(activity);
    }

    public static void resetStatusBar(Activity activity) {
        clear(activity);
    }

    // ---- the page's own colour ----

    /** The CD pages are dark: while set, refreshing gives light icons. */
    public static void setCdMode(boolean cd) {
        cdMode = cd;
    }

    /** Applies the icons of an ordinary page: dark ones, or light ones in CD mode. */
    public static void refresh(Activity activity) {
        setDarkIcons(activity, !cdMode);
    }

    public static void updateStatusBar(Activity activity) {
        refresh(activity);
    }
}
