// Stand-in for JVerification (cn.jiguang.verifysdk.api.JVerificationInterface): one-tap sign-in needs the
// carrier's gateway, so the device is never verify-enabled and every pre-fetch or login reports failure.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    public static final int CODE_INIT_SUCCESS = 8000;
    public static final int CODE_LOGIN_FAILED = 6001;
    public static final int CODE_PRELOGIN_FAILED = 7001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context, final RequestCallback<String> callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(CODE_INIT_SUCCESS, "init success");
            }
        });
    }

    /** @return false: no carrier gateway is reachable for one-tap sign-in */
    public static boolean checkVerifyEnable(Context context) {
        // This is a fixed answer whatever the network; the real JVerification check looks at the
        // current network and can answer true.
        return false;
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_PRELOGIN_FAILED, "prelogin failed: no carrier gateway", "", null);
            }
        });
    }

    public static void loginAuth(Context context, int timeout, final VerifyListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_LOGIN_FAILED, "fetch loginToken failed: no carrier gateway", "");
            }
        });
    }
}
