package cn.zenrevik.base.utils;

/**
 * Text with a part of it coloured, for labels such as the ad skip countdown.
 */
public final class SpanUtils {

    private SpanUtils() {
    }

    /** text with every occurrence of part in color. */
    public static CharSequence highlight(String text, String part, int color) {
        return TextColorUtils.highlight(text, part, color);
    }
}
