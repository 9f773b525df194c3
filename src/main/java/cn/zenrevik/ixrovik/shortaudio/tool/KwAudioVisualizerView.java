/*
 * Draws amplitude values as a row of bars with a playback cursor on an Android view. Each value
 * becomes one bar, PIXELS_FOR_PER_DATA wide and spaced PIXELS_FOR_PER_DATA_RANGE apart.
 * splitPosition turns the stored millisecond position into a bar index plus pixel offset, and
 * drawWaveform uses these to colour bars as played or unplayed. Once the playhead passes the
 * middle of the view, drawing starts further into the data and the cursor is held at the centre.
 * Nothing is drawn until setWaveformData is called; start, stop and reset manage the handler's
 * update messages and the stored position.
 */
package cn.zenrevik.ixrovik.shortaudio.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a visual representation of the audio waveform.
 *
 */
public class KwAudioVisualizerView extends View {

    /**
     * These sizes are static but rewritten by every constructor through init, so all instances
     * share the values computed with the most recently constructed one's density.
     */
    public static int PIXELS_FOR_PER_DATA_RANGE = 0;//une data有多个y轴方向的不同点，所有它能代表的时长内可以确定几个X轴方向的点
    public static int PIXELS_FOR_PER_DATA = 0;//DP4
    public static int PIXELS_MAX_TOP_Y = 0;//DP84
    public static int PIXELS_MAX_BOTTOM_Y = 0;//DP52

    /**
     * Playback position in milliseconds as splitPosition reads it; reset sets -1, and any value of
     * 0 or below draws from the first bar with the cursor at x 0.
     */
    int position = -1;
    private Handler handler = new VisualizerHandler(this);
    private static final int MSG_UPDATE = 11; // message on handler
    boolean running = false;

    // visualizing
    private double[] waveformData;
    private Paint barPaint;
    private Paint cursorPaint;
    double duration;
    private double windowSeconds;
    private Rect barRect;
    private Rect highlightRect;
    private RectF cursorRect;
    private int cursorRadius;
    private float density;
    private Paint secondaryPaint;

    private WaveformTheme theme;

    public KwAudioVisualizerView(Context context) {
        super(context);
        init();
    }

    public KwAudioVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KwAudioVisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 计算播放位置对应在数据中的位置及在此区间实际绘制时的底部偏移值
     *
     * @param pos playerposition pos时间点处于getWaveformData内获取到的double[]数组中的位置，及实现点移动的位置偏移
     */
    private void splitPosition(int pos, int[] pisition) {
        // A zero window would make the offset division below meaningless, so 200 ms is used
        // instead.
        double windowMs = windowSeconds * 1000;
        if (windowMs == 0) {
            windowMs = 200.0;
        }
        // Scales milliseconds to an index: with 100 values over a 10 s duration, pos 2500 gives
        // 2500 * 100 / 10000 = 25.
        pisition[0] = (int) ((double) pos * ((double) waveformData.length / (duration * 1000))); //每一毫秒在data数组中对应多少个数据

        //pisition[1] 数值有效范围为 PIXELS_FOR_PER_DATA_RANGE/PIXELS_FOR_PER_DATA
        pisition[1] = (int) ((pos - (pisition[0] * windowMs)) / windowMs) * PIXELS_FOR_PER_DATA_RANGE;

        if (pisition[1] < 0) {  //位移了一个信号周期，并无多出一个数据
            pisition[0]--;//上一单元信号域再去绘制一个点
            pisition[1] += PIXELS_FOR_PER_DATA_RANGE;//绘制的偏移位置
        }

        // The decrement above can push the index below the first value, so both outputs fall back
        // to the start.
        if (pisition[0] < 0) {
            pisition[0] = pisition[1] = 0;
        }
    }

