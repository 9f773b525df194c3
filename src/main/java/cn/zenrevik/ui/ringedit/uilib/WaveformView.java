/*
 * Turns a CheapSoundFile's per-frame gains into normalized bar heights and draws them column by
 * column, where column x shows frame offset + x. The owner sets the file, calls recomputeHeights,
 * then passes the selection, offset and playback frame through setParameters and setPlayback.
 * Touches and flings go back through the listener. The conversion methods map frames, which are
 * pixels here, to seconds and milliseconds using the file's sample rate and samples per frame.
 */
package cn.zenrevik.ui.ringedit.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the loudness of a CheapSoundFile, one pixel per frame, from a scroll offset. The
 * selection (start to end) is highlighted and the playback position drawn as a line. Touches
 * go to the WaveformListener, which moves the offset and the selection.
 */
public class WaveformView extends View {

    /** Touches on the waveform and redraws. */
    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformFling(float velocityX);

        void waveformDraw();
    }

    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final GestureDetector gestureDetector;
    private CheapSoundFile soundFile;
    private float[] heights;
    private int selectionStart;
    private int selectionEnd;
    private int offset;
    private int playbackPos = -1;
    private WaveformListener listener;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(0xFFFF5400);
        unselectedPaint.setColor(0xFFBBBBBB);
        playbackPaint.setColor(0xFF333333);
        // The stroke is 2 dp, converted to pixels with the screen density.
        playbackPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null) {
                    listener.waveformFling(velocityX);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setSoundFile(CheapSoundFile soundFile) {
        this.soundFile = soundFile;
        // Heights are dropped, so isInitialized is false and no bars are drawn until
        // recomputeHeights runs for the new file.
        heights = null;
    }

    /** Turns the frame gains into bar heights (0 to 1), smoothed over three frames. */
    public void recomputeHeights(float density) {
        if (soundFile == null) {
            return;
        }
        int[] gains = soundFile.getFrameGains();
        int n = gains.length;
        // Starting the maximum at 1 avoids dividing by zero when every gain is 0; such a file gets
        // all-zero heights.
        float max = 1f;
        float[] smooth = new float[n];
        for (int i = 0; i < n; i++) {
            float sum = gains[i];
            int count = 1;
            if (i > 0) {
                sum += gains[i - 1];
                count++;
            }
            if (i < n - 1) {
                sum += gains[i + 1];
                count++;
            }
            // Each value is the mean of the frame and whichever neighbours exist. Gains 10, 40, 10
            // become 25, 20, 25, and dividing by the maximum 25 gives heights 1, 0.8, 1.
            smooth[i] = sum / count;
            max = Math.max(max, smooth[i]);
        }
        heights = new float[n];
        for (int i = 0; i < n; i++) {
            heights[i] = smooth[i] / max;
        }
        invalidate();
    }

    public boolean isInitialized() {
        return heights != null;
    }

    /** The last position, in pixels (one per frame). */
    public int maxPos() {
        return heights != null ? heights.length : 0;
    }

    private double secondsPerFrame() {
        if (soundFile == null || soundFile.getSampleRate() == 0) {
            return 0;
        }
        // For a 44100 Hz MPEG-1 file, 1152 / 44100 is about 0.0261 s per frame. A zero sample rate
        // gives 0, and every conversion then returns 0.
        return soundFile.getSamplesPerFrame() / (double) soundFile.getSampleRate();
    }

    public double pixelsToSeconds(int pixels) {
        return pixels * secondsPerFrame();
    }

    public int secondsToPixels(double seconds) {
        double spf = secondsPerFrame();
        // The result is rounded to the nearest frame: 1 s at about 0.0261 s per frame is 38.28,
        // and adding 0.5 then truncating gives 38.
        return spf > 0 ? (int) (seconds / spf + 0.5) : 0;
    }

    public int secondsToFrames(double seconds) {
        return secondsToPixels(seconds);
    }

    public int millisecsToPixels(int msecs) {
        return secondsToPixels(msecs / 1000.0);
    }

    public int pixelsToMillisecs(int pixels) {
        // The reverse conversion rounds to the nearest millisecond. 38 frames are 38 × 1152 /
        // 44100 = 0.99265 s, which gives 993 ms.
        return (int) (pixelsToSeconds(pixels) * 1000 + 0.5);
    }

    /** The selection from start to end and the scroll offset, all in pixels. */
    public void setParameters(int start, int end, int offset) {
        // The values are only stored, and the view draws with them the next time it is
        // invalidated.
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    /** The playback position in pixels, or -1 when not playing. */
    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector handles a lift as a fling, that event goes only to waveformFling and
        // waveformTouchEnd is not called.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (listener == null) {
            // Events are consumed even without a listener, so the rest of the gesture still
            // reaches the fling detector.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.waveformTouchEnd();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (heights != null) {
            int width = getMeasuredWidth();
            float center = getMeasuredHeight() / 2f;
            for (int x = 0; x < width; x++) {
                int i = offset + x;
                if (i < 0 || i >= heights.length) {
                    continue;
                }
                float h = heights[i] * center;
                // The selection is half-open: frames from selectionStart up to, but not including,
                // selectionEnd are highlighted.
                Paint paint = i >= selectionStart && i < selectionEnd ? selectedPaint : unselectedPaint;
                canvas.drawLine(x, center - h, x, center + h, paint);
                // The playback line is drawn only when its frame is in view, and -1 never matches
                // a frame.
                if (i == playbackPos) {
                    canvas.drawLine(x, 0, x, getMeasuredHeight(), playbackPaint);
                }
            }
        }
        if (listener != null) {
            // The listener is told after every draw, even before any heights exist.
            listener.waveformDraw();
        }
    }
}
