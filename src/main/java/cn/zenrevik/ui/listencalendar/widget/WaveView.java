/*
 * Draws a row of rounded vertical bars whose heights pulse with an endlessly reversing 0-100
 * integer animation. The constructor builds the paint, the animator and each bar's x extents once.
 * onMeasure sizes the view from the last bar's right edge and the maximum bar height. Each
 * animator update stores the value and invalidates, and onDraw then sets every bar's top and
 * bottom from it, using the bar's random number to choose its height curve. pause saves the play
 * time and cancels, and resume restores that time before starting again.
 */
package cn.zenrevik.ui.listencalendar.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.DensityUtils;

public class WaveView extends View implements ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = "WaveView";
    private static final int DURATION = 1600;

    public static final int LINE_COUNT = 18;
    private static final int LINE_WIDTH = DensityUtils.dip2px(1.25F);
    private static final int LINE_SPACE = DensityUtils.dip2px(1.5F);
    private static final int LINE_RADIUS = DensityUtils.dip2px(1.0F);
    private static final int LINE_MAX_HEIGHT = DensityUtils.dip2px(10.5F);
    private static final int LINE_MIN_HEIGHT = DensityUtils.dip2px(3.5F);

    private Paint mPaint; //画波纹的画笔
    private ValueAnimator mAnimator; //波纹动画
    private Line[] mLines;
    private int mAnimValue;
    private long mPauseTime;


    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint = initPaint();
        initAnimator();

        // Passing the bars' own total width makes (width - contentWidth) zero in initLines, so the
        // first bar starts at x = 0.
        int contentWidth = LINE_COUNT * LINE_WIDTH + (LINE_COUNT - 1) * LINE_SPACE;
        mLines = initLines(contentWidth, LINE_COUNT, LINE_WIDTH, LINE_SPACE);
    }

    private void initAnimator() {
        mAnimator = new ValueAnimator();
        mAnimator.addUpdateListener(this);
        mAnimator.setDuration(DURATION);
        // INFINITE with REVERSE sweeps the value 0→100 and then back 100→0, each pass lasting
        // DURATION ms, with no stop until cancel.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        //0-100
        mAnimator.setIntValues(0, 100);
    }

    public static Paint initPaint() {
        Paint paint = new Paint();
        //set color
        paint.setColor(Color.parseColor("#c69b6d"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        return paint;
    }

    public static class Line {
        public int randNum;
        public RectF rectF;
    }

    /**
     * Only left and right are set here; top and bottom are written on every draw by drawLines. The
     * row is centred in width, and a width narrower than the content gives a negative first left.
     */
    public static Line[] initLines(int width, int lineCount, int lineWidth, int lineSpace) {
        Line[] lines = new Line[lineCount];
        int contentWidth = lineCount * lineWidth + (lineCount - 1) * lineSpace;
        for (int i = 0; i < lines.length; i++) {
            Line line = new Line();
            //生成0-4的随机数
            line.randNum = (int) Math.round(Math.random() * 4);
            line.rectF = new RectF();

            if (i == 0) {
                line.rectF.left = (width - contentWidth) * (1F) / 2;
            } else {
                line.rectF.left = lines[i - 1].rectF.right + lineSpace;
            }
            line.rectF.right = line.rectF.left + lineWidth;
            lines[i] = line;
        }
        return lines;
    }

    public void setLineColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void start() {
        if (mAnimator != null && !mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    public void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public void pause() {
        if (mAnimator != null) {
            mPauseTime = mAnimator.getCurrentPlayTime();
        }
        cancel();
    }

    public void resume() {
        // A saved time of 0 is skipped, so a view paused right at the start, or never paused,
        // simply starts.
        if (mAnimator != null && mPauseTime > 0) {
            mAnimator.setCurrentPlayTime(mPauseTime);
        }
        start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar lefts are fixed at construction from x = 0, so a view measured wider than this
        // default does not re-centre the bars.
        setMeasuredDimension(
                measureSize((int) mLines[mLines.length - 1].rectF.right, widthMeasureSpec),
                measureSize(LINE_MAX_HEIGHT, heightMeasureSpec));
    }

    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // UNSPECIFIED falls through and keeps the default size.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLines(canvas, getWidth(), getHeight(), LINE_MAX_HEIGHT, LINE_MIN_HEIGHT, mAnimValue, mLines, mPaint);
    }

    /**
     * 根据动画值绘制不同形状的波纹
     * <p>
     * 每根波纹条按其随机值0-4决定高度变化方式
     *
     * @param canvas canvas
     * @param width  画布宽
     * @param height 画布高
     */
    public static void drawLines(Canvas canvas, int width, int height, int maxHeight, int minHeight,
                                 int value, Line[] lines, Paint paint) {

        // Each bar is centred vertically, so its height grows and shrinks equally above and below
        // the middle.
        int canvasCenterY = height / 2;

        for (Line line : lines) {
            int lineHeight = getLineHeight(line.randNum, value, maxHeight, minHeight);
            line.rectF.top = canvasCenterY - lineHeight / 2f;
            line.rectF.bottom = canvasCenterY + lineHeight / 2f;
            canvas.drawRoundRect(line.rectF, LINE_RADIUS, LINE_RADIUS, paint);
        }
    }

    /**
     * Maps an animation value 0-100 to a height between minHeight and maxHeight. For example, with
     * min 7 and max 21 (range 14), value 25 gives animHeight round(3.5) = 4. Curve 0 then gives
     * 17, curve 1 gives 7 + (8 - 7) = 8, and curve 3 or 4 gives 11.
     */
    private static int getLineHeight(int randNum, int value, int maxHeight, int minHeight) {
        int height;

        int lineRange = maxHeight - minHeight;

        int animHeight = Math.round(lineRange * (value * 1F / 100));

        // Curve 0 falls linearly from max to min over one pass.
        if (randNum == 0) {
            height = maxHeight - animHeight;
        } else if (randNum == 1) {

            // Curve 1 runs a full cycle at double speed: it starts at the middle, reaches min at a
            // quarter of the range and max at three quarters, then ends back at the middle. At
            // both boundaries the two neighbouring branches give the same height, so there is no
            // jump.
            int gap = lineRange / 2;

            int startHeight = maxHeight - gap;

            if (animHeight <= lineRange / 4) {
                height = startHeight - animHeight * 2;
            } else if (animHeight <= 3 * lineRange / 4) {
                height = minHeight + (2 * animHeight - gap);
            } else {
                height = maxHeight - (2 * animHeight - 3 * lineRange / 2);
            }

        } else if (randNum == 2) {

            // Curve 2 mirrors curve 1: it goes from the middle up to max, then down to min, then
            // back to the middle.
            int gap = lineRange / 2;

            int startHeight = minHeight + gap;

            if (animHeight < lineRange / 4) {
                height = startHeight + animHeight * 2;
            } else if (animHeight < 3 * lineRange / 4) {
                height = maxHeight - (2 * animHeight - gap);
            } else {
                height = minHeight + (2 * animHeight - 3 * lineRange / 2);
            }
        } else {
            // Curves 3 and 4 rise linearly from min to max.
            height = minHeight + animHeight;
        }
        return height;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The value is an Integer because the animator was set up with setIntValues. invalidate
        // schedules onDraw, which uses the new value.
        mAnimValue = (int) valueAnimator.getAnimatedValue();
        invalidate();
    }
}
