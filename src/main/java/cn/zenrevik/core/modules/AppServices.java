package cn.zenrevik.core.modules;

import app.core.mod.manager.UserManager;
import cn.zenrevik.mod.crowdfunding.ICrowdFundingMgr;
import cn.zenrevik.mod.list.CloudMgrImpl;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.shield.IShieldMgr;
import cn.zenrevik.mod.skinmgr.ISkinManager;
import cn.zenrevik.mod.skinmgr.SkinMgrImpl;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;

/**
 * The side menu's entry to the app's modules: each getter gives the module of {@link UserManager}.
 */
public final class AppServices {
    private static ISkinManager skinMgr;

    /** Synchronises a signed-in user's lists with the cloud. */
    public static final class UserSyncMgr {
        private UserSyncMgr() {
        }

        /** Starts the sync of the user's lists; no user (uid 0 or less) has none. */
        public void syncUser(int uid) {
            if (uid > 0) {
                CloudMgrImpl.getInstance().synchronize();
            }
        }
    }

    private static final UserSyncMgr USER_SYNC = new UserSyncMgr();

    private AppServices() {
    }

    public static IUserInfoMgr getUserInfoMgr() {
        return UserManager.getUserInfoMgr();
    }

    public static IAdMgr getAdMgr() {
        return UserManager.getAdMgr();
    }

    public static IListMgr getListMgr() {
        return UserManager.getListMgr();
    }

    public static IPlayControl getPlayControl() {
        return UserManager.getPlayControl();
    }

    public static IShieldMgr getShieldMgr() {
        return UserManager.getShieldMgr();
    }

    /** The statistics of the menu's entries (the crowd-funding module sends them). */
    public static ICrowdFundingMgr getStatMgr() {
        return UserManager.getUserCore();
    }

    public static UserSyncMgr getUserSyncMgr() {
        return USER_SYNC;
    }

    public static synchronized ISkinManager getSkinMgr() {
        if (skinMgr == null) {
            skinMgr = new SkinMgrImpl();
        }
        return skinMgr;
    }
}
