package cn.zenrevik.base.utils;

/**
 * Whether the app is in front of the user.
 */
public final class AppStateUtil {

    private AppStateUtil() {
    }

    public static boolean isForeground() {
        return AppInfo2.foreground;
    }
}
