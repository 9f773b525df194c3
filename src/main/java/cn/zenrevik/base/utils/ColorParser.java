package cn.zenrevik.base.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colors given as text by the server.
 */
public final class ColorParser {

    private ColorParser() {
    }

    /**
     * Parses "#RRGGBB" or "#AARRGGBB" (the "#" may be left out); returns def for empty or
     * malformed text.
     */
    public static int parseColor(String text, int def) {
        if (TextUtils.isEmpty(text)) {
            return def;
        }
        String s = text.trim();
        if (!s.startsWith("#")) {
            s = "#" + s;
        }
        try {
            return Color.parseColor(s);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }
}
