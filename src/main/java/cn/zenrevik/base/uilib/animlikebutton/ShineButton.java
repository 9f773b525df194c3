package cn.zenrevik.base.uilib.animlikebutton;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.ImageView;

/**
 * A like button that shines: a click toggles it (when its listener allows) with a little bounce
 * and a ring of light around it; quick taps after the first are reported as a series of taps
 * (for showing hearts) instead of toggling it again.
 */
public class ShineButton extends ImageView implements View.OnClickListener {

    /** Hears the button. */
    public interface CheckStateListener {
        /** A tap of a quick series (count 2, 3 …) at (x, y) on the screen; the state stays. */
        void onCheckClick(float x, float y, int count);

        /** The button was toggled to checked. */
        void onCheckChanged(View view, boolean checked);

        /** Whether the button may be toggled to checked. */
        boolean canCheck(View view, boolean checked);
    }

    private static final long SERIES_TIMEOUT = 300;
    private static final long SHINE_DURATION = 500;

    private CheckStateListener listener;
    private Activity activity;
    private boolean checked;
    private int btnColor = Color.GRAY;
    private final int checkedColor = Color.rgb(0xFF, 0x3B, 0x5C);
    private long lastClickTime;
    private int clickCount;
    private final int[] location = new int[2];

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(this);
        applyColor();
    }

    /** The activity the shine is drawn over. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The button's shape (an image resource). */
    public void setShapeResource(int resId) {
        setImageResource(resId);
        applyColor();
    }

    /** Colour of the unchecked button. */
    public void setBtnColor(int color) {
        btnColor = color;
        applyColor();
    }

    public boolean isChecked() {
        return checked;
    }

    /** Sets the state without telling the listener or shining. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        applyColor();
    }

    public void setOnCheckStateChangeListener(CheckStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        clickCount = now - lastClickTime < SERIES_TIMEOUT ? clickCount + 1 : 1;
        lastClickTime = now;
        if (clickCount > 1) {
            getLocationOnScreen(location);
            if (listener != null) {
                listener.onCheckClick(location[0] + getWidth() / 2f, location[1] + getHeight() / 2f, clickCount);
            }
            shine();
            return;
        }
        boolean target = !checked;
        if (listener != null && !listener.canCheck(this, target)) {
            return;
        }
        setChecked(target);
        if (target) {
            shine();
        }
        if (listener != null) {
            listener.onCheckChanged(this, target);
        }
    }

    private void applyColor() {
        setColorFilter(checked ? checkedColor : btnColor, PorterDuff.Mode.SRC_IN);
    }

    /** Bounces the button and draws a ring of light round it over the activity. */
    private void shine() {
        animate().cancel();
        setScaleX(0.7f);
        setScaleY(0.7f);
        animate().scaleX(1f).scaleY(1f).setDuration(SHINE_DURATION / 2).start();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final ViewGroupOverlay overlay = decor.getOverlay();
        getLocationOnScreen(location);
        int[] decorLocation = new int[2];
        decor.getLocationOnScreen(decorLocation);
        final RingDrawable ring = new RingDrawable(checkedColor,
                location[0] - decorLocation[0] + getWidth() / 2f,
                location[1] - decorLocation[1] + getHeight() / 2f,
                Math.max(getWidth(), getHeight()));
        ring.setBounds(0, 0, decor.getWidth(), decor.getHeight());
        overlay.add(ring);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SHINE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                ring.setFraction(fraction);
                if (fraction >= 1f) {
                    overlay.remove(ring);
                }
            }
        });
        animator.start();
    }

    /** A ring that grows from the button and fades. */
    private static class RingDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float cx;
        private final float cy;
        private final float size;
        private float fraction;

        RingDrawable(int color, float cx, float cy, float size) {
            this.cx = cx;
            this.cy = cy;
            this.size = size;
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
        }

        void setFraction(float fraction) {
            this.fraction = fraction;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            paint.setAlpha((int) (255 * (1f - fraction)));
            paint.setStrokeWidth(size / 8f * (1f - fraction) + 1f);
            canvas.drawCircle(cx, cy, size / 2f + size * fraction / 2f, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