    /**
     * Draws the waveform and cursor line to the given canvas
     */
    private void drawWaveform(Canvas canvas) {
        int splitResult[] = new int[2];
        int INDEX_FOR_DATA = 0;
        int DATA_OFFSET = 1;

        int width;
        int center;
        // Clear barRect and hightlightRect.
        barRect.setEmpty();
        highlightRect.setEmpty();

        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        width = getWidth() - getPaddingRight() - getPaddingLeft();
        center = width / 2;

        // Number of bar slots in half the content width, e.g. width 300 with 5 px slots gives
        // center 150 and 30 slots.
        int halfWidthForData = center / PIXELS_FOR_PER_DATA_RANGE;
        int pointPosition = 0;
        int pointIndex = 0;

        // x restarts at 0 for whichever index the loop begins with: with 30 half-width slots and
        // pointIndex 50, drawing starts at index 20, so bar 50 lands at x 150, the centre.
        int x = 0; // initial x offset

        if (position > 0) {
            splitPosition(position, splitResult);
            pointIndex = splitResult[INDEX_FOR_DATA];
            pointPosition = splitResult[DATA_OFFSET];
        }
        // Playhead in pixels measured from the first value, not from the first drawn bar, so it
        // exceeds center once the view has scrolled.
        int curPosition = pointIndex * PIXELS_FOR_PER_DATA_RANGE + pointPosition;
        int rightLimit = width - PIXELS_FOR_PER_DATA_RANGE;

        //从指定点开始数据循环
        for (int i = pointIndex > halfWidthForData ? pointIndex - halfWidthForData : 0; i >= 0 && i < waveformData.length; i++) {
            // set bar horizontal geometry
            barRect.left = x;//left <=right; top <= bottom
            barRect.right = barRect.left + PIXELS_FOR_PER_DATA;

            // set bar vertical geometry
            barRect.bottom = height;
            // Bars grow upward from the bottom of the content area, a value of 1.0 reaching
            // PIXELS_MAX_TOP_Y pixels tall.
            barRect.top = barRect.bottom - (int) (waveformData[i] * PIXELS_MAX_TOP_Y);

            // A bar straddling the playhead is drawn in two pieces, played colour left of
            // curPosition and unplayed colour from curPosition to its right edge.
            if (barRect.left < curPosition && barRect.right > curPosition) {
                highlightRect.set(barRect);
                barRect.right = curPosition;
                barPaint.setColor(theme.playedColor);
                drawPaddedRect(canvas, barRect, barPaint);

                highlightRect.left = curPosition;
                barPaint.setColor(theme.unplayedColor);
                drawPaddedRect(canvas, highlightRect, barPaint);
            }

            // A whole bar takes the played colour only if it ends before the playhead and no
            // further right than the centre.
            if (barRect.right < curPosition && barRect.right <= center) {
                barPaint.setColor(theme.playedColor);
                drawPaddedRect(canvas, barRect, barPaint);
            } else {
                barPaint.setColor(theme.unplayedColor);
                drawPaddedRect(canvas, barRect, barPaint);
            }

            x += PIXELS_FOR_PER_DATA_RANGE; // x for next bar
        }

        // The cursor follows the playhead until it reaches the centre and then stays there while
        // the bars shift.
        if (curPosition <= center) {
            drawCursor(canvas, curPosition);
        } else {
            drawCursor(canvas, center);
        }
    }

    private void drawCursor(Canvas canvas, int x) {
        cursorPaint.setColor(theme.cursorColor);
        // Overrides the 1 dp stroke set in init with one based on the raw density on every draw.
        cursorPaint.setStrokeWidth(0.5f + getResources().getDisplayMetrics().density);
        canvas.drawLine(x, 0, x, getHeight(), cursorPaint);

        cursorRect.setEmpty();
        // Two filled circles of diameter 2 * cursorRadius cap the line, one at the top edge and
        // one at the bottom.
        cursorRect.set(x - cursorRadius, 0, x + cursorRadius, 2 * cursorRadius);
        canvas.drawOval(cursorRect, cursorPaint);
        cursorRect.bottom = getHeight();
        cursorRect.top = getHeight() - 2 * cursorRadius;
        canvas.drawOval(cursorRect, cursorPaint);
    }

    private void init() {
        // 5 dp slot for each value and 4 dp bar, leaving a 1 dp gap between neighbouring bars.
        PIXELS_FOR_PER_DATA_RANGE = dpToPx(5);
        PIXELS_FOR_PER_DATA = dpToPx(4);

        PIXELS_MAX_TOP_Y = dpToPx(84);
        PIXELS_MAX_BOTTOM_Y = dpToPx(52);


        theme = new WaveformTheme();

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(theme.defaultColor);

        cursorPaint = new Paint();
        cursorPaint.setStrokeWidth(dpToPx(1));
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(theme.defaultColor);

        secondaryPaint = new Paint();
        secondaryPaint.setStrokeWidth(dpToPx(1));
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setColor(theme.defaultColor);

        barRect = new Rect();
        highlightRect = new Rect();
        cursorRect = new RectF();

        cursorRadius = dpToPx(3);
    }

    /**
     * Density is read once and cached; rounds half up, e.g. density 1.5 and 5 dp give 7.5 + 0.5 =
     * 8 px.
     */
    public int dpToPx(float dp) {
        if (density == 0) {
            density = getResources().getDisplayMetrics().density;
        }
        return (int) (density * dp + 0.5f);
    }

    /**
     * Starts updating the cursor line position through the handler
     */
    public void start() {
        running = true;
        // Removing queued updates first keeps repeated start calls from stacking several pending
        // messages.
        handler.removeMessages(MSG_UPDATE);
        handler.sendEmptyMessage(MSG_UPDATE);
    }

    void drawPaddedRect(Canvas c, Rect r, Paint p) {
        // Only vertical padding is applied; left and right padding never shift the rectangle.
        Rect pPadding = new Rect();
        pPadding.bottom = r.bottom + getPaddingBottom();
        pPadding.top = r.top + getPaddingTop();
        pPadding.left = r.left ;
        pPadding.right = r.right ;
        c.drawRect(pPadding, p);
    }

    public void stop() {
        running = false;
        handler.removeMessages(MSG_UPDATE);
        invalidate();
    }

    public void reset() {
        running = false;
        handler.removeMessages(MSG_UPDATE);
        // Position returns to -1, so the next draw starts at the first bar with the cursor at x 0.
        position = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data there is nothing to scale, so only the base view draws.
        if (waveformData != null)
            drawWaveform(canvas);
    }

    /**
     * Duration is in seconds and windowSeconds falls back to 200 ms when zero; the current
     * position is kept.
     */
    public void setWaveformData(double[] data, double duration, double windowSeconds) {
        this.waveformData = data;
        this.duration = duration;
        this.windowSeconds = windowSeconds;
        invalidate();
    }
    public void setWaveformTheme(WaveformTheme theme){
        this.theme = theme;
        invalidate();
    }
}
