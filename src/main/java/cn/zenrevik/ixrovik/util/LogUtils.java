package cn.zenrevik.ixrovik.util;

/**
 * Log calls of the audiobook code under another name; the same as {@link LogUtil}.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtil.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtil.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtil.error(tag, msg);
    }
}
