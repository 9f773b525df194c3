package cn.zenrevik.show.base.utils;

import android.graphics.Typeface;

/** The typefaces of the live pages: numbers (ranks, counts) are drawn bold and condensed. */
public final class FontUtils {

    private static final FontUtils INSTANCE = new FontUtils();

    private final Typeface numberTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);

    private FontUtils() {
    }

    public static FontUtils getInstance() {
        return INSTANCE;
    }

    /** The typeface of numbers. */
    public Typeface getNumberTypeface() {
        return numberTypeface;
    }

    /** The typeface of texts. */
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }
}
