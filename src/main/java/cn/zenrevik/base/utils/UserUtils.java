package cn.zenrevik.base.utils;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;

/**
 * User helpers of the push service.
 */
public final class UserUtils {

    private UserUtils() {
    }

    /** Push alias of the device: the uid of the logged-in user, or "" without one. */
    public static String getAlias() {
        IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        if (mgr == null || mgr.getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
            return "";
        }
        int uid = mgr.getCurrentUserId();
        return uid > 0 ? String.valueOf(uid) : "";
    }
}
