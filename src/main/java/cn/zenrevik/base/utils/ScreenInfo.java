package cn.zenrevik.base.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, read from the system display when first used.
 */
public final class ScreenInfo {
    public static int screenWidth;
    public static int screenHeight;
    /** The shorter side, the width the layouts are made for. */
    public static int width;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        width = Math.min(screenWidth, screenHeight);
    }

    private ScreenInfo() {
    }
}
