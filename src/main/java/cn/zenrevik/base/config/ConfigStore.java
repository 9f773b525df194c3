/*
 * Keeps every setting as text in one private SharedPreferences file and converts at the edges:
 * setters store String.valueOf of the value, and getters read the text back and parse it. A getter
 * falls back to the caller's default when there is no app context, the key is null, nothing is
 * stored or the text does not parse. All typed accessors go through read and write, which share
 * the key scheme of fullKey, so a value written by setInt can be read back with getString or
 * getLong. Most public methods below the core getters and setters only forward to them.
 */
package cn.zenrevik.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.core.mod.observer.ConfigMgrObserver;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.player.App;

/**
 * The app's key/value settings store. Every value lives in one SharedPreferences file under
 * "section:key", kept as text so that a key written as one type can be read back as another.
 * A write with notify set tells the OBSERVER_CONF observers which item changed.
 */
public final class ConfigStore {
    /**
     * All sections share this single file; the section only becomes part of each stored key.
     */
    private static final String PREFS_NAME = "app_config";

    private ConfigStore() {
    }

    private static SharedPreferences prefs() {
        // Before the application instance exists this yields null, and every read then returns its
        // default while writes and removals do nothing.
        Context context = App.getInstance();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String fullKey(String section, String key) {
        // A null section and an empty one map to the same stored key, so getInt(null, "k", 0) and
        // getInt("", "k", 0) both read ":k".
        return (section == null ? "" : section) + ":" + key;
    }

    private static String read(String section, String key) {
        SharedPreferences sp = prefs();
        if (sp == null || key == null) {
            return null;
        }
        return sp.getString(fullKey(section, key), null);
    }

    private static void write(final String section, final String key, String value, boolean notify) {
        SharedPreferences sp = prefs();
        if (sp == null || key == null) {
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new value. A null value, as setString
        // can pass, removes the entry instead, because that is what putString does with null.
        sp.edit().putString(fullKey(section, key), value).apply();
        // Observers are notified only after the value is stored, so an observer reading the item
        // on ItemChanged gets the new value; section and key are final so the callback can capture
        // them.
        if (notify) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CONF, new ObserverCenter.ObserverCallback<ConfigMgrObserver>() {
                @Override
                public void call() {
                    ob.IConfigMgrObserver_ItemChanged(section, key);
                }
            });
        }
    }

    /** Removes one item. */
    public static void remove(String section, String key) {
        SharedPreferences sp = prefs();
        if (sp != null && key != null) {
            sp.edit().remove(fullKey(section, key)).apply();
        }
    }

    public static String getString(String section, String key, String def) {
        String value = read(section, key);
        return value == null ? def : value;
    }

