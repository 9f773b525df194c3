package cn.zenrevik.base.config.store;

import android.content.Context;

import cn.zenrevik.base.config.prefs.AppConfigStore;

/**
 * Text values of the VIP dialogs, kept in the app preferences ({@link AppConfigStore}).
 */
public final class ConfigManager {

    private ConfigManager() {
    }

    public static String getString(Context context, String key, String def) {
        return AppConfigStore.getString(context, key, def);
    }

    public static void putString(Context context, String key, String value) {
        AppConfigStore.setString(context, key, value);
    }
}
