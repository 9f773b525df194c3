package cn.zenrevik.ixrovik.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Progress bar of the play page whose thumb carries the play time ("01:02/30:00"). The thumb can
 * be hidden (for videos); the text set while dragging replaces the time until the next update.
 */
public class PlaySeekBar extends AppCompatSeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String text = "";
    private boolean thumbVisible = true;
    private Drawable thumb;

    public PlaySeekBar(Context context) {
        this(context, null);
    }

    public PlaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    /** Time shown on the thumb. */
    public void setTimeText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setDisplayText(String text) {
        setTimeText(text);
    }

    public void setThumbVisible(boolean visible) {
        this.thumbVisible = visible;
    }

    /** Shows or hides the thumb as last set. */
    public void refreshThumb() {
        if (thumb != null) {
            thumb.setAlpha(thumbVisible ? 255 : 0);
        }
        invalidate();
    }

    /** X of the thumb's centre in this view. */
    public int getThumbCenterX() {
        Drawable current = getThumb();
        if (current != null) {
            return getPaddingLeft() - getThumbOffset() + current.getBounds().centerX();
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int max = getMax();
        return getPaddingLeft() + (max <= 0 ? 0 : (int) ((long) available * getProgress() / max));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!thumbVisible || TextUtils.isEmpty(text)) {
            return;
        }
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float y = getHeight() / 2f - textBounds.exactCenterY();
        canvas.drawText(text, getThumbCenterX(), y, textPaint);
    }
}
