package cn.zenrevik.mod.radio;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;

/**
 * Where the radio server is. The debug settings page can point it elsewhere; the choice is kept
 * in the config store until it is reset.
 */
public final class RadioDef {
    public static final String DEFAULT_RADIO_HOST = "http://gxh2.music.example/newradio.nr";
    private static final String KEY_RADIO_HOST = "radio_host";

    private RadioDef() {
    }

    /** The radio server in use: the one set, or the default. */
    public static String getRadioHost() {
        String host = ConfigStore.getString("", KEY_RADIO_HOST, "");
        return TextUtils.isEmpty(host) ? DEFAULT_RADIO_HOST : host;
    }

    public static void setRadioHost(String host) {
        ConfigStore.setString("", KEY_RADIO_HOST, host, false);
    }

    /** Back to the default server. */
    public static void reSetRadioHost() {
        ConfigStore.setString("", KEY_RADIO_HOST, "", false);
    }
}
