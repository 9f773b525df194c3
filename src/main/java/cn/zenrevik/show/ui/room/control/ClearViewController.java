package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * A side panel of a room (menu, list) that slides in over the room and out again.
 * Subclasses hand their panel to {@link #setMenuView(View)} and hear it come and go.
 */
public abstract class ClearViewController {

    private static final long SLIDE_MS = 250L;

    protected final Context context;
    /** The room view the panel belongs to. */
    protected View rootView;
    /** Tracks the slide animation; taps are ignored while it runs. */
    protected SlideListener myHideAnimationListener;

    private final boolean fromLeft;
    private View menuView;

    /**
     * @param fromLeft the panel slides in from the left edge, else from the right
     */
    public ClearViewController(Context context, View rootView, boolean fromLeft) {
        this.context = context;
        this.rootView = rootView;
        this.fromLeft = fromLeft;
    }

    protected void setMenuView(View view) {
        menuView = view;
        myHideAnimationListener = new SlideListener();
    }

    /** Whether the panel is on screen. */
    public boolean isShowing() {
        return menuView != null && menuView.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        if (menuView == null || isShowing()) {
            return;
        }
        menuView.setVisibility(View.VISIBLE);
        slide(true);
        onMenuViewShow();
    }

    public void closeMenu() {
        if (menuView == null || !isShowing()) {
            return;
        }
        slide(false);
    }

    /** The panel came on screen. */
    protected abstract void onMenuViewShow();

    /** The panel left the screen. */
    protected abstract void onMenuViewHide();

    private void slide(final boolean in) {
        float sign = fromLeft ? -1f : 1f;
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, in ? sign : 0f, Animation.RELATIVE_TO_SELF, in ? 0f : sign,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(SLIDE_MS);
        myHideAnimationListener.hiding = !in;
        animation.setAnimationListener(myHideAnimationListener);
        menuView.startAnimation(animation);
    }

    /** Follows the slide animation of the panel. */
    protected class SlideListener implements Animation.AnimationListener {
        private boolean running;
        boolean hiding;

        /** Whether the panel is still sliding. */
        public boolean isShowing() {
            return running;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            running = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            running = false;
            if (hiding && menuView != null) {
                menuView.setVisibility(View.GONE);
                onMenuViewHide();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
