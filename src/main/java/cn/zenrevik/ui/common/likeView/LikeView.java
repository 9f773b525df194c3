/*
 * Draws a filled heart, centred in the largest square that fits the view, from a path that is
 * rebuilt only when the size changes and then reused by every draw.
 */
package cn.zenrevik.ui.common.likeView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A red heart: the "like" button of the like invitation on the playing page.
 */
public class LikeView extends View {

    private static final int DEFAULT_SIZE_DP = 30;
    private static final int HEART_COLOR = 0xFFE53A42;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(HEART_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 30dp each way, for example 90px at density 3.0. resolveSize keeps that size
        // unless the parent's spec is exact or smaller.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The heart is fitted to a centred square. For a 100x60 px view, s is 60, left is 20 and
        // top is 0, so the tip lands at (50, 54).
        float s = Math.min(w, h);
        float left = (w - s) / 2f;
        float top = (h - s) / 2f;
        heart.reset();
        heart.moveTo(left + s / 2f, top + s * 0.9f);
        // The control points reach 0.1s past the square's sides so the lobes bulge out. The first
        // curve runs from the tip to the notch 0.28s down, and the second runs from the notch back
        // to the tip.
        heart.cubicTo(left - s * 0.1f, top + s * 0.5f, left + s * 0.15f, top, left + s / 2f, top + s * 0.28f);
        heart.cubicTo(left + s * 0.85f, top, left + s * 1.1f, top + s * 0.5f, left + s / 2f, top + s * 0.9f);
        heart.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(heart, paint);
    }
}
