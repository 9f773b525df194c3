package cn.zenrevik.sing.utils;

import android.app.Activity;

import app.user.social.SocialUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;

/**
 * Account checks of the activity pages: whether a phone is bound, and network checks.
 */
public final class ActivityLoginHelper {

    /** Told whether the logged-in user has a phone bound. */
    public interface BindListener {
        void onBind(boolean isBind);
    }

    private ActivityLoginHelper() {
    }

    /** Whether the bind information known so far holds a confirmed phone. */
    public static boolean isPhoneBound() {
        return SocialUtils.isPhoneBound();
    }

    /** Asks the server for the user's bind information and tells listener whether a phone is bound. */
    public static void checkBindPhone(final BindListener listener) {
        SocialUtils.checkBindStatus(new SocialUtils.OnBindCheckListener() {
            @Override
            public void onBindChecked(boolean isBind) {
                if (listener != null) {
                    listener.onBind(isBind);
                }
            }
        });
    }

    /** Runs listener when the network may be used (asking first on a Wi-Fi-only setting). */
    public static void runIfConnected(Activity activity, OnClickConnectListener listener) {
        SocialUtils.checkNetworkThenRun(activity, listener);
    }
}
