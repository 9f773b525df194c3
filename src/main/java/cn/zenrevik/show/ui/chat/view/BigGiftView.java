/*
 * Plays one-shot gift animations on a root view: either sliding it horizontally across an area or
 * scaling it up from a fifth of its size while it fades out. The constructor finds or creates the
 * picture view and hides the root. Each animate call first binds the gift picture and makes the
 * root visible. It then starts an animator whose end hides the root again before passing the end
 * event on to the caller's listener.
 */
package cn.zenrevik.show.ui.chat.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.ui.chat.command.GiftCmd;

/**
 * The big gift animations: a car driving through the chat area, or the New Year gift growing in
 * the middle of the room.
 */
public class BigGiftView {

    /**
     * Time for one pass from the right edge of the area to the left edge.
     */
    private static final long DRIVE_MS = 3000L;
    private static final long GROW_MS = 2500L;

    private final View root;
    private SimpleDraweeView pictureView;

    public BigGiftView(View root) {
        this.root = root;
        // A picture view passed as root is used directly; a group gets a new square picture view;
        // any other view leaves pictureView null, so bind loads no image.
        if (root instanceof SimpleDraweeView) {
            pictureView = (SimpleDraweeView) root;
        } else if (root instanceof ViewGroup) {
            pictureView = new SimpleDraweeView(root.getContext());
            // Half the screen width, for example 540 px on a 1080 px wide screen.
            int size = root.getResources().getDisplayMetrics().widthPixels / 2;
            ((ViewGroup) root).addView(pictureView, new ViewGroup.LayoutParams(size, size));
        }
        // INVISIBLE rather than GONE keeps the view laid out, so getTop and getWidth still hold
        // real values for the drive.
        root.setVisibility(View.INVISIBLE);
    }

    /** Drives the car of the gift from the right to the left edge of {@code area}. */
    public void updateAndStartAnimate(GiftCmd cmd, Rect area, Animator.AnimatorListener listener) {
        bind(cmd);
        float width = area == null ? root.getWidth() : area.width();
        // One third down the area, for example area top 200 and height 600 give 400; with no area
        // the view keeps its layout top.
        float top = area == null ? 0 : area.top + area.height() / 3f;
        // Translation is relative to the laid-out position, so subtracting getTop puts the top
        // edge at that y, for example 400 - 100 gives 300.
        root.setTranslationY(top - root.getTop());
        // With width 720 the view starts 720 px right of its place and ends 720 px left of it.
        ObjectAnimator drive = ObjectAnimator.ofFloat(root, View.TRANSLATION_X, width, -width);
        drive.setDuration(DRIVE_MS);
        start(drive, listener);
    }

    /** Grows the gift in the middle of the room and fades it out. */
    public void updateAndStartNewYearAnimate(GiftCmd cmd, Animator.AnimatorListener listener) {
        bind(cmd);
        // Clears any offset left by an earlier drive so the gift grows in its laid-out place.
        root.setTranslationX(0f);
        root.setTranslationY(0f);
        AnimatorSet grow = new AnimatorSet();
        grow.playTogether(ObjectAnimator.ofFloat(root, View.SCALE_X, 0.2f, 1f),
                ObjectAnimator.ofFloat(root, View.SCALE_Y, 0.2f, 1f),
                ObjectAnimator.ofFloat(root, View.ALPHA, 1f, 1f, 0f));
        grow.setDuration(GROW_MS);
        start(grow, listener);
    }

    private void bind(GiftCmd cmd) {
        if (pictureView != null && cmd != null && cmd.gift() != null) {
            ImageLoader.load(pictureView, cmd.gift().getUrl());
        }
        // Needed because the grow animation ends at alpha 0.
        root.setAlpha(1f);
        root.setVisibility(View.VISIBLE);
    }

    private void start(Animator animator, final Animator.AnimatorListener listener) {
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling also ends the animator, so the root is hidden either way.
                root.setVisibility(View.INVISIBLE);
            }
        });
        // Added after the hiding listener, so the root is already invisible when the caller's end
        // callback runs.
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
