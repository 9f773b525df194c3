package cn.zenrevik.ui.utils.psdinput;

import android.content.Context;

import cn.zenrevik.base.uilib.DensityUtils;

/**
 * dp to pixels for the password input views.
 */
public final class Util {

    private Util() {
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
