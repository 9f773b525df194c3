// Stand-in for the AdMaster data SDK (com.admaster.adatasdk.ADataSDK): keeps the partner id and keywords;
// nothing is sent to AdMaster.
package com.admaster.adatasdk;

import android.content.Context;

public class ADataSDK {
    private static String partnerId;
    private static String keywords;

    public static void init(Context context, String partnerId) {
        ADataSDK.partnerId = partnerId;
    }

    public static void setKeywords(Context context, String keywords) {
        ADataSDK.keywords = keywords;
    }
}
