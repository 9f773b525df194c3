/*
 * Initializes the ad SDK with the application id, turning on its debug mode when the stored
 * test-environment flag is set and its logging when the build is debuggable.
 */
package cn.zenrevik.mod.mobilead.rewardvideo;

import android.content.Context;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppInfo2;

import com.norratra.ad.TMEAds;
import com.norratra.ad.core.InitParams;

public class TMEAdAgent {


    public static void initSDK(Context context) {
        boolean isTest = ConfigStore.getBoolean("", "key_pref_tme_ad_env", false);
        InitParams params = new InitParams.Builder()
                .debugMode(isTest)
                .enableLog(AppInfo2.debuggable).build();
        TMEAds.init(context, "YOUR_TME_APP_ID", params);
    }
}
