/*
 * Both helpers use the application context from App, so no activity is needed; the toast is always
 * short.
 */
package cn.zenrevik.ixrovik.resource;

import android.widget.Toast;

import cn.zenrevik.ixrovik.App;

/**
 * Resources and toasts of the older audiobook pages.
 */
public final class ResHelper {

    private ResHelper() {
    }

    public static int getColor(int colorRes) {
        return App.getContext().getResources().getColor(colorRes);
    }

    public static void showToast(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
