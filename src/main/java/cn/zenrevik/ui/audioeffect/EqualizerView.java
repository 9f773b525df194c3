/*
 * Draws one vertical track per entry of the progress array, with a knob at that band's level, and
 * lets the user drag one band at a time. Levels map linearly from MIN_LEVEL at the bottom to
 * MAX_LEVEL at the top of the area inside the padding and a 20-pixel inset. The band is fixed on
 * ACTION_DOWN and moved on each ACTION_MOVE. The listener gets a copy of all levels only on
 * ACTION_UP or ACTION_CANCEL, after onProgressBefore on the down.
 */
package cn.zenrevik.ui.audioeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.mod.audioeffect.EqualizerItem;

/**
 * The equalizer: one vertical slider a band. The user drags a band's knob; the levels (in
 * millibels, {@link #MIN_LEVEL} to {@link #MAX_LEVEL}) are reported when the finger lifts.
 */
public class EqualizerView extends View {
    public static final int MIN_LEVEL = -1500;
    public static final int MAX_LEVEL = 1500;

    /** Told when the user starts changing the bands and the levels after a change. */
    public interface OnChangeListener {
        void onProgressBefore();

        void onProgressChanged(EqualizerView view, int[] newProgress);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by drawing and touch handling. Its length, not BAND_COUNT, sets how many bands are
     * drawn and hit-tested.
     */
    private int[] progress = new int[EqualizerItem.BAND_COUNT];
    private OnChangeListener listener;
    /**
     * The band under the finger since ACTION_DOWN, or -1 when no drag is going on.
     */
    private int touchedBand = -1;

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        trackPaint.setStrokeWidth(4f);
        knobPaint.setColor(Color.WHITE);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the band levels of the preset; null shows all bands flat. */
    public void setEqualizerItem(EqualizerItem item) {
        if (item == null || item.eqBands == null || item.eqBands.isEmpty()) {
            progress = new int[EqualizerItem.BAND_COUNT];
        } else {
            // The band count follows the preset's list, and its levels are taken as given.
            int[] levels = new int[item.eqBands.size()];
            for (int i = 0; i < levels.length; i++) {
                levels[i] = item.eqBands.get(i).level;
            }
            progress = levels;
        }
        invalidate();
    }

    /** Shows the levels without telling the listener. */
    public void setProgress(int[] levels) {
        if (levels == null) {
            return;
        }
        // A clamped copy of the levels: a level of 2000 becomes 1500.
        progress = new int[levels.length];
        for (int i = 0; i < levels.length; i++) {
            progress[i] = clamp(levels[i]);
        }
        invalidate();
    }

    public int[] getProgress() {
        // A copy, so callers cannot change the levels shown.
        return progress.clone();
    }

    private static int clamp(int level) {
        return Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
    }

    private float bandX(int band) {
        // The width is split into equal slots, with a track in the middle of each. Width 500 with
        // 5 bands gives slot 100 and band 2 at x 250. max(1, …) keeps an empty array from dividing
        // by zero.
        float slot = getWidth() / (float) Math.max(1, progress.length);
        return slot * band + slot / 2f;
    }

    private float levelY(int level) {
        float top = getPaddingTop() + 20f;
        float bottom = getHeight() - getPaddingBottom() - 20f;
        // With height 340 and no padding, top is 20 and bottom is 320. Level 0 gives ratio 0.5 and
        // y 170.
        float ratio = (level - MIN_LEVEL) / (float) (MAX_LEVEL - MIN_LEVEL);
        return bottom - ratio * (bottom - top);
    }

    private int yToLevel(float y) {
        float top = getPaddingTop() + 20f;
        float bottom = getHeight() - getPaddingBottom() - 20f;
        // The inverse of levelY: y 95 on that 340-pixel view gives ratio 0.75 and level 750.
        // max(1f, …) guards a view too short for the inset.
        float ratio = (bottom - y) / Math.max(1f, bottom - top);
        return clamp(Math.round(MIN_LEVEL + ratio * (MAX_LEVEL - MIN_LEVEL)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < progress.length; i++) {
            float x = bandX(i);
            canvas.drawLine(x, levelY(MAX_LEVEL), x, levelY(MIN_LEVEL), trackPaint);
            canvas.drawCircle(x, levelY(progress[i]), 14f, knobPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || progress.length == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The band comes from the x slot, held inside the array. x 499 on width 500 with 5
                // bands gives 4; a slightly negative x gives 0.
                touchedBand = Math.min(progress.length - 1,
                        Math.max(0, (int) (event.getX() / (getWidth() / (float) progress.length))));
                if (listener != null) {
                    // Called before the first level change of the drag.
                    listener.onProgressBefore();
                }
                progress[touchedBand] = yToLevel(event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The drag stays on the band picked at the down, however far the finger moves
                // sideways.
                if (touchedBand >= 0) {
                    progress[touchedBand] = yToLevel(event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedBand >= 0 && listener != null) {
                    listener.onProgressChanged(this, progress.clone());
                }
                touchedBand = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
