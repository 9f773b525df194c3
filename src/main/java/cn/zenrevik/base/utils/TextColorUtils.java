package cn.zenrevik.base.utils;

/**
 * Text with a part of it coloured.
 */
public final class TextColorUtils {

    private TextColorUtils() {
    }

    /** text with every occurrence of part in color. */
    public static CharSequence highlight(String text, String part, int color) {
        return StringUtils.highlightKeyword(part, text, color);
    }
}
