package com.norratra.ad.json;

import android.content.Context;

/**
 * The application context the ad SDK was started with (null before its init).
 */
public final class AdContextHolder {

    /** Name under which the SDK reports itself. */
    public static final String SDK_NAME = "TME-Mars";

    public static volatile Context context;

    private AdContextHolder() {
    }

    public static Context getContext() {
        return context;
    }

    public static String sdkName() {
        return SDK_NAME;
    }
}
