package cn.zenrevik.show.base.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen sizes of the live host activity. */
public final class ScreenUtils {

    private static int statusBarHeight;

    private ScreenUtils() {
    }

    /** Remembers the status bar height measured by the host activity. */
    public static void setStatusBarHeight(int height) {
        statusBarHeight = height;
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    /** The side of a cropped head picture: the screen width, at most 640 pixels. */
    public static int getCropSize() {
        return Math.min(640, DeviceInfo.screenWidth > 0 ? DeviceInfo.screenWidth : 640);
    }

    /** The activity's display height, without the status bar. */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels - statusBarHeight;
    }
}
