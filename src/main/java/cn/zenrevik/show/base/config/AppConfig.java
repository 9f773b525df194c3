package cn.zenrevik.show.base.config;

import android.net.Uri;

import cn.zenrevik.base.utils.UrlManager;

/**
 * Settings of the live-show plug-in: which app it runs in, its pages and the mobile-network
 * behaviour. Requests go to the app's live server ({@link UrlManager#zhiboUrl}), so the app's
 * host settings apply to them.
 */
public final class AppConfig {

    /** The host app type: 1 is the music app itself. */
    public static final int APP_TYPE_MUSIC = 1;

    /** The page showing the H5 gift effects. */
    public static String H5_GIFT_URL = "http://jx.music.example/MusicLive/h5gift/index.html";
    /** The page a user report is sent to; empty turns reporting off. */
    public static String reportBaseUrl = "http://jx.music.example/MusicLive/report.jsp";
    /** 1: ask before playing live video on a mobile network. */
    public static int mobileNetworkPlayMode = 1;
    /** 1: tell the viewer when the network is not Wi-Fi. */
    public static int nonWifiPrompt = 1;
    /** Whether the rooms offer the red packet games. */
    public static boolean redPacketGameEnabled = true;
    /** Whether the device is fast enough for the heavier room effects (four cores or more). */
    public static final boolean isHighEndDevice = Runtime.getRuntime().availableProcessors() >= 4;

    private AppConfig() {
    }

    public static int getAppType() {
        return APP_TYPE_MUSIC;
    }

    /** The live server's address for cmd with the given name/value parameters (nulls sent as ""). */
    public static String buildUrl(String cmd, String... params) {
        Uri.Builder builder = Uri.parse(UrlManager.zhiboUrl).buildUpon()
                .appendQueryParameter("src", "android_mbox")
                .appendQueryParameter("cmd", cmd);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        return builder.build().toString();
    }
}
