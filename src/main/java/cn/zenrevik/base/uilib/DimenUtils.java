package cn.zenrevik.base.uilib;

import android.content.Context;

/**
 * dp to pixels for the comment pages.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dp(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dip2px(float dp) {
        return DensityUtils.dip2px(dp);
    }
}
