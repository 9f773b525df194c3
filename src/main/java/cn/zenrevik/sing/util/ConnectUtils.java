package cn.zenrevik.sing.util;

import android.app.Activity;

import app.user.social.SocialUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;

/**
 * Runs an action only when the network may be used.
 */
public final class ConnectUtils {

    private ConnectUtils() {
    }

    /** Runs listener when the network may be used (asking first on a Wi-Fi-only setting). */
    public static void checkConnect(Activity activity, OnClickConnectListener listener) {
        SocialUtils.checkNetworkThenRun(activity, listener);
    }
}
