package cn.zenrevik.mod.flow;

import java.util.Locale;

/**
 * Traffic amounts as text: bytes in B, KB, MB or GB, and what they would cost at the carrier's
 * standard rate.
 */
public final class KwTrafficUtils {
    /** Yuan per megabyte of mobile data at the standard rate. */
    private static final double YUAN_PER_MB = 0.29;

    private KwTrafficUtils() {
    }

    public static String bytesFormat(long bytes) {
        if (bytes < 1024) {
            return Math.max(0, bytes) + "B";
        } else if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / 1048576.0);
        }
        return String.format(Locale.US, "%.2fGB", bytes / 1073741824.0);
    }

    /** Yuan with two decimals. */
    public static String bytes2Money(long bytes) {
        return String.format(Locale.US, "%.2f", Math.max(0, bytes) / 1048576.0 * YUAN_PER_MB);
    }
}
