package support.view.statusbar.tint;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar on systems that draw it translucent (Android 4.4): a view of the status
 * bar's height is laid behind it at the top of the window's decor view. On Android 5 and later
 * the window's status bar colour is set directly.
 */
public class StatusBarTintManager {

    private final Activity activity;
    private View tintView;
    private boolean tintEnabled;

    public StatusBarTintManager(Activity activity) {
        this.activity = activity;
    }

    /** Shows or hides the tint. */
    public void setTintEnabled(boolean enabled) {
        tintEnabled = enabled;
        View view = tintView();
        if (view != null) {
            view.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** Tints the status bar with a colour resource. */
    public void setTintResource(int colorRes) {
        if (activity == null) {
            return;
        }
        setTintColor(activity.getResources().getColor(colorRes));
    }

    /** Tints the status bar with an ARGB colour. */
    public void setTintColor(int color) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            return;
        }
        View view = tintView();
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    private View tintView() {
        if (tintView != null || activity == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return tintView;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight(activity.getResources()));
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setVisibility(tintEnabled ? View.VISIBLE : View.GONE);
        decor.addView(tintView);
        return tintView;
    }

    private static int statusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
