/*
 * Shows a short toast through the application context and does nothing for a null context or a
 * null or empty message.
 */
package cn.zenrevik.show.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts for the live-show pages.
 */
public final class XCToastUtils {

    private XCToastUtils() {
    }

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
