/*
 * Keeps typed settings as strings: each getter reads through read and parses the text, and each
 * setter writes String.valueOf through write. A null context or key reads as absent, so the
 * caller's default comes back, and writes nothing. The put, save, load and getValue methods only
 * forward to the matching get or set method, so every name shares one storage format.
 */
package cn.zenrevik.base.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain app preferences by key, in one SharedPreferences file. Values are kept as text, so a key
 * saved as one type reads back as another.
 */
public final class AppConfigStore {
    /**
     * Name of the single preferences file that all keys of this class share.
     */
    private static final String PREFS_NAME = "app_config_store";

    private AppConfigStore() {
    }

    /**
     * The file is looked up on the application context, so any activity or service passed in
     * reaches the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null return stands for "absent" (null input or key never saved), and the getters turn it
     * into their default.
     */
    private static String read(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        return prefs(context).getString(key, null);
    }

    private static void write(Context context, String key, String value) {
        if (context != null && key != null) {
            // putString with a null value removes the key, per SharedPreferences; apply updates
            // memory at once and writes to disk in the background.
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static String getString(Context context, String key, String def) {
        String v = read(context, key);
        return v == null ? def : v;
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        String v = read(context, key);
        // Only "true" in any case, or exactly "1", gives true: "TRUE" and "1" give true, "yes" and
        // "0" give false, and an empty string gives def.
        return v == null || v.isEmpty() ? def : ("true".equalsIgnoreCase(v) || "1".equals(v));
    }

    public static int getInt(Context context, String key, int def) {
        String v = read(context, key);
        try {
            // Whitespace is trimmed, so " 42 " gives 42; "", "4.2" or "3000000000" (past int
            // range) throw and fall back to def.
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLong(Context context, String key, long def) {
        String v = read(context, key);
        try {
            return v == null ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void setString(Context context, String key, String value) {
        write(context, key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // Stores "true" or "false"; getInt on such a key parses neither and returns its default.
        write(context, key, String.valueOf(value));
    }

    public static void setInt(Context context, String key, int value) {
        write(context, key, String.valueOf(value));
    }

    public static void setLong(Context context, String key, long value) {
        write(context, key, String.valueOf(value));
    }

    public static void putString(Context context, String key, String value) {
        setString(context, key, value);
    }

    public static void saveString(Context context, String key, String value) {
        setString(context, key, value);
    }

    public static void putValue(Context context, String key, String value) {
        setString(context, key, value);
    }

    public static String getValue(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public static String loadString(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        setBoolean(context, key, value);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        setBoolean(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        setInt(context, key, value);
    }

    public static void saveInt(Context context, String key, int value) {
        setInt(context, key, value);
    }

    /**
     * Overloads are picked by the argument's static type: save(c, k, 5) goes to setInt and save(c,
     * k, 5L) to setLong. Both store decimal text, so getLong reads either.
     */
    public static void save(Context context, String key, int value) {
        setInt(context, key, value);
    }

    public static void save(Context context, String key, long value) {
        setLong(context, key, value);
    }
}
