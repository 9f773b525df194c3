package cn.zenrevik.ui.cdmusic.utils;

import android.content.Context;

import cn.zenrevik.base.uilib.DensityUtils;

/**
 * Sizes of the CD pages.
 */
public final class CDUtils {

    private CDUtils() {
    }

    /** Status bar height in pixels. */
    public static int getStatusHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }
}
