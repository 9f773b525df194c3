package cn.zenrevik.show.base.config;

import android.net.Uri;

/**
 * Settings of the live-show plug-in: which app it runs in, its servers and the mobile-network
 * behaviour. The live server is a placeholder host; the app's host settings redirect it.
 */
public final class AppConfig {

    /** The host app type: 1 is the music app itself. */
    public static final int APP_TYPE_MUSIC = 1;

    /** The live server's request entry. */
    public static String LIVE_SERVER = "http://liveserver.example/proxy.p";
    /** The page showing the H5 gift effects. */
    public static String H5_GIFT_URL = "http://liveserver.example/h5gift/index.html";
    /** The page a user report is sent to; empty turns reporting off. */
    public static String reportBaseUrl = "http://liveserver.example/report.p";
    /** 1: ask before playing live video on a mobile network. */
    public static int mobileNetworkPlayMode = 1;
    /** 1: tell the viewer when the network is not Wi-Fi. */
    public static int nonWifiPrompt = 1;

    private AppConfig() {
    }

    public static int getAppType() {
        return APP_TYPE_MUSIC;
    }

    /** The live server's address for cmd with the given name/value parameters (nulls sent as ""). */
    public static String buildUrl(String cmd, String... params) {
        Uri.Builder builder = Uri.parse(LIVE_SERVER).buildUpon().appendQueryParameter("cmd", cmd);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        return builder.build().toString();
    }
}
