/*
 * Draws an audio waveform as a row of vertical bars whose color switches from played to unplayed
 * at the current playback position. setWaveformData supplies the amplitude array and duration,
 * onDraw calls drawWaveform, and drawWaveform turns playbackPositionMs into a bar index and pixel
 * offset through mapPositionToBar. Once playback has gone far enough, the play position stays at
 * the horizontal middle and the bars scroll left past it. startVisualizing, stopUpdates and reset
 * control refreshes driven by MSG_UPDATE messages on refreshHandler, which are cleared again on
 * detach.
 */
package cn.zenrevik.ixrovik.shortaudio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.ixrovik.shortaudio.player.MediaPlayerManager;
import cn.zenrevik.ixrovik.shortaudio.tool.WaveformTheme;

/**
 * 按播放进度绘制音频波形的视图，已播放和未播放的部分使用不同的颜色。
 */
public class KwAudioVisualizerView extends View {

    /**
     * 每个波形数据点在水平方向上占用的像素（含间隔）
     **/
    public static int PIXELS_FOR_PER_DATA_RANGE;
    /**
     * These sizes are static, so each instance's initDimensions, and the first onDraw of any
     * instance, overwrite the values used by all instances.
     */
    public static int PIXELS_FOR_PER_DATA;
    /**
     * 波形图上线条的最大高度
     **/
    public static int PIXELS_MAX_TOP_Y;
    private static final int MSG_UPDATE = 11;

    private static final int DEFAULT_DURATION_SECONDS = 16;

    private Handler refreshHandler = new RefreshHandler(this);


    private int viewHeight;
    private int viewWidth;

    private WaveformTheme theme;

    private Paint barPaint;
    private Paint markerPaint;

    private Paint outlinePaint;
    private int[] positionBuffer;

    /**
     * A value of -1 (set again by reset) or 0 makes drawWaveform start at data point 0 with no
     * pixel offset.
     */
    long playbackPositionMs = -1;

    boolean playing = false;


    private Rect barRect;
    private RectF dotRect;
    private Rect highlightRect;
    private Rect clipRect;

    private int dotRadius;

    private double[] waveform;
    double durationSeconds;
    // 用于标识durationSeconds是否已经被MediaPlayer的真实值覆盖过
    private boolean durationResolved;
    private double startOffset;

    private float density;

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
     * 将播放位置映射成waveform的数据点下标和该数据点内的像素偏移量
     */
    private void mapPositionToBar(long positionMs, int[] result) {
        // 时长不足15秒且尚未用播放器的真实时长覆盖过时，尝试从当前播放器获取时长
        if ((durationSeconds - 15) < 0.01 && !durationResolved) {
            MediaPlayer mediaPlayer = MediaPlayerManager.getInstance().getMediaPlayer();
            if (mediaPlayer != null) {
                long duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    durationResolved = true;
                    durationSeconds = duration / 1000.0;
                }
            }
        }

        // barInterval is the milliseconds each data point covers; a 20 s clip with 200 points
        // gives 100 ms. result[0] is the point the position falls in, and result[1] scales the
        // leftover time to pixels, so 1250 ms gives point 12 and half of
        // PIXELS_FOR_PER_DATA_RANGE.
        double 	barInterval = Math.ceil(durationSeconds * 1000) / waveform.length;

        if (barInterval == 0) {
            barInterval = 100;
        }
        result[0] = (int) ((positionMs) * (waveform.length / (durationSeconds * 1000)));

        // 根据result[0]计算当前数据点内的像素偏移
        result[1] = (int) (((positionMs) - (result[0] * barInterval)) / barInterval * PIXELS_FOR_PER_DATA_RANGE);

