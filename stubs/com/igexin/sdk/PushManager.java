// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): the device is never registered with Getui, so
// calls that need a client id are refused.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** @return false: there is no Getui client id to bind the alias to */
    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    /** @return false: there is no Getui connection to silence */
    public boolean setSilentTime(Context context, int beginHour, int duration) {
        return false;
    }
}
