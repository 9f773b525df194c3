/*
 * Passes ten static getters straight to UserManager and keeps no state of its own. Several names
 * differ from the module they return, so a caller should go by the return type, not the name, to
 * know which module it gets.
 */
package cn.zenrevik.core.modulemgr;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.download.DownloadManager2;
import cn.zenrevik.mod.audioeffect.IAudioEffectMgr;
import cn.zenrevik.mod.crowdfunding.ICrowdFundingMgr;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.picflow.IPicFlowMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;

/**
 * The module manager as some screens name it: every getter gives the module of
 * {@link UserManager}.
 */
public final class ModuleManager {

    private ModuleManager() {
    }

    public static IPlayControl getPlayControl() {
        return UserManager.getPlayControl();
    }

    public static IUserInfoMgr getUserInfoMgr() {
        return UserManager.getUserInfoMgr();
    }

    /**
     * Makes the same call as getUserInfoMgr: both give UserManager's user info module.
     */
    public static IUserInfoMgr getUserPageManager() {
        return UserManager.getUserInfoMgr();
    }

    public static IAudioEffectMgr getAudioEffectMgr() {
        return UserManager.getAudioEffectMgr();
    }

    public static DownloadManager2 getBookDownloadMgr() {
        return UserManager.getDownloadManager();
    }

    /**
     * Like getBookDownloadMgr, it returns UserManager.getDownloadManager(), so the two are
     * interchangeable.
     */
    public static DownloadManager2 getIxrovikDownloadMgr() {
        return UserManager.getDownloadManager();
    }

    /**
     * Returns the IPicFlowMgr module from UserManager.getPicFlowManager().
     */
    public static IPicFlowMgr getServerConfigMgr() {
        return UserManager.getPicFlowManager();
    }

    /**
     * Returns the ICrowdFundingMgr that UserManager.getUserCore() gives.
     */
    public static ICrowdFundingMgr getUserCore() {
        return UserManager.getUserCore();
    }

    /**
     * Returns UserManager's IAdMgr module.
     */
    public static IAdMgr getGameModule() {
        return UserManager.getAdMgr();
    }

    public static IListMgr getListModule() {
        return UserManager.getListMgr();
    }
}
