/*
 * Runs short alpha animations on views with ValueAnimator: the update listener sets alpha on every
 * frame and an end listener puts the views into their final state. crossFade drives two views from
 * one value, fadeOutViews drives any number of views, and animateDrawableChange dips one image to
 * transparent and back while swapping its picture. The end listeners also run when the returned
 * animator is cancelled or ended early, so the views still reach their final state.
 */
package cn.zenrevik.base.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Small view animations. Each returns its running animator so the caller can end or cancel it.
 */
public final class AnimUtils {

    /**
     * Milliseconds of one cross-fade; the drawable change uses twice this, one half fading out and
     * one half fading in.
     */
    private static final long CROSS_FADE_DURATION = 200;

    private AnimUtils() {
    }

    /**
     * Fades in in and fades out out, which ends GONE. outSpins tells that out is a spinning
     * loading view, whose rotation is stopped.
     */
    public static ValueAnimator crossFade(final View in, final View out, final boolean outSpins) {
        // in is made transparent and visible before the first frame, so it never flashes at full
        // alpha before fading in.
        if (in != null) {
            in.setAlpha(0f);
            in.setVisibility(View.VISIBLE);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CROSS_FADE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (in != null) {
                    in.setAlpha(value);
                }
                if (out != null) {
                    // out's alpha mirrors in's: at value 0.25, in is at 0.25 and out at 0.75.
                    out.setAlpha(1f - value);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling or ending the animator also lands here, so both views reach their
                // final state however the animation stops.
                if (in != null) {
                    in.setAlpha(1f);
                }
                if (out != null) {
                    if (outSpins) {
                        // clearAnimation removes the view animation running on out, which stops
                        // the spinning view's rotation.
                        out.clearAnimation();
                    }
                    out.setVisibility(View.GONE);
                    // Alpha goes back to 1 while out is GONE, so showing out again later shows it
                    // opaque.
                    out.setAlpha(1f);
                }
            }
        });
        animator.start();
        return animator;
    }

    /** Same as crossFade. */
    public static ValueAnimator switchViews(View in, View out, boolean outSpins) {
        return crossFade(in, out, outSpins);
    }

    /** Fades view out over duration ms; it ends GONE. */
    public static ValueAnimator fadeOut(View view, int duration) {
        return fadeOutViews(duration, view);
    }

    /** Fades the views out together over duration ms; they end GONE with full alpha. */
    public static ValueAnimator fadeOutViews(int duration, final View... views) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // All views share one alpha value; null entries are skipped here and again at the
                // end.
                for (View view : views) {
                    if (view != null) {
                        view.setAlpha(value);
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (View view : views) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                        view.setAlpha(1f);
                    }
                }
            }
        });
        animator.start();
        return animator;
    }

    /** Fades view out, swaps its drawable for drawable, and fades it back in. */
    public static ValueAnimator animateDrawableChange(final ImageView view, final Drawable drawable) {
        // Alpha goes from 1 to 0 and back to 1 over 400 ms, so the view is fully faded around the
        // middle.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f, 1f);
        animator.setDuration(CROSS_FADE_DURATION * 2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean swapped;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The new drawable goes in once, at the halfway point where alpha is lowest, so
                // the swap is hidden; swapped keeps later frames from setting it again.
                if (!swapped && animation.getAnimatedFraction() >= 0.5f) {
                    swapped = true;
                    view.setImageDrawable(drawable);
                }
                view.setAlpha(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting the drawable again covers an animator cancelled or ended before halfway,
                // when the update listener has not yet swapped it.
                view.setImageDrawable(drawable);
                view.setAlpha(1f);
            }
        });
        animator.start();
        return animator;
    }
}
