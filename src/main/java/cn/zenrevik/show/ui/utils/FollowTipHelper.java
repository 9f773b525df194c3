/*
 * Shows a one-time notice after a follow and records in shared preferences that it was shown. show
 * checks shouldShow, then stores the flag, then shows a dialog when the context is an Activity or
 * a toast otherwise.
 */
package cn.zenrevik.show.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.show.ui.common.AlertDialog;

/**
 * After the first follow, tells the user once that followed singers are announced when they go
 * live.
 */
public final class FollowTipHelper {

    private static final String PREFS = "show_settings";
    private static final String KEY_SHOWN = "follow_tip_shown";

    private FollowTipHelper() {
    }

    public static boolean shouldShow(Context context) {
        // A null context gives false, so show does nothing for it.
        return context != null && !prefs(context).getBoolean(KEY_SHOWN, false);
    }

    public static void show(Context context) {
        if (!shouldShow(context)) {
            return;
        }
        // The flag is stored before anything is shown, so a later call returns early even if this
        // notice never appears.
        prefs(context).edit().putBoolean(KEY_SHOWN, true).apply();
        if (context instanceof android.app.Activity) {
            AlertDialog dialog = new AlertDialog((android.app.Activity) context, -1);
            dialog.setMessage("关注成功，主播开播时会通知你");
            dialog.setPositiveButton("知道了", null);
            dialog.show();
        } else {
            XCToastUtils.showToast(context, "关注成功，主播开播时会通知你");
        }
    }

    private static SharedPreferences prefs(Context context) {
        // Uses the application context so every caller reads and writes the same preferences file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
