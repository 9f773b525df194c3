/*
 * Keeps a view's height in step with the bottom edge of the window's visible area. attach
 * registers a global-layout listener, and each layout pass runs adjustLayout. adjustLayout
 * compares the current visible bottom with the last recorded one and adds the difference to the
 * view's height. detach unregisters the listener and clears the view, after which adjustLayout
 * does nothing.
 */
package cn.zenrevik.ixrovik.ui.square.publish;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Resizes the attached view by the change of the visible window bottom,
 * e.g. when the soft keyboard opens or closes.
 */
public class KeyboardAdjuster {
    private View rootView;
    private int keyboardBottom;
    private ViewTreeObserver observer;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            adjustLayout();
        }
    };

    private int visibleBottom() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    private void adjustLayout() {
        if (rootView == null) {
            return;
        }
        // Zero means no baseline has been recorded yet. The first pass stores the baseline and
        // makes no change.
        if (keyboardBottom == 0) {
            keyboardBottom = visibleBottom();
        }
        int currentBottom = visibleBottom();
        if (currentBottom != keyboardBottom) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            if (params != null) {
                // A MATCH_PARENT height is replaced with a fixed value. For example, with height
                // 1800, baseline 2000 and current bottom 1200, the new height is 1800 + 1200 -
                // 2000 = 1000. Later passes then take the else branch.
                if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    params.height = rootView.getHeight() + currentBottom - keyboardBottom;
                } else {
                    params.height = params.height + (currentBottom - keyboardBottom);
                }
            }
            rootView.requestLayout();
            // Stores the new bottom as the baseline so that the next pass applies only further
            // changes.
            keyboardBottom = currentBottom;
        }
    }

    public void attach(View rootView) {
        if (rootView == null) {
            return;
        }
        this.rootView = rootView;
        observer = rootView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    public void detach() {
        if (rootView != null) {
            // Removes the listener through the saved observer while it is alive. Otherwise it uses
            // the view's current observer, because removing from an observer that is no longer
            // alive throws IllegalStateException.
            if (observer != null && observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(layoutListener);
            } else if (rootView.getViewTreeObserver().isAlive()) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }
        rootView = null;
    }
}
