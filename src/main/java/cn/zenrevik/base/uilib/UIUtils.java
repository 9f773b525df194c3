package cn.zenrevik.base.uilib;

/**
 * dp to pixels for the audiobook pages.
 */
public final class UIUtils {

    private UIUtils() {
    }

    public static int dp2px(float dp) {
        return DensityUtils.dip2px(dp);
    }

    public static int dip2px(float dp) {
        return DensityUtils.dip2px(dp);
    }
}
