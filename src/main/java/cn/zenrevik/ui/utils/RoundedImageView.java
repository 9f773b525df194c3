/*
 * ImageView that holds a corner radius and pushes it into its drawable, provided that drawable is
 * a RoundedDrawable or a LayerDrawable containing them. The radius comes from the first attribute
 * of the RoundedImageView styleable. setImageBitmap wraps each bitmap with
 * RoundedDrawable.fromBitmap, applies the radius, then displays it. The scale type defaults to
 * FIT_XY and is also kept in a field that getScaleType returns.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.zenrevik.ixrovik.R;

public class RoundedImageView
        extends ImageView {
    public static final int DEFAULT_RADIUS = 0;
    private int mCornerRadius = DEFAULT_RADIUS;
    private Drawable mDrawable;
    private ScaleType mScaleType;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);

        // This runs updateDrawableAttrs while mDrawable is still null, so it only sets the scale
        // type here.
        setScaleType(ScaleType.FIT_XY);

        // 第一个样式属性为圆角半径
        mCornerRadius = typedArray.getDimensionPixelSize(0, -1);

        // A missing attribute reads as -1, and any negative value becomes 0, so XML never yields a
        // negative radius; setCornerRadius does no such clamping.
        if (mCornerRadius < 0) {
            mCornerRadius = DEFAULT_RADIUS;
        }

        updateDrawableAttrs();

        typedArray.recycle();
    }

    /**
     * Walks LayerDrawable layers recursively, so nested layers are reached too; drawables of any
     * other type are left untouched.
     */
    private void updateAttrs(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable)
                    .setCornerRadius(mCornerRadius);
        } else if (drawable instanceof LayerDrawable) {
            // loop through layers and set drawable attributes
            LayerDrawable ld = (LayerDrawable) drawable;
            int layers = ld.getNumberOfLayers();

            for (int i = 0; i < layers; i++) {
                Drawable d = ld.getDrawable(i);

                updateAttrs(d);
            }
        }
    }

    private void updateDrawableAttrs() {
        updateAttrs(mDrawable);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    public void setCornerRadius(int radius) {
        // Skips the update when the radius is unchanged.
        if (mCornerRadius == radius) {
            return;
        }

        mCornerRadius = radius;
        updateDrawableAttrs();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // mDrawable is assigned only here, so drawables set through other ImageView setters are
        // not rounded by updateAttrs.
        mDrawable = RoundedDrawable.fromBitmap(bm);
        updateDrawableAttrs();
        super.setImageDrawable(mDrawable);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        mScaleType = scaleType;
        updateDrawableAttrs();
        invalidate();
    }
}
