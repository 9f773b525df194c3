package cn.zenrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A loading image that turns while it is visible.
 */
public class SimpleLoading extends ImageView {

    public SimpleLoading(Context context) {
        this(context, null);
    }

    public SimpleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateSpin() {
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            if (getAnimation() == null) {
                RotateAnimation spin = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                spin.setDuration(1000);
                spin.setRepeatCount(Animation.INFINITE);
                spin.setInterpolator(new LinearInterpolator());
                startAnimation(spin);
            }
        } else {
            clearAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateSpin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSpin();
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
