// Stand-in for the GDT ad SDK plugin (com.qq.e.comm.plugin.config.SdkSettings): settings the ad server pushes,
// per position id. No ad server is reached, so none are pushed and every lookup gives its default.
package com.qq.e.comm.plugin.config;

public class SdkSettings {
    private static final SdkSettings INSTANCE = new SdkSettings();

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    /**
     * @param posId position the setting is for, or null for the app-wide value
     * @return the pushed value; with nothing pushed, the default
     */
    public int getInt(String posId, String key, int defaultValue) {
        return defaultValue;
    }
}
