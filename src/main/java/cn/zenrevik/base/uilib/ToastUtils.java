/*
 * Every public overload funnels into show(CharSequence, boolean), which drops empty text or a
 * missing application instance and otherwise runs showNow on the main thread. It calls showNow
 * directly when already on the main looper and posts it through the main-looper handler otherwise.
 * showNow cancels the toast held in the shared static field before creating and showing the next
 * one. Resource-id overloads resolve their string through the application instance first.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenrevik.player.App;

/**
 * Short messages at the bottom of the screen. Any thread may call; the toast is shown on the
 * main thread, and a new message replaces the one still showing. The many names of the call
 * sites all end in show(CharSequence, boolean).
 */
public final class ToastUtils {

    /**
     * Bound to the main looper, so work posted from background threads runs where toasts are
     * created and shown.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside showNow, which always runs on the main thread, so it needs no
     * locking.
     */
    private static Toast current;

    private ToastUtils() {
    }

    /** Shows text, for a long time when longDuration; empty text shows nothing. */
    public static void show(final CharSequence text, final boolean longDuration) {
        // A failed resource lookup from text() also stops here, because TextUtils.isEmpty treats
        // null as empty.
        if (TextUtils.isEmpty(text) || App.getInstance() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, longDuration);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showNow(text, longDuration);
                }
            });
        }
    }

    /**
     * Cancels before the reference is replaced; otherwise the previous toast would stay visible
     * with nothing left to cancel it.
     */
    private static void showNow(CharSequence text, boolean longDuration) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(App.getInstance(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        current.show();
    }

    /**
     * Gives null without an application instance, and show then drops the message as empty.
     */
    private static String text(int resId) {
        return App.getInstance() != null ? App.getInstance().getString(resId) : null;
    }

    public static void show(String text) {
        show(text, false);
    }

    public static void show(int resId) {
        show(text(resId), false);
    }

    /**
     * Prefers the caller's context; a null context falls back to the application's resources.
     */
    public static void show(Context context, int resId, boolean longDuration) {
        show(context != null ? context.getString(resId) : text(resId), longDuration);
    }

    public static void showLong(String text) {
        show(text, true);
    }

    public static void showLong(int resId) {
        show(text(resId), true);
    }

    public static void showToast(String text) {
        show(text, false);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showMessage(String text) {
        show(text, false);
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showError(String text) {
        show(text, false);
    }

    public static void showTip(String text) {
        show(text, false);
    }

    public static void showText(String text) {
        show(text, false);
    }

    public static void showToastText(String text) {
        show(text, false);
    }

    public static void showTextToast(String text) {
        show(text, false);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showResToast(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showResWarning(int resId) {
        show(resId);
    }

    public static void showStringRes(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showResourceError(int resId) {
        show(resId);
    }

    public static void showSuccess(int resId) {
        show(resId);
    }
}
