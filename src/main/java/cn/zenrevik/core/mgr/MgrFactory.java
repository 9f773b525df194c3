package cn.zenrevik.core.mgr;

import app.core.mod.manager.UserManager;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;

/**
 * Short access to the user and player modules of the module manager.
 */
public final class MgrFactory {

    private MgrFactory() {
    }

    public static IUserInfoMgr userMgr() {
        return UserManager.getUserInfoMgr();
    }

    public static IPlayControl playerMgr() {
        return UserManager.getPlayControl();
    }
}
