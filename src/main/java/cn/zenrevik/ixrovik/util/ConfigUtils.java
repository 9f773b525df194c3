package cn.zenrevik.ixrovik.util;

/**
 * Reads an online setting of {@link ConfigUtil}.
 */
public final class ConfigUtils {

    private ConfigUtils() {
    }

    public static String getString(String key, String def) {
        return ConfigUtil.getConfig(key, def);
    }
}
