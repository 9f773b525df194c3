package app.user.social;

import android.graphics.Color;

/**
 * Colours taken from pictures, made fit for headers and backgrounds.
 */
public final class ColorUtils {

    /** Background colours keep at most this brightness so white text stays readable. */
    private static final float MAX_BACKGROUND_VALUE = 0.45f;

    private ColorUtils() {
    }

    /** The colour darkened to a background that white text reads on, fully opaque. */
    public static int adjustColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (hsv[2] > MAX_BACKGROUND_VALUE) {
            hsv[2] = MAX_BACKGROUND_VALUE;
        }
        return Color.HSVToColor(255, hsv);
    }

    public static int toBackgroundColor(int color) {
        return adjustColor(color);
    }

    public static int convertColor(int color) {
        return adjustColor(color);
    }

    public static int getColor(int color) {
        return adjustColor(color);
    }

    /** The colour as "#rrggbb". */
    public static String toHexString(int color) {
        return String.format("#%06x", color & 0xffffff);
    }
}
