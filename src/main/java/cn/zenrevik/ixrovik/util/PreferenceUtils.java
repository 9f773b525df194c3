package cn.zenrevik.ixrovik.util;

import cn.zenrevik.base.config.ConfigStore;

/**
 * The settings of the audiobook code: one key/value store (section {@link #SECTION} of
 * {@link ConfigStore}) that every preference helper of this package reads and writes, so a key
 * written through one helper reads back through any other.
 */
public final class PreferenceUtils {
    /** The settings section of the audiobook preferences. */
    public static final String SECTION = "ixrovik_pref";

    private PreferenceUtils() {
    }

    public static String getString(String key, String def) {
        return ConfigStore.getString(SECTION, key, def);
    }

    /** The value of key, or "" when none is set. */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static void putString(String key, String value) {
        ConfigStore.setString(SECTION, key, value, false);
    }

    public static int getInt(String key, int def) {
        return ConfigStore.getInt(SECTION, key, def);
    }

    public static void putInt(String key, int value) {
        ConfigStore.setInt(SECTION, key, value, false);
    }

    public static long getLong(String key, long def) {
        return ConfigStore.getLong(SECTION, key, def);
    }

    public static void putLong(String key, long value) {
        ConfigStore.setLong(SECTION, key, value, false);
    }

    public static float getFloat(String key, float def) {
        return ConfigStore.getFloat(SECTION, key, def);
    }

    public static void putFloat(String key, float value) {
        ConfigStore.setFloat(SECTION, key, value, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return ConfigStore.getBoolean(SECTION, key, def);
    }

    public static void putBoolean(String key, boolean value) {
        ConfigStore.setBoolean(SECTION, key, value, false);
    }
}
