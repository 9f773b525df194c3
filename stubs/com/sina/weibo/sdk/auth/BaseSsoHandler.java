// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.auth.BaseSsoHandler): sign-in needs the Weibo client or
// servers, so authorize reports a failure to the listener.
package com.sina.weibo.sdk.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BaseSsoHandler {
    protected final Activity activity;

    public BaseSsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new WbConnectErrorMessage("-1", "Weibo sign-in is not available"));
            }
        });
    }
}
