package cn.zenrevik.ixrovik.utils;

/**
 * Switches of the running app (set by the debug settings).
 */
public final class AppRuntimeFlags {
    /** True to send every request direct, never through the operator's free-traffic proxy. */
    public static boolean proxyDisabled = false;
    /** True to never show the operator free-traffic dialog. */
    public static boolean hideFlowDialog = false;

    private AppRuntimeFlags() {
    }
}
