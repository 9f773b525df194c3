package cn.zenrevik.show.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Sizes and the status bar of the live pages. Sizes come from the app's
 * {@link cn.zenrevik.base.uilib.DensityUtils}. The status-bar mode is 1 for dark icons on a light
 * bar and 2 for light icons over a dark picture (the live rooms).
 */
public final class DensityUtils {

    /** Dark icons on a light status bar. */
    public static final int MODE_LIGHT = 1;
    /** Light icons over a dark page. */
    public static final int MODE_DARK = 2;

    private DensityUtils() {
    }

    public static int dip2px(float dp) {
        return cn.zenrevik.base.uilib.DensityUtils.dip2px(dp);
    }

    public static int dp(float dp) {
        return dip2px(dp);
    }

    public static int getStatusBarHeight(Context context) {
        return cn.zenrevik.base.uilib.DensityUtils.getStatusBarHeight(context);
    }

    /** The width of text drawn in the view's font and size, in pixels. */
    public static float measureTextWidth(TextView view, String text) {
        if (view == null || text == null) {
            return 0;
        }
        Paint paint = new Paint(view.getPaint());
        return paint.measureText(text);
    }

    /** Sets the status bar icons for the mode (MODE_LIGHT or MODE_DARK). */
    public static void setStatusBarMode(Activity activity, int mode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mode == MODE_LIGHT) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void applyScreenMode(Activity activity, int mode) {
        setStatusBarMode(activity, mode);
    }

    public static void adjust(Activity activity, int mode) {
        setStatusBarMode(activity, mode);
    }

    public static void setWindowMode(Activity activity, int mode) {
        setStatusBarMode(activity, mode);
    }

    /** Lets the page draw under a translucent status bar. */
    public static void setTranslucentStatus(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** Lets the page draw under a fully transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Moves a view drawn under the status bar down by the bar's height. */
    public static void fitStatusBar(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        int height = getStatusBarHeight(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += height;
            view.setLayoutParams(params);
        } else {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(),
                    view.getPaddingBottom());
        }
    }
}
