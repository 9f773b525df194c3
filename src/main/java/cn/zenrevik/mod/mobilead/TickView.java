/*
 * Circular countdown ring. A linear ValueAnimator runs from 0 to 360 over mDuration, and each
 * frame invalidates the view. onDraw sweeps an arc clockwise from the top by the current angle and
 * draws a full circle whenever the animation is not running. Animator start, end and cancel are
 * forwarded to OnTickListener. Layout attributes can set border width, colour and duration.
 */
package cn.zenrevik.mod.mobilead;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.zenrevik.ixrovik.R;

public class TickView extends View implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    public interface OnTickListener {
        void onTickStart(TickView view);

        void onTickEnd(TickView view);

        void onTickCancel(TickView view);
    }

    private int mBorderColor;
    private int mBorderWidth;
    private Paint mBorderPaint;
    private RectF mBorderRect;
    private ValueAnimator mAnimator;
    private long mDuration;
    private OnTickListener mOnTickListener;

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initTickView must run first because the setters called from initFromAttributes use
     * mBorderPaint.
     */
    public TickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTickView();
        initFromAttributes(context, attrs, defStyle, 0);
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TickView, defStyleAttr, defStyleRes);

        // A negative result means the attribute is absent, which leaves the width at 0.
        int borderWidth = a.getDimensionPixelOffset(2, -1);
        if (borderWidth >= 0) {
            setBorderWidth(borderWidth);
        }

        // Defaults to the current colour (0 initially), in which case setBorderColor changes
        // nothing.
        int borderColor = a.getColor(1, mBorderColor);
        setBorderColor(borderColor);

        // Without this attribute mDuration stays 0, so a started tick finishes almost at once.
        int duration = a.getInt(0, -1);
        if (duration >= 0) {
            setDuration(duration);
        }

        a.recycle();
    }

    private void initTickView() {
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setStrokeCap(Paint.Cap.ROUND);

        mBorderRect = new RectF();
    }

    /**
     * Listeners are removed first, so an explicit cancel() reports neither onTickCancel nor
     * onTickEnd. The listener is attached again afterwards, so later runs still notify
     * OnTickListener. Frame updates continue.
     */
    public void cancel() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator.addListener(this);
        }
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (mOnTickListener != null) {
            mOnTickListener.onTickCancel(this);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (mOnTickListener != null) {
            mOnTickListener.onTickEnd(this);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (mOnTickListener != null) {
            mOnTickListener.onTickStart(this);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each animation frame only schedules a redraw; onDraw reads the current angle itself.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 360 when idle, so a full ring shows before start() and after the animation ends. Halfway
        // through, 180 draws the right half, from twelve o'clock to six o'clock.
        int value = 360;
        if (mAnimator != null && mAnimator.isRunning()) {
            value = (int) mAnimator.getAnimatedValue();
        }
        // The rectangle is inset by half the stroke so the stroke stays inside the padding.
        // Example: width 100, no padding and border 10 give left 5 and right 95.
        mBorderRect.left = getPaddingLeft() + mBorderWidth / 2.0f;
        mBorderRect.top = getPaddingTop() + mBorderWidth / 2.0f;
        mBorderRect.right = getWidth() - getPaddingRight() - mBorderWidth / 2.0f;
        mBorderRect.bottom = getHeight() - getPaddingBottom() - mBorderWidth / 2.0f;
        // -90 degrees puts the start angle at the top of the circle.
        canvas.drawArc(mBorderRect, -90, value, false, mBorderPaint);
    }

    public void setBorderColor(int borderColor) {
        if (mBorderColor != borderColor) {
            mBorderColor = borderColor;
            mBorderPaint.setColor(borderColor);
            invalidate();
        }
    }

    public void setBorderWidth(int borderWidth) {
        if (mBorderWidth != borderWidth) {
            mBorderWidth = borderWidth;
            mBorderPaint.setStrokeWidth(borderWidth);
            invalidate();
        }
    }

    /**
     * The new duration is only applied on the next start(). A running animator is cancelled with
     * its listeners still attached, so unlike cancel() this reports onTickCancel and then
     * onTickEnd.
     */
    public void setDuration(long duration) {
        mDuration = duration;
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    public void setOnTickListener(OnTickListener listener) {
        mOnTickListener = listener;
    }

    /**
     * The animator is created once and reused. The current mDuration is applied on every start, so
     * setDuration between runs takes effect.
     */
    public void start() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofInt(0, 360);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(this);
            mAnimator.addListener(this);
            mAnimator.setDuration(mDuration);
        } else {
            mAnimator.setDuration(mDuration);
        }
        mAnimator.start();
    }

}
