// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): keeps the session fields; sign-in and sharing
// need the QQ app and servers, so they report an error to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    /** Error code reported for every call that needs the QQ app or its servers. */
    public static final int ERROR_UNAVAILABLE = -6;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        fail(listener, "QQ login is not available");
        return ERROR_UNAVAILABLE;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        fail(listener, "QQ share is not available");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(listener, "Qzone share is not available");
    }

    /** Reports the failure on the main thread, as the SDK answers asynchronously. */
    static void fail(final IUiListener listener, final String message) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_UNAVAILABLE, message, null));
            }
        });
    }
}
