package cn.zenrevik.base.utils;

/**
 * Text with a keyword coloured.
 */
public final class SpannableUtils {

    private SpannableUtils() {
    }

    /** text with every occurrence of keyword in color. */
    public static CharSequence highlight(String text, String keyword, int color) {
        return SpanUtils.highlight(text, keyword, color);
    }

    public static CharSequence colorKeyword(String text, String keyword, int color) {
        return highlight(text, keyword, color);
    }
}
