package cn.zenrevik.ixrovik.util;

import android.content.Context;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.player.App;

/**
 * Toasts of the old audiobook pages, and a few checks they make before showing one.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(String text) {
        ToastUtils.show(text);
    }

    public static void showToast(String text) {
        ToastUtils.show(text);
    }

    public static void showLong(String text) {
        ToastUtils.showLong(text);
    }

    /** Shows a toast, long or short. */
    public static void show(Context context, String text, boolean longDuration) {
        ToastUtils.show(text, longDuration);
    }

    /** The current time. */
    public static DateHelper getDateHelperInstance() {
        return new DateHelper();
    }

    /** True when external storage is mounted. */
    public static boolean hasSdCard() {
        return SdCardUtils.isSdCardAvailable();
    }

    public static boolean isAppInstalled(String packageName) {
        return App.getInstance() != null && PackageUtils.isAppInstalled(App.getInstance(), packageName);
    }
}
