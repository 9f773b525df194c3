package cn.zenrevik.ixrovik.util;

/**
 * Saves and reads single settings in the audiobook settings store of {@link PreferenceUtils}.
 */
public final class PrefsUtils {

    private PrefsUtils() {
    }

    public static void save(String key, String value) {
        PreferenceUtils.putString(key, value);
    }

    public static void save(String key, int value) {
        PreferenceUtils.putInt(key, value);
    }

    public static boolean getBoolean(String key, boolean def) {
        return PreferenceUtils.getBoolean(key, def);
    }
}
