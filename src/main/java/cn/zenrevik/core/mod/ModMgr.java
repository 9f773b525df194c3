/*
 * Passes six static getters straight to UserManager and keeps no state, so each call returns
 * whatever UserManager gives at that moment.
 */
package cn.zenrevik.core.mod;

import app.core.mod.manager.UserManager;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.pancontent.IMyProgramMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.shield.IShieldMgr;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;

/**
 * The module manager as some screens name it: every getter gives the module of
 * {@link UserManager}.
 */
public final class ModMgr {

    private ModMgr() {
    }

    public static IUserInfoMgr getUserInfoMgr() {
        return UserManager.getUserInfoMgr();
    }

    public static IPlayControl getPlayControl() {
        return UserManager.getPlayControl();
    }

    public static IAdMgr getAdMgr() {
        return UserManager.getAdMgr();
    }

    /**
     * Despite its name, it returns UserManager's IShieldMgr module.
     */
    public static IShieldMgr getNetStateCtrl() {
        return UserManager.getShieldMgr();
    }

    public static IMyProgramMgr getProgramMgr() {
        return UserManager.getMyProgramMgr();
    }

    /**
     * Returns the IListMgr module through the same UserManager.getListMgr call that
     * AppServices.getListMgr makes.
     */
    public static IListMgr getWifiDownloadMgr() {
        return UserManager.getListMgr();
    }
}
