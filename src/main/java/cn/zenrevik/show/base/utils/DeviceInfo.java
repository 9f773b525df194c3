package cn.zenrevik.show.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.zenrevik.player.App;

/**
 * The device as the live pages need it: screen size (portrait, width the shorter side), model,
 * hardware and memory.
 */
public final class DeviceInfo {

    /** Screen width in pixels. */
    public static int WIDTH;
    public static int screenWidth;
    public static int screenHeight;
    /** Same as {@link #WIDTH}. */
    public static int f;
    /** Total memory in bytes; 0 when unknown. */
    public static long totalRam;

    static {
        Context context = App.getInstance();
        if (context != null) {
            setSize(context.getResources().getDisplayMetrics());
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                manager.getMemoryInfo(info);
                totalRam = info.totalMem;
            }
        }
    }

    private DeviceInfo() {
    }

    private static void setSize(DisplayMetrics metrics) {
        screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        WIDTH = screenWidth;
        f = screenWidth;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /** Reads the screen size again, from the activity's display. */
    public static void updateScreenSize(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setSize(metrics);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    /** Whether the app runs in voice-only mode (no video); this app shows video. */
    public static boolean isVoiceMode() {
        return false;
    }
}
