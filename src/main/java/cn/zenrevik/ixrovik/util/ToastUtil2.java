package cn.zenrevik.ixrovik.util;

import android.content.Context;

import cn.zenrevik.base.uilib.ToastUtils;

/**
 * Shows a toast, long or short.
 */
public final class ToastUtil2 {

    private ToastUtil2() {
    }

    public static void show(Context context, String text, boolean longDuration) {
        ToastUtils.show(text, longDuration);
    }
}
