package cn.zenrevik.show.base.utils;

import android.graphics.Color;

/** Colours of the live header. */
public final class ColorHelper {

    /** Darkest and brightest value a header colour may take, so white text stays readable. */
    private static final float MIN_VALUE = 0.25f;
    private static final float MAX_VALUE = 0.6f;

    private ColorHelper() {
    }

    /** The colour made opaque with its brightness kept between 25% and 60%. */
    public static int normalize(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.max(MIN_VALUE, Math.min(MAX_VALUE, hsv[2]));
        return Color.HSVToColor(0xFF, hsv);
    }
}
