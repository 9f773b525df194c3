package cn.zenrevik.show.base.config;

import cn.zenrevik.base.config.ConfigStore;

/** Numbers the live pages keep, in the app's settings. */
public final class ConfMgr {

    private ConfMgr() {
    }

    public static int getIntValue(String section, String key, int defaultValue) {
        return ConfigStore.getInt(section, key, defaultValue);
    }

    /** notify: whether the change is announced to the settings observers. */
    public static void setIntValue(String section, String key, int value, boolean notify) {
        ConfigStore.setInt(section, key, value, notify);
    }
}
