// Stand-in for the TalkingData AdTracking SDK (com.tendcloud.appcpa.TalkingDataAppCpa): keeps the app id and
// channel; nothing is reported to TalkingData.
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {
    private static String appId;
    private static String channel;

    public static void init(Context context, String appId, String channel) {
        TalkingDataAppCpa.appId = appId;
        TalkingDataAppCpa.channel = channel;
    }
}