    public static boolean getBoolean(String section, String key, boolean def) {
        String value = read(section, key);
        // A missing or empty value gives def. Otherwise only "true" in any case or "1" count as
        // true, so "false", "0" or "yes" all give false.
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static int getInt(String section, String key, int def) {
        String value = read(section, key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            // Surrounding spaces are ignored, so " 7 " parses as 7.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                // Text that fits a long but not an int keeps only its low 32 bits: "4294967297" is
                // 2^32 + 1 and gives 1. Text that is no integer at all, such as "1.5", falls
                // through to def.
                return (int) Long.parseLong(value.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static long getLong(String section, String key, long def) {
        String value = read(section, key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            // There is no fallback here, so "1.5" or an out-of-range number returns def.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float getFloat(String section, String key, float def) {
        String value = read(section, key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void setString(String section, String key, String value, boolean notify) {
        write(section, key, value, notify);
    }

    public static void setBoolean(String section, String key, boolean value, boolean notify) {
        // Stores "true" or "false", which getBoolean reads back.
        write(section, key, String.valueOf(value), notify);
    }

    public static void setInt(String section, String key, int value, boolean notify) {
        write(section, key, String.valueOf(value), notify);
    }

    public static void setLong(String section, String key, long value, boolean notify) {
        write(section, key, String.valueOf(value), notify);
    }

    public static void setFloat(String section, String key, float value, boolean notify) {
        write(section, key, String.valueOf(value), notify);
    }

    /**
     * True when the comma separated list stored under the key (or def when nothing is stored)
     * already holds value.
     */
    public static boolean hasNotifyShown(String section, String key, String def, String value) {
        // def counts only when nothing is stored; a stored empty string is returned as it is and
        // makes the method answer false.
        String stored = getString(section, key, def);
        if (TextUtils.isEmpty(stored) || value == null) {
            return false;
        }
        // Items are trimmed before comparing, so value "b" matches the stored list "a, b", but
        // matching is exact and case-sensitive.
        for (String item : stored.split(",")) {
            if (value.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * From here on, each method only forwards to the getter or setter of its type; behaviour and
     * defaults are the same as above.
     */
    public static String getStringValue(String section, String key, String def) {
        return getString(section, key, def);
    }

    public static boolean getBoolValue(String section, String key, boolean def) {
        return getBoolean(section, key, def);
    }

    public static boolean getBooleanValue(String section, String key, boolean def) {
        return getBoolean(section, key, def);
    }

    public static boolean loadBoolean(String section, String key, boolean def) {
        return getBoolean(section, key, def);
    }

    public static int getIntValue(String section, String key, int def) {
        return getInt(section, key, def);
    }

    public static int loadInt(String section, String key, int def) {
        return getInt(section, key, def);
    }

    public static long getLongValue(String section, String key, long def) {
        return getLong(section, key, def);
    }

    public static void putString(String section, String key, String value, boolean notify) {
        setString(section, key, value, notify);
    }

    public static void setStringValue(String section, String key, String value, boolean notify) {
        setString(section, key, value, notify);
    }

    public static void set(String section, String key, String value, boolean notify) {
        setString(section, key, value, notify);
    }

    public static void saveString(String section, String key, String value, boolean notify) {
        setString(section, key, value, notify);
    }

    public static void saveConfig(String section, String key, String value, boolean notify) {
        setString(section, key, value, notify);
    }

    public static void putBoolean(String section, String key, boolean value, boolean notify) {
        setBoolean(section, key, value, notify);
    }

    public static void setBoolValue(String section, String key, boolean value, boolean notify) {
        setBoolean(section, key, value, notify);
    }

    public static void setBooleanValue(String section, String key, boolean value, boolean notify) {
        setBoolean(section, key, value, notify);
    }

    public static void saveBoolean(String section, String key, boolean value, boolean notify) {
        setBoolean(section, key, value, notify);
    }

    public static void putInt(String section, String key, int value, boolean notify) {
        setInt(section, key, value, notify);
    }

    public static void setIntValue(String section, String key, int value, boolean notify) {
        setInt(section, key, value, notify);
    }

    public static void saveInt(String section, String key, int value, boolean notify) {
        setInt(section, key, value, notify);
    }

    public static void put(String section, String key, int value, boolean notify) {
        setInt(section, key, value, notify);
    }

    public static void putLong(String section, String key, long value, boolean notify) {
        setLong(section, key, value, notify);
    }

    public static void setLongValue(String section, String key, long value, boolean notify) {
        setLong(section, key, value, notify);
    }

    /** Stores any value as its text. */
    public static void setValue(String section, String key, Object value, boolean notify) {
        // String.valueOf turns a null value into the text "null", so unlike setString(null) this
        // stores an entry instead of removing one.
        setString(section, key, String.valueOf(value), notify);
    }

    /**
     * The overload is picked by the type of def: getConfig(s, k, 5) reads an int and getConfig(s,
     * k, 5L) reads a long.
     */
    public static int getConfig(String section, String key, int def) {
        return getInt(section, key, def);
    }

    public static long getConfig(String section, String key, long def) {
        return getLong(section, key, def);
    }
}
