/*
 * Initialises the DT SDK with the app key, channel and version, then requests a q16/q36 pair. The
 * log output and the pair both go to empty callbacks.
 */
package cn.zenrevik.mod.dt;

import android.app.Application;
import android.text.TextUtils;

import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.ChannelUtils;

import ext.dt.sdk.core.log.DTLogListener;
import ext.dt.sdk.core.api.DTSdk;

public class KWDTManager {

    public static void initDTSdk(Application application) {
        String channel = AppInfo2.vendor;
        String versionName = AppInfo2.getVersionName();
        // The vendor from AppInfo2 wins; the channel is read from the application only when the
        // vendor is null or empty.
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelUtils.getChannel(application);
        }
        DTSdk.getInstance(KWDTConstant.APP_KEY)
                .setChannel(channel)
                .setVersion(versionName)
                .setDebug(false)
                .setLogListener(new DTLogListener() {
                    @Override
                    public void onLog(String error) {
                    }
                })
                .init(application);
        // Runs after init because getOStar calls isValid and getToken on the SDK instance for the
        // same key.
        KWOStarRequester.getOStar(application, new KWOStarRequester.OnRequestListener() {
            @Override
            public void onResult(String q16, String q36) {
            }
        });
    }
}
