package cn.zenrevik.ixrovik.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Drawables drawn in code.
 */
public final class ShapeUtils {

    private ShapeUtils() {
    }

    /**
     * A rectangle with round corners of radius px: filled with color when fill, else outlined in
     * color with a stroke of strokeWidth px (at least 1).
     */
    public static GradientDrawable createRoundRectDrawable(float radius, int color, boolean fill, int strokeWidth) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(radius);
        if (fill) {
            d.setColor(color);
        } else {
            d.setColor(0);
            d.setStroke(Math.max(1, strokeWidth), color);
        }
        return d;
    }
}
