/*
 * Converts dp and sp to whole pixels. The base UI library converts dp, and sp is scaled here by
 * the screen's font scale.
 */
package cn.zenrevik.jx.base.utils;

import android.content.Context;

/** Sizes in pixels from dp and sp, for the context's screen. */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return cn.zenrevik.base.uilib.DensityUtils.dip2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int spToPx(Context context, int sp) {
        // scaledDensity includes the user's font size. Adding 0.5 before the cast rounds, e.g.
        // 14sp at 2.625 gives 36.75 + 0.5, which becomes 37.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
}
