package cn.zenrevik.base.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window settings of activities.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Puts the window back to the normal state for pages with input fields: not full screen and
     * resized above the soft keyboard, then lays it out again.
     */
    public static void refreshWindow(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.getDecorView().requestLayout();
    }

    /**
     * Turns the secure flag of the activity's window on or off: while on, the window's content
     * (such as a password being typed) is kept out of screenshots and the recent apps screen.
     */
    public static void setActivityFlag(Activity activity, boolean secure) {
        if (activity == null) {
            return;
        }
        if (secure) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
