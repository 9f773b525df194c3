package cn.zenrevik.core.modulemgr;

import app.core.mod.manager.UserManager;
import cn.zenrevik.mod.audioeffect.IAudioEffectMgr;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.local.ILocalMgr;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.picflow.IPicFlowMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;

/**
 * The module manager as some screens name it: every getter gives the module of
 * {@link UserManager}.
 */
public final class AppCoreManager {

    private AppCoreManager() {
    }

    public static IPlayControl getPlayControl() {
        return UserManager.getPlayControl();
    }

    public static IUserInfoMgr getUserInfoMgr() {
        return UserManager.getUserInfoMgr();
    }

    public static IUserInfoMgr getUserManager() {
        return UserManager.getUserInfoMgr();
    }

    public static IUserInfoMgr getUserMgr() {
        return UserManager.getUserInfoMgr();
    }

    public static IPicFlowMgr getPicFlowMgr() {
        return UserManager.getPicFlowManager();
    }

    public static IAdMgr getAdMgr() {
        return UserManager.getAdMgr();
    }

    public static IAdMgr getStatMgr() {
        return UserManager.getAdMgr();
    }

    public static IAudioEffectMgr getAudioEffectMgr() {
        return UserManager.getAudioEffectMgr();
    }

    public static ILocalMgr getLocalMgr() {
        return UserManager.getLocalMgr();
    }

    public static IListMgr getSongListMgr() {
        return UserManager.getListMgr();
    }
}
