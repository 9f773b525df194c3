package cn.zenrevik.base.utils;

/**
 * What the user was looking at last, for crash and trace logs: the current fragment's class and
 * when it was switched to.
 */
public final class TraceInfo {
    public static volatile String currentFragment = "";
    public static volatile long switchTime;

    private TraceInfo() {
    }
}