        // When result[0] times barInterval exceeds the position, the offset comes out negative and
        // borrows a whole step from the previous point; anything still before point 0 is clamped
        // to the start.
        if (result[1] < 0) {
            result[0]--;
            result[1] += PIXELS_FOR_PER_DATA_RANGE;
        }
        if (result[0] < 0) {
            result[0] = 0;
            result[1] = 0;
        }
    }

    private void init() {
        initDimensions();

        theme = new WaveformTheme();

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(theme.defaultColor);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(theme.defaultColor);
        markerPaint.setStrokeWidth(dpToPx(1));

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(theme.defaultColor);
        outlinePaint.setStrokeWidth(dpToPx(1));

        barRect = new Rect();
        highlightRect = new Rect();
        clipRect = new Rect();
        dotRect = new RectF();

        positionBuffer = new int[2];

    }

    private void initDimensions() {
        // Sizes are given in dp and converted to pixels: each data point takes a 5 dp step holding
        // a 4 dp bar, which leaves about a 1 dp gap.
        PIXELS_FOR_PER_DATA_RANGE = dpToPx(5);

        PIXELS_FOR_PER_DATA = dpToPx(4);

        PIXELS_MAX_TOP_Y = dpToPx(30);

        dotRadius = dpToPx(3);
    }

    private void drawWaveform(Canvas canvas) {

        barRect.setEmpty();
        highlightRect.setEmpty();

        // Drawing uses the area inside the padding. counts is how many data points fit left of the
        // middle; a 600 px area with a 10 px step gives middleX 300 and counts 30.
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth() - getPaddingRight() - getPaddingLeft();

        // 绘图区域中间位置的横坐标，以及中间位置左边可以容纳的数据点个数
        int middleX = width/2;
        int counts = middleX/ PIXELS_FOR_PER_DATA_RANGE;

        int startTime;
        int timeXIndex;

        //playbackPositionMs表示音频播放的时间
        if (playbackPositionMs > 0) {
            //startTime为当前播放的数据点，timeXIndex为该数据点内的像素偏移
            mapPositionToBar(playbackPositionMs, positionBuffer);
            startTime = positionBuffer[0];
            timeXIndex = positionBuffer[1];
        } else {
            timeXIndex = 0;
            startTime = 0;
        }
        // 播放位置对应的横坐标
        int startX = startTime * PIXELS_FOR_PER_DATA_RANGE + timeXIndex;

        // 最大的刻度位置
        int stopX = width - PIXELS_FOR_PER_DATA_RANGE;

        // 计算波形起始点
        int i;
        // Bars start at i, so that about counts points lie left of the play point. Once i exceeds
        // 1, the play line is pinned at middleX and lastX starts left of zero by the offset within
        // the current point, so the bars slide by timeXIndex pixels. With i exactly 1 the same
        // pinning applies, but an offset past half a step is halved.
        if (startTime > counts) {
            //i标识从第几个音频波形点开始绘制
            i = startTime - counts;
        } else {
            i = 0;
        }
        int lastX = 0;
        if (i > 1) {
            // 播放位置固定在中间，波形向左滚动
            lastX = -timeXIndex;
            startX = middleX;
        } else if (i > 0) {
            if (timeXIndex > PIXELS_FOR_PER_DATA_RANGE / 2) {
                lastX = -timeXIndex / 2;
                startX = middleX;
            } else {
                lastX = -timeXIndex;
                startX = middleX;
            }
        }

        // The loop stops at the end of the data or at counts*2 points past the play point, which
        // covers the width right of the middle.
        while (i < waveform.length && i <= startTime + counts * 2) {
            barRect.left = lastX;
            barRect.right = barRect.left + PIXELS_FOR_PER_DATA;
            double intensity = waveform[i];

            barRect.bottom = h;
            // Bars rise from the bottom of the padded area, and an intensity of 1 reaches the full
            // PIXELS_MAX_TOP_Y.
            int barTopY = (int) (intensity * PIXELS_MAX_TOP_Y);
            barRect.top = barRect.bottom - barTopY;
            boolean startsBeforePlayLine = barRect.left < startX && barRect.right > startX;

            // 跨过播放位置的线条分成已播放和未播放两部分绘制
            if (startsBeforePlayLine) {
                // The straddling bar is copied first, so barRect can be cut to the played part
                // ending at startX and highlightRect to the unplayed part starting there.
                highlightRect.set(barRect);

                barRect.right = startX;
                barPaint.setColor(theme.playedColor);
                drawBar(canvas, barRect, barPaint);

                // 绘制游标后面的部分
                highlightRect.left = startX;
                barPaint.setColor(theme.unplayedColor);
                drawBar(canvas, highlightRect, barPaint);
            }
            //波形线
            if ((barRect.right <= startX) && (barRect.right <= middleX)) { // 位于游标前面的线
                barPaint.setColor(theme.playedColor);
                drawBar(canvas, barRect, barPaint);
            } else if (barRect.left >= startX) { // 位于游标后面的线
                barPaint.setColor(theme.unplayedColor);
                drawBar(canvas, barRect, barPaint);
            }

            i++;
            lastX += PIXELS_FOR_PER_DATA_RANGE;

        }
    }

    /**
     * The marker is a vertical line over the full view height with a dot of dotRadius at each end.
     * Its stroke is half a pixel plus the density, for example 3.5 px at density 3.
     */
    private void drawMarker(Canvas canvas, int startX) {
        markerPaint.setColor(theme.markerColor);
        markerPaint.setStrokeWidth(0.5f + getResources().getDisplayMetrics().density);
        canvas.drawLine(startX, 0, startX, getHeight(), markerPaint);
        dotRect.setEmpty();
        dotRect.set(startX - dotRadius, 0, startX + dotRadius, dotRadius * 2);
        canvas.drawOval(dotRect, markerPaint);
        dotRect.bottom = getHeight();
        dotRect.top = getHeight() - dotRadius * 2;
        canvas.drawOval(dotRect, markerPaint);
    }

    /**
     * 绘制每个波形元素
     */
    void drawBar(Canvas canvas, Rect r, Paint p) {
        // clipRect copies the bar, then moves its top down by the top padding and its bottom down
        // by the bottom padding before drawing, leaving the caller's rect unchanged.
        clipRect.set(r);
        clipRect.bottom = r.bottom + getPaddingBottom();
        clipRect.top = r.top + getPaddingTop();
        canvas.drawRect(clipRect, p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first draw with a non-zero height sets the maximum bar height to four fifths of the
        // view height, replacing the 30 dp from initDimensions.
        if (viewHeight == 0) {
            viewHeight = getHeight();
            PIXELS_MAX_TOP_Y = (viewHeight * 4) / 5;
        }
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }

        if (waveform != null) {
            drawWaveform(canvas);
        }
    }

    /**
     * 设置waveform数据及音频时长
     */
    public void setWaveformData(double[] waveform,
                                double duration, double startOffset) {
        this.waveform = waveform;
        // durationResolved is cleared so that mapPositionToBar may again replace a duration below
        // about 15 s with the current player's real duration.
        durationSeconds = duration;
        durationResolved = false;
        this.startOffset = startOffset;
        invalidate();
    }

    public void setWaveformTheme(WaveformTheme theme) {
        this.theme = theme;
        invalidate();

    }

    public void startVisualizing() {
        playing = true;
        // Removing pending updates first leaves only the message sent here, so repeated calls
        // don't stack extra MSG_UPDATE messages.
        refreshHandler.removeMessages(MSG_UPDATE);
        refreshHandler.sendEmptyMessage(MSG_UPDATE);
    }

    public void stopUpdates() {
        playing = false;
        refreshHandler.removeMessages(MSG_UPDATE);
        invalidate();
    }

    public void reset() {
        playing = false;
        refreshHandler.removeMessages(MSG_UPDATE);
        // Setting the position back to -1 makes the next draw start the waveform from point 0.
        playbackPositionMs = -1;
        invalidate();
    }

    public int dpToPx(float dips) {
        // density is read lazily because init calls initDimensions, and so this method, during
        // construction. Adding 0.5 rounds the result, so 5 dp at density 2.75 gives 14 px.
        if (density == 0) {
            density = getResources().getDisplayMetrics().density;
        }
        return (int) (dips * density + 0.5f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing pending updates on detach stops queued messages from driving redraws once the
        // view is off the window.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(MSG_UPDATE);
        }
    }

}
