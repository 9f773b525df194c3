/*
 * Adds a centred spinner to the chat frame when that frame is a ViewGroup, switches it between
 * visible and gone, and removes it on release. Without a ViewGroup frame, every call does nothing.
 */
package cn.zenrevik.show.ui.room.control;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over the chat frame of a landscape room while the room loads.
 */
public class LoadingControl {

    private final ViewGroup container;
    private ProgressBar progressBar;

    public LoadingControl(View chatFrame) {
        container = chatFrame instanceof ViewGroup ? (ViewGroup) chatFrame : null;
        if (container != null) {
            progressBar = new ProgressBar(container.getContext());
            // A new ProgressBar is visible by default, so the spinner shows from construction
            // until setVisible(false) is called.
            container.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void setVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void release() {
        if (progressBar != null && container != null) {
            container.removeView(progressBar);
        }
        progressBar = null;
    }
}
