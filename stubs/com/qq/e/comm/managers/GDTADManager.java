// Stand-in for the GDT ad SDK (com.qq.e.comm.managers.GDTADManager): holds the app context and app id the SDK
// was started with.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private Context appContext;
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean initWith(Context context, String appId) {
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        return true;
    }

    public synchronized Context getAppContext() {
        return appContext;
    }

    public synchronized String getAppId() {
        return appId;
    }
}
