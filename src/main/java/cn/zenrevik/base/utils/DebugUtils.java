package cn.zenrevik.base.utils;

/**
 * Same checks as {@link AssertUtils}, for the debug paths.
 */
public final class DebugUtils {

    private DebugUtils() {
    }

    public static void assertTrue(boolean condition, String message) {
        AssertUtils.check(condition, message);
    }

    /** Whether this build is a debuggable one. */
    public static boolean check() {
        return AppInfo2.debuggable;
    }
}
