package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: the visible part of the window shrinks by
 * the keyboard's height while it shows.
 */
public class SoftKeyboardHelper {

    /** Told when the keyboard shows (with its height) or hides (height 0). */
    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible);
    }

    /** A change of less than this share of the window is not a keyboard (e.g. a status bar). */
    private static final float MIN_KEYBOARD_RATIO = 0.15f;

    private View decorView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private int lastHeight = -1;

    public SoftKeyboardHelper() {
    }

    /** Starts watching; a helper watches one window at a time. */
    public void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        releaseListener();
        if (activity == null || listener == null) {
            return;
        }
        decorView = activity.getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decorView.getWindowVisibleDisplayFrame(visible);
                int total = decorView.getRootView().getHeight();
                int hidden = total - visible.bottom;
                int keyboard = hidden > total * MIN_KEYBOARD_RATIO ? hidden : 0;
                if (keyboard != lastHeight) {
                    boolean first = lastHeight < 0;
                    lastHeight = keyboard;
                    if (!first || keyboard > 0) {
                        listener.onSoftKeyBoardChange(keyboard, keyboard > 0);
                    }
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void releaseListener() {
        if (decorView != null && layoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        decorView = null;
        layoutListener = null;
        lastHeight = -1;
    }
}
