/*
 * Gives log code the current user's VIP marks, or null when nobody is logged in. The returned
 * object does not store the VIP type or state; it reads them again on each call.
 */
package app.modules.user.info;

import app.core.mod.manager.UserManager;
import app.core.vip.charge.ChargeSwitch;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;

/**
 * The current user as the logs see it.
 */
public final class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    /** The logged-in user, or null. */
    public IUserInfo getUserInfo() {
        IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        // A missing manager, or any status other than logged in, counts as no user.
        if (mgr == null || mgr.getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
            return null;
        }
        final UserInfo user = mgr.getUserInfo();
        if (user == null) {
            return null;
        }
        return new IUserInfo() {
            @Override
            public int getVipType() {
                VipInfo vip = user.getVipInfo();
                // No VIP info maps to -1, the no-VIP type.
                return vip == null ? -1 : vip.getVipType();
            }

            @Override
            public int getVipState() {
                return ChargeSwitch.getVipState();
            }
        };
    }
}
