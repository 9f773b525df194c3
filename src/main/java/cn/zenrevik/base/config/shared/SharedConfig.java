package cn.zenrevik.base.config.shared;

import android.content.Context;

import cn.zenrevik.base.config.ConfigStore;

/**
 * Settings shared by the app's processes, in the app's default config section.
 */
public final class SharedConfig {

    private SharedConfig() {
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return ConfigStore.getBoolean("", key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        ConfigStore.setBoolean("", key, value, false);
    }
}
