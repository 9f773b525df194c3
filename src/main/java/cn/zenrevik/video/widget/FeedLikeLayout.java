package cn.zenrevik.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Layer over a feed video that pops a heart where the user double-tapped: it grows, floats up a
 * little and fades out. Hearts of liking are red, others white.
 */
public class FeedLikeLayout extends FrameLayout {
    private static final String HEART = "\u2764";
    private static final int HEART_SIZE_SP = 72;
    private static final long DURATION = 700;

    private final Random random = new Random();

    public FeedLikeLayout(Context context) {
        super(context);
    }

    public FeedLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedLikeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows a heart centred on (x, y); count is the tap's number in the series (later taps tilt
     * the heart), like tells its colour.
     */
    public void showHeart(float x, float y, int count, boolean like) {
        final TextView heart = new TextView(getContext());
        heart.setText(HEART);
        heart.setTextSize(TypedValue.COMPLEX_UNIT_SP, HEART_SIZE_SP);
        heart.setTextColor(like ? Color.rgb(0xFF, 0x3B, 0x5C) : Color.WHITE);
        heart.setGravity(Gravity.CENTER);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        heart.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        heart.setX(x - heart.getMeasuredWidth() / 2f);
        heart.setY(y - heart.getMeasuredHeight() / 2f);
        heart.setRotation(count > 1 ? random.nextInt(50) - 25 : 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(heart, "scaleX", 0.6f, 1.2f),
                ObjectAnimator.ofFloat(heart, "scaleY", 0.6f, 1.2f),
                ObjectAnimator.ofFloat(heart, "translationY", heart.getY(), heart.getY() - heart.getMeasuredHeight() / 2f),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        set.start();
    }
}
