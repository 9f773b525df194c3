package cn.zenrevik.base.config;

/**
 * The settings, under the names some screens use: every value lives in {@link ConfigStore}.
 */
public final class ConfigMgr {

    private ConfigMgr() {
    }

    public static boolean getBoolValue(String section, String key, boolean def) {
        return ConfigStore.getBoolean(section, key, def);
    }

    /** Saves a value; notify tells the OBSERVER_CONF observers about the change. */
    public static void setBoolValue(String section, String key, boolean value, boolean notify) {
        ConfigStore.setBoolean(section, key, value, notify);
    }

    public static String getStringValue(String section, String key, String def) {
        return ConfigStore.getString(section, key, def);
    }
}
