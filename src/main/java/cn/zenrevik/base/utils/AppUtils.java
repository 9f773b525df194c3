package cn.zenrevik.base.utils;

import android.app.Activity;

import cn.zenrevik.player.App;

/**
 * App-wide facts of the live-show module: the server time last seen, whether the user is picking
 * a picture, and installed apps.
 */
public final class AppUtils {
    /** The server's time (ms) from the last answer that carried it; 0 before any. */
    public static long serverTime;
    private static boolean picking;

    private AppUtils() {
    }

    /** Makes sure the device facts (screen, ids) are read. */
    public static void initDeviceInfo() {
        DisplayUtils.initScreenInfo();
    }

    /** While picking a picture the activity is paused by the picker, not by the user leaving. */
    public static void setPicking(Activity activity, boolean isPicking) {
        picking = isPicking;
    }

    public static boolean isPicking() {
        return picking;
    }

    public static boolean isInstalled(String packageName) {
        return PackageUtils.isInstalled(App.getInstance(), packageName);
    }
}
