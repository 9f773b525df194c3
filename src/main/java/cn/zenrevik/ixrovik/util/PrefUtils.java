package cn.zenrevik.ixrovik.util;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;

/**
 * Reads settings: by key from the audiobook settings store of {@link PreferenceUtils}, or by
 * section and key from the app's {@link ConfigStore} (an empty section means the audiobook
 * store).
 */
public final class PrefUtils {

    private PrefUtils() {
    }

    public static String getString(String key, String def) {
        return PreferenceUtils.getString(key, def);
    }

    public static String getString(String section, String key, String def) {
        if (TextUtils.isEmpty(section)) {
            return PreferenceUtils.getString(key, def);
        }
        return ConfigStore.getString(section, key, def);
    }

    public static int getInt(String section, String key, int def) {
        if (TextUtils.isEmpty(section)) {
            return PreferenceUtils.getInt(key, def);
        }
        return ConfigStore.getInt(section, key, def);
    }
}
