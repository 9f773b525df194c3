package cn.zenrevik.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * One shared popup that fades in over a view, stays for a while and fades out; a tap on it
 * runs the click listener set last and closes it.
 */
public final class AnimationPopupWindow {

    /** Hears a tap on the popup. */
    public interface OnClickListener {
        void onClick();
    }

    private static final int FADE_DURATION = 250;

    private static AnimationPopupWindow instance;

    private PopupWindow popupWindow;
    private OnClickListener clickListener;
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private AnimationPopupWindow() {
    }

    public static synchronized AnimationPopupWindow getInstance() {
        if (instance == null) {
            instance = new AnimationPopupWindow();
        }
        return instance;
    }

    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Shows content over parent at gravity, moved by x and y pixels, for showMillis
     * milliseconds (0 or less: until tapped). A popup still showing is replaced.
     */
    public void showMenuAtLocation(final View content, View parent, int x, int y, int gravity, int showMillis) {
        if (content == null || parent == null || parent.getWindowToken() == null) {
            return;
        }
        dismiss();
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickListener listener = clickListener;
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        content.setAlpha(0f);
        popupWindow.showAtLocation(parent, gravity, x, y);
        content.animate().alpha(1f).setDuration(FADE_DURATION).start();
        if (showMillis > 0) {
            content.postDelayed(dismissTask, showMillis);
        }
    }

    /** Closes the popup if it shows. */
    public void dismiss() {
        final PopupWindow window = popupWindow;
        popupWindow = null;
        if (window == null) {
            return;
        }
        final View content = window.getContentView();
        content.removeCallbacks(dismissTask);
        content.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        }).start();
    }
}
