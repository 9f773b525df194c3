package cn.zenrevik.base.utils;

/**
 * Search results with the search word coloured.
 */
public final class HighlightUtils {

    private HighlightUtils() {
    }

    /** text with every occurrence of key (any case) in color. */
    public static CharSequence highlight(String text, String key, int color) {
        return StringUtils.highlightKeyword(key, text, color);
    }
}
