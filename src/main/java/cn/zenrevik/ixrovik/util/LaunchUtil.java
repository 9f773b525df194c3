package cn.zenrevik.ixrovik.util;

import android.content.Context;

/**
 * What the old audiobook launcher prepares before its first screen.
 */
public final class LaunchUtil {
    private static final String KEY_LAUNCH_COUNT = "launch_count";

    private LaunchUtil() {
    }

    /** Reads the install facts and counts the launch. */
    public static void init(Context context) {
        AppConfig.init(context);
        PreferenceUtils.putInt(KEY_LAUNCH_COUNT, PreferenceUtils.getInt(KEY_LAUNCH_COUNT, 0) + 1);
    }

    /** How often the launcher started. */
    public static int getLaunchCount() {
        return PreferenceUtils.getInt(KEY_LAUNCH_COUNT, 0);
    }
}
