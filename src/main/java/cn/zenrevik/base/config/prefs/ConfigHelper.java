/*
 * Forwards boolean reads and boolean and int writes to AppConfigStore, so these keys follow its
 * text storage and parsing rules.
 */
package cn.zenrevik.base.config.prefs;

import android.content.Context;

/**
 * Menu switches kept in the app preferences ({@link AppConfigStore}).
 */
public final class ConfigHelper {

    private ConfigHelper() {
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return AppConfigStore.getBoolean(context, key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        AppConfigStore.setBoolean(context, key, value);
    }

    /**
     * An int saved here reads back through getBoolean as true only when it is 1.
     */
    public static void putInt(Context context, String key, int value) {
        AppConfigStore.setInt(context, key, value);
    }
}
