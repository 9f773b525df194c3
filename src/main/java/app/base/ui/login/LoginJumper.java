package app.base.ui.login;

import android.app.Activity;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

/**
 * Login from a screen outside the main activity: that screen closes and the login opens.
 */
public final class LoginJumper {

    private LoginJumper() {
    }

    public static void jumpToLogin(Activity from) {
        if (from != null && !from.isFinishing()) {
            from.finish();
        }
        LoginHelper.jumpToLogin(UserInfo.LOGIN_FROM_DEFAULT, null);
    }
}
