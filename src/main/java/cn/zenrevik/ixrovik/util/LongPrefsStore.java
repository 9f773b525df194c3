/*
 * Stores and reads strings, ints, longs and booleans one key per value through PreferenceUtils;
 * the typed put and get overloads do the forwarding, and every named alias (save, putString,
 * putInt, getLong and so on) routes through them or straight to the matching PreferenceUtils call.
 */
package cn.zenrevik.ixrovik.util;

/**
 * Settings kept across launches (flow-package state, push address, launch stamps), in the
 * audiobook settings store of {@link PreferenceUtils}.
 */
public final class LongPrefsStore {

    private LongPrefsStore() {
    }

    /**
     * The overload is picked at compile time from the value's static type: put("k", 5) stores an
     * int while put("k", 5L) stores a long.
     */
    public static void put(String key, String value) {
        PreferenceUtils.putString(key, value);
    }

    public static void put(String key, int value) {
        PreferenceUtils.putInt(key, value);
    }

    public static void put(String key, long value) {
        PreferenceUtils.putLong(key, value);
    }

    public static void put(String key, boolean value) {
        PreferenceUtils.putBoolean(key, value);
    }

    public static void save(String key, String value) {
        put(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    /**
     * As with put, the default picks the overload: get("k", 0) reads an int and get("k", 0L) a
     * long, so a reader should pass a default of the type that was written.
     */
    public static String get(String key, String def) {
        return PreferenceUtils.getString(key, def);
    }

    public static int get(String key, int def) {
        return PreferenceUtils.getInt(key, def);
    }

    public static long get(String key, long def) {
        return PreferenceUtils.getLong(key, def);
    }

    public static boolean get(String key, boolean def) {
        return PreferenceUtils.getBoolean(key, def);
    }

    public static String getString(String key, String def) {
        return get(key, def);
    }

    /**
     * Without a default this uses whatever PreferenceUtils.getString(key) returns for a missing
     * key.
     */
    public static String getString(String key) {
        return PreferenceUtils.getString(key);
    }

    public static int getInt(String key, int def) {
        return get(key, def);
    }

    public static long getLong(String key, long def) {
        return PreferenceUtils.getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return get(key, def);
    }
}
