// Stand-in for the GDT ad SDK plugin (com.qq.e.comm.plugin.config.SdkConfig): reads switches from a config JSON.
package com.qq.e.comm.plugin.config;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {

    /**
     * Reads an int from the config JSON; null, bad JSON or a missing key give the default.
     */
    public static int getInt(String config, String key, int defaultValue) {
        if (config == null) {
            return defaultValue;
        }
        try {
            return new JSONObject(config).optInt(key, defaultValue);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * Whether the switch is on: its value (or the default) equals the "on" value.
     */
    public static boolean isEnabled(String config, String key, int defaultValue, int enabledValue) {
        return getInt(config, key, defaultValue) == enabledValue;
    }
}
