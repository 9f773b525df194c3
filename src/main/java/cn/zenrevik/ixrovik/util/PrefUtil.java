package cn.zenrevik.ixrovik.util;

/**
 * Settings of the push service and the old launcher, in the audiobook settings store of
 * {@link PreferenceUtils}.
 */
public final class PrefUtil {

    private PrefUtil() {
    }

    public static String get(String key, String def) {
        return PreferenceUtils.getString(key, def);
    }

    /** The value of key, or "" when none is set. */
    public static String get(String key) {
        return PreferenceUtils.getString(key);
    }

    public static boolean get(String key, boolean def) {
        return PreferenceUtils.getBoolean(key, def);
    }

    public static void set(String key, String value) {
        PreferenceUtils.putString(key, value);
    }

    public static boolean getBoolean(String key, boolean def) {
        return PreferenceUtils.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceUtils.putBoolean(key, value);
    }

    public static int getInt(String key, int def) {
        return PreferenceUtils.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        PreferenceUtils.putInt(key, value);
    }
}
