/*
 * Shows a transparent, non-focusable popup holding a centred ProgressBar over an anchor view's
 * window. showCenter shows it at once if the anchor already has a window token, and otherwise
 * posts one retry to the anchor. dismiss passes to PopupWindow only while the popup is showing.
 */
package cn.zenrevik.ui.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/** A spinner shown in the middle of a page while it loads. */
public class LoadingPopupWindow extends PopupWindow {

    public LoadingPopupWindow(Context context) {
        super(context);
        FrameLayout content = new FrameLayout(context);
        ProgressBar progress = new ProgressBar(context);
        content.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup neither takes focus nor handles touches outside itself, so input stays with
        // the page underneath while the spinner is up.
        setFocusable(false);
        setOutsideTouchable(false);
    }

    /** Shows the spinner centred over anchor's window (once anchor is attached to one). */
    public void showCenter(final View anchor) {
        if (anchor == null || isShowing()) {
            return;
        }
        // showAtLocation needs the anchor's window token, and a view not yet attached has none, so
        // the show is put off by one post.
        if (anchor.getWindowToken() != null) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
            return;
        }
        anchor.post(new Runnable() {
            @Override
            public void run() {
                // This is checked again because the anchor may still be detached when the Runnable
                // runs, or the popup may have been shown meanwhile. In either case nothing is
                // shown and there is no further retry.
                if (anchor.getWindowToken() != null && !isShowing()) {
                    showAtLocation(anchor, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Repeated dismiss calls return without effect.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
