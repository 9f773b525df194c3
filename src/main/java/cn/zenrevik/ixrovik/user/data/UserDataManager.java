package cn.zenrevik.ixrovik.user.data;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;
import cn.zenrevik.mod.vipreal.VipInfoMgr;
import cn.zenrevik.mod.vipreal.VipInfoUtil;

/**
 * What the audiobook screens need to know about the current user: login, VIP and the last book
 * listened to. {@link #switchUser(int)} loads the data of a newly logged-in user.
 */
public final class UserDataManager {

    private static final UserDataManager INSTANCE = new UserDataManager();

    private int userId;

    private UserDataManager() {
    }

    public static UserDataManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN;
    }

    /** The user is a VIP member now. */
    public boolean isVip() {
        return VipInfoUtil.isVipUser();
    }

    /** The user sees no ads: VIP members only. */
    public boolean isAdFree() {
        return isVip();
    }

    /** Id of the book listened to last, or -1. */
    public long getLastBookId() {
        RecentBean recent = IxrovikDbManager.getInstance().getLatestRecent();
        return recent == null ? -1 : recent.bookId;
    }

    public int getUserId() {
        return userId;
    }

    /** Another user logged in: drops the old user's VIP record and loads the new one's. */
    public void switchUser(int newUserId) {
        if (newUserId == userId) {
            return;
        }
        userId = newUserId;
        VipInfoMgr.getInstance().clearInfos();
        VipInfoMgr.getInstance().loadCache();
        VipInfoMgr.getInstance().updateVipInfo();
    }
}
