package cn.zenrevik.show.ui.utils;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Watches the root view of the show activity to tell how much of the screen the soft keyboard
 * covers.
 */
public final class RootViewHelper {

    private static final RootViewHelper INSTANCE = new RootViewHelper();

    private FrameLayout rootView;
    private int screenHeight;
    private int keyboardHeight;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    measureKeyboard();
                }
            };

    private RootViewHelper() {
    }

    public static RootViewHelper getInstance() {
        return INSTANCE;
    }

    /** Starts watching {@code root}; {@code screenHeight} is the full screen height in pixels. */
    public void attach(FrameLayout root, int screenHeight) {
        detach();
        this.rootView = root;
        this.screenHeight = screenHeight;
        if (root != null) {
            root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void detach() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            rootView = null;
        }
        keyboardHeight = 0;
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    /** Height of the soft keyboard in pixels, 0 while it is hidden. */
    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardShown() {
        return keyboardHeight > 0;
    }

    private void measureKeyboard() {
        if (rootView == null) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int covered = screenHeight - visible.bottom;
        // Less than an eighth of the screen is a navigation bar, not a keyboard.
        keyboardHeight = covered > screenHeight / 8 ? covered : 0;
    }
}
