package cn.zenrevik.show.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * View helpers of the live rooms: soft keyboard, releasing view trees, click debouncing and the
 * cached screen size.
 */
public final class LayoutUtil {

    /** Screen width in pixels, refreshed by {@link #refreshScreenSize()}. */
    public static int screenWidth;
    /** Screen height in pixels, refreshed by {@link #refreshScreenSize()}. */
    public static int screenHeight;

    private static long lastClickTime;

    private LayoutUtil() {
    }

    /** Hides the soft keyboard opened for the focused view of the activity. */
    public static void hideSoftInput(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            focus = ((Activity) context).getWindow().getDecorView();
        }
        hideSoftInput(focus);
    }

    /** Hides the soft keyboard opened for the window of the view. */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context) {
        hideSoftInput(context);
    }

    /**
     * Drops listeners and images of the whole tree so a closed room does not keep its bitmaps
     * and callbacks alive.
     */
    public static void releaseView(View view) {
        if (view == null) {
            return;
        }
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
        view.setOnTouchListener(null);
        view.setOnLongClickListener(null);
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseView(group.getChildAt(i));
            }
        }
    }

    public static void unbindViews(View view) {
        releaseView(view);
    }

    /**
     * True when the previous click came less than {@code interval} ms ago; the call counts as a
     * click either way.
     */
    public static boolean isFastClick(int interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }

    /** Reads the current screen size into {@link #screenWidth} and {@link #screenHeight}. */
    public static void refreshScreenSize() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
