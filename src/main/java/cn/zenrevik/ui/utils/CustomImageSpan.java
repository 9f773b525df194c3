package cn.zenrevik.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An inline picture in text (a "top" or "hot" tag), drawn centred on the text line.
 */
public class CustomImageSpan extends ImageSpan {

    /** Aligns the picture's centre with the centre of the text line. */
    public static final int ALIGN_CENTER = 2;

    private final int alignment;

    public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment == ALIGN_CENTER ? ALIGN_BOTTOM : verticalAlignment);
        alignment = verticalAlignment;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        if (alignment != ALIGN_CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
