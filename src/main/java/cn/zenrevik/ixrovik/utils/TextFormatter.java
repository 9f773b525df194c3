package cn.zenrevik.ixrovik.utils;

import java.util.Locale;

/**
 * Sizes and times of the download and history pages.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /** A size in bytes for display: "1.5G", "23.4M", "512K" or "100B". */
    public static String format(long bytes) {
        if (bytes >= 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fG", bytes / (1024.0 * 1024 * 1024));
        }
        if (bytes >= 1024L * 1024) {
            return String.format(Locale.US, "%.1fM", bytes / (1024.0 * 1024));
        }
        if (bytes >= 1024L) {
            return String.format(Locale.US, "%.0fK", bytes / 1024.0);
        }
        return Math.max(0, bytes) + "B";
    }

    /** The part of total a percentage stands for, over total: "1.2M/4.8M". */
    public static String formatSize(long total, int percent) {
        int p = Math.max(0, Math.min(100, percent));
        return format(total * p / 100) + "/" + format(total);
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatTime(long seconds) {
        long s = Math.max(0, seconds);
        long h = s / 3600;
        long m = (s % 3600) / 60;
        long sec = s % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, sec);
        }
        return String.format(Locale.US, "%02d:%02d", m, sec);
    }
}
