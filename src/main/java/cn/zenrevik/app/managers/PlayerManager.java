package cn.zenrevik.app.managers;

import app.core.mod.manager.UserManager;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.mod.vipconfig.IVipConfigMgr;

/**
 * The module manager as the audiobook settings and mine screens name it: every getter gives the
 * module of {@link UserManager}.
 */
public final class PlayerManager {

    private PlayerManager() {
    }

    public static IUserInfoMgr getUserInfoMgr() {
        return UserManager.getUserInfoMgr();
    }

    public static IUserInfoMgr getUserInfoManager() {
        return UserManager.getUserInfoMgr();
    }

    public static IPlayControl getPlayControl() {
        return UserManager.getPlayControl();
    }

    public static IAdMgr getGameMgr() {
        return UserManager.getGameMgr();
    }

    public static IVipConfigMgr getVipMgr() {
        return UserManager.getVipMgr();
    }

    /** The chapter downloads. */
    public static ChapterDataManager getDownloadManager() {
        return ChapterDataManager.getInstance();
    }
}
