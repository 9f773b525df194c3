/*
 * Reports a login only when the user-info manager exists and its status equals the logged-in
 * status; a missing manager reads as logged out.
 */
package cn.zenrevik.ixrovik.util;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;

/**
 * Whether a user is logged in.
 */
public final class LoginUtils {

    private LoginUtils() {
    }

    public static boolean isLogin() {
        return UserManager.getUserInfoMgr() != null
                && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGIN;
    }
}
