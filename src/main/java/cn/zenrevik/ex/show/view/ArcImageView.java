package cn.zenrevik.ex.show.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.ex.lib.R;

/**
 * Paints a solid background whose bottom edge bows downward in a curve. It fills a rectangle down
 * to mArcHeight above the bottom, then fills a quadratic curve below it. The size used for drawing
 * comes from exact measure specs only.
 */
public class ArcImageView extends View {

    private Context mContext;
    private Paint mPaint;
    private int mWidth;  //ImageView的宽
    private int mHeight; //ImageView的高
    private int mArcHeight; //ArcView的弧高

    private int mBgColor;

    /**
     * Sets the paint color right away, but onDraw reloads it from mBgColor, which is what the next
     * draw actually uses.
     */
    public void setmBgColor(int mBgColor) {
        mPaint.setColor(mBgColor);
        invalidate();
        this.mBgColor = mBgColor;
    }

    public ArcImageView(Context context) {
        this(context, null);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.kwjx_ArcImageView);
        // The arc height defaults to 0, which gives a plain rectangle with no curve.
        mArcHeight = typedArray.getDimensionPixelSize(R.styleable.kwjx_ArcImageView_kwjx_arcHeight, 0);
        mBgColor = typedArray.getColor(R.styleable.kwjx_ArcImageView_kwjx_arcImageViewbgColor, Color.parseColor("#ffffff"));
        typedArray.recycle();
        mContext = context;
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBgColor);
        mPaint.setAntiAlias(true);  //抗锯齿
        // Example: with a height of 200 and an arc of 40, the rectangle covers y 0 to 160.
        canvas.drawRect(new Rect(0, 0, mWidth, mHeight-mArcHeight), mPaint);

        Path arcPath = new Path();
        arcPath.moveTo(0,mHeight-mArcHeight );
        // The control point sits at the bottom centre. Filling the path closes it back to the
        // start, forming the arc. With the numbers above, the curve's lowest point is (160 + 2×200
        // + 160) / 4 = 180, not 200.
        arcPath.quadTo(mWidth/2, mHeight,mWidth,mHeight - mArcHeight);

        canvas.drawPath(arcPath,mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width_size = MeasureSpec.getSize(widthMeasureSpec);
        int width_mode = MeasureSpec.getMode(widthMeasureSpec);
        int height_size = MeasureSpec.getSize(heightMeasureSpec);
        int heigth_mode = MeasureSpec.getMode(heightMeasureSpec);

        // Only EXACTLY specs update the stored size. wrap_content on the first pass leaves 0, so
        // the view measures to zero size unless given fixed or match_parent dimensions.
        if (width_mode == MeasureSpec.EXACTLY) {
            mWidth = width_size;
        }

        if (heigth_mode == MeasureSpec.EXACTLY) {
            mHeight = height_size;
        }

        setMeasuredDimension(mWidth, mHeight);
    }
}
