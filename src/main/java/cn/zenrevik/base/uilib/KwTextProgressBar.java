/*
 * Draws a centred label over a horizontal progress bar. setText and setTextColor store the label
 * or colour and call postInvalidate, which may come from any thread, and onDraw paints the label
 * after the bar.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a text (for example "30/100") written over its middle.
 */
public class KwTextProgressBar extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public KwTextProgressBar(Context context) {
        this(context, null);
    }

    public KwTextProgressBar(Context context, AttributeSet attrs) {
        // Passing this style attribute makes the bar horizontal instead of the default spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10sp in pixels, so the label follows the user's font size setting.
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** The text shown over the bar; null shows none. */
    public synchronized void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so this moves the baseline down until the glyphs are centred: ascent
        // −28 and descent 8 on a 40px bar give 20 + 10 = 30.
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
