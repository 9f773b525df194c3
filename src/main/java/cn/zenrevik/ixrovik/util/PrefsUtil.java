package cn.zenrevik.ixrovik.util;

/**
 * Settings of the sleep timer, in the audiobook settings store of {@link PreferenceUtils}.
 */
public final class PrefsUtil {

    private PrefsUtil() {
    }

    public static void putString(String key, String value) {
        PreferenceUtils.putString(key, value);
    }

    /** The value of key, or "" when none is set. */
    public static String getString(String key) {
        return PreferenceUtils.getString(key);
    }

    public static void putInt(String key, int value) {
        PreferenceUtils.putInt(key, value);
    }

    public static int getInt(String key, int def) {
        return PreferenceUtils.getInt(key, def);
    }
}
