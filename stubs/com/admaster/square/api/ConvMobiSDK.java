// Stand-in for the AdMaster conversion SDK (com.admaster.square.api.ConvMobiSDK): keeps the app key and channel
// while started; nothing is sent to AdMaster.
package com.admaster.square.api;

import android.content.Context;

public class ConvMobiSDK {
    private static String appKey;
    private static String channel;

    public static void initial(Context context, String appKey, boolean debug) {
        initial(context, appKey, null, debug);
    }

    public static void initial(Context context, String appKey, String channel, boolean debug) {
        ConvMobiSDK.appKey = appKey;
        ConvMobiSDK.channel = channel;
    }

    public static void onDestroy() {
        appKey = null;
        channel = null;
    }
}
