/*
 * Draws a color swatch as a rounded rectangle filling the whole view, with a corner radius of half
 * the height unless setRadius fixes one. A transparent color draws nothing, and pure white also
 * gets a frame stroke so it stays visible on light backgrounds. One Paint is shared between fill
 * and frame, and onDraw switches its color and style before each shape.
 */
package cn.zenrevik.ui.nowplay.danmaku.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.DensityUtils;

public class OvalColorView extends View {
    private RectF mRect;
    private Paint mPaint;
    private int mBgColor;
    /**
     * Used only for the frame drawn around white swatches.
     */
    private int mFrameColor = Color.parseColor("#DDDDDD");
    private int mRadius;
    private boolean isUserRadius;


    public void setBgColor(int color) {
        mBgColor = color;
        invalidate();
    }

    public void setFrameColor(int color) {
        mFrameColor = color;
    }

    public void setFrameWidth(float width) {
        // Only the frame stroke is affected, since onDraw leaves the stroke width alone and the
        // fill style ignores it; the default from initParams is 0.5 dp.
        if (mPaint != null) {
            mPaint.setStrokeWidth(width);
        }
    }

    private void initParams() {
        mPaint = new Paint();
        mPaint.setColor(mFrameColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DensityUtils.dip2px(0.5f));
        mRect = new RectF();
        // With a transparent start, nothing is drawn until setBgColor sets a color.
        mBgColor = Color.TRANSPARENT;
    }

    public OvalColorView(Context context) {
        super(context);
        initParams();
    }

    public OvalColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    public OvalColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Transparent is treated as "no color", so nothing is filled.
        if (mBgColor != Color.TRANSPARENT) {
            mPaint.setColor(mBgColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        }
        // a white fill gets a visible frame
        if (mBgColor == Color.WHITE) {
            mPaint.setColor(mFrameColor);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int ww, int hh, int oldw, int oldh) {
        super.onSizeChanged(ww, hh, oldw, oldh);
        if (!isUserRadius) {
            // Half the height makes the ends fully round: a 60x60 view gets radius 30 and draws a
            // circle, and 120x60 draws a pill.
            mRadius = hh / 2;
        }
        mRect.set(0, 0, ww, hh);
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
        // Once set, later size changes keep this radius instead of recomputing it from the height.
        isUserRadius = true;
        invalidate();
    }
}
