package cn.zenrevik.sing.common;

import android.app.Activity;

import app.base.ui.login.LoginJumper;
import app.core.mod.manager.UserManager;
import app.user.social.SocialUtils;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;

/**
 * Checks the pages run before a network action, and the decoding of the user servers' answers.
 */
public final class SingUtils {

    private SingUtils() {
    }

    /** Runs listener when the network may be used (asking first on a Wi-Fi-only setting). */
    public static void checkNetwork(Activity activity, OnClickConnectListener listener) {
        SocialUtils.checkNetworkThenRun(activity, listener);
    }

    /** Runs listener when a user is logged in; otherwise opens the login page. */
    public static void checkLogin(Activity activity, OnClickConnectListener listener) {
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NONE) {
            if (listener != null) {
                listener.onClickConnect();
            }
        } else {
            ToastUtils.show("请先登录");
            LoginJumper.jumpToLogin(activity);
        }
    }

    /** The plain text of an encrypted answer of the user servers; "" when it cannot be read. */
    public static String decode(String data) {
        return SocialUtils.decryptString(data);
    }
}
