package cn.zenrevik.ui.mine.utils;

import java.util.Locale;

/**
 * File sizes as the mine lists show them.
 */
public final class AdapterUtils {

    private AdapterUtils() {
    }

    /** "0B", "12.3K", "4.5M" or "1.2G". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(0, bytes) + "B";
        } else if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024.0);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", bytes / 1048576.0);
        }
        return String.format(Locale.US, "%.1fG", bytes / 1073741824.0);
    }
}
