package cn.zenrevik.ixrovik.user.data;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.mod.vipreal.VipInfoMgr;
import cn.zenrevik.mod.vipreal.VipInfoUtil;

/**
 * The logged-in user as the older audiobook screens read it. The fields follow the app's
 * account each time the session is asked for.
 */
public final class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    /** A user is logged in. */
    public boolean isLogin;
    /** The user is one of the maker's editors. */
    public boolean isAdmin;

    private UserSession() {
    }

    public static UserSession getInstance() {
        INSTANCE.refresh();
        return INSTANCE;
    }

    private void refresh() {
        isLogin = UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN;
    }

    private static UserInfo user() {
        IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        return mgr == null ? null : mgr.getUserInfo();
    }

    public int getUserId() {
        return UserManager.getUserInfoMgr().getCurrentUserId();
    }

    /** The user id as text, the key of the user's cached data. */
    public String getUid() {
        return String.valueOf(getUserId());
    }

    /** The session token, "" when logged out. */
    public String getToken() {
        UserInfo user = user();
        String sid = user == null ? null : user.getSessionId();
        return isLogin && sid != null ? sid : "";
    }

    public boolean isVip() {
        return VipInfoUtil.isVipUser();
    }

    /** Loads the user's VIP record. */
    public void loadUser() {
        refresh();
        if (isLogin) {
            VipInfoMgr.getInstance().loadCache();
            VipInfoMgr.getInstance().updateVipInfo();
        }
    }
}
