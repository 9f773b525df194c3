/*
 * Holds the screen size read once when the class loads, with WIDTH as the shorter side and HEIGHT
 * as the longer side whatever the orientation.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import cn.zenrevik.player.App;

/**
 * Screen size in pixels (portrait: width the shorter side), read when the class loads.
 */
public final class ScreenUtils {
    public static final int WIDTH;
    public static final int HEIGHT;
    public static int screenWidth;
    public static int screenHeight;

    static {
        Context ctx = App.getInstance();
        // Uses the system resources when the app context is not ready yet.
        DisplayMetrics dm = (ctx != null ? ctx.getResources() : Resources.getSystem()).getDisplayMetrics();
        WIDTH = Math.min(dm.widthPixels, dm.heightPixels);
        HEIGHT = Math.max(dm.widthPixels, dm.heightPixels);
        screenWidth = WIDTH;
        screenHeight = HEIGHT;
    }

    private ScreenUtils() {
    }

    public static int dip2px(float dp) {
        // Rounds to the nearest pixel, so 10 dp at density 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
