package cn.zenrevik.base.uilib;

import android.content.res.Resources;

/**
 * Sizes of views drawn in code.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /** dp in pixels of this screen, rounded. */
    public static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
