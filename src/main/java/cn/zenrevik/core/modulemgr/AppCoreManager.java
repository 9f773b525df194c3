package cn.zenrevik.core.modulemgr;

import app.core.mod.manager.UserManager;
import cn.zenrevik.core.modules.AppServices;
import cn.zenrevik.mod.audioeffect.IAudioEffectMgr;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.local.ILocalMgr;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.mobilead.audioad.IAudioAdMgr;
import cn.zenrevik.mod.picflow.IPicFlowMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.skinmgr.SkinMgrImpl;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;

import android.graphics.Bitmap;

/**
 * The module manager as some screens name it: every getter gives the module of
 * {@link UserManager}.
 */
public final class AppCoreManager {

    private static final AppCoreManager INSTANCE = new AppCoreManager();

    private AppCoreManager() {
    }

    /** The one instance, for the callers that reach the skin pictures through it. */
    public static AppCoreManager getInstance() {
        return INSTANCE;
    }

    /** The background picture of the skin in use. */
    public Bitmap getCurBkImage() {
        return getSkinManager().getCurBkImage();
    }

    /** The background picture of the default skin. */
    public Bitmap getDefaultSkinImg() {
        return getSkinManager().getDefaultSkinImg();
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

    /** The skin manager in its bitmap role: it holds the skin background pictures. */
    public static SkinMgrImpl getBitmapMgr() {
        return (SkinMgrImpl) AppServices.getSkinMgr();
    }

    /** The skin manager: skin packs and star themes. */
    public static SkinMgrImpl getSkinManager() {
        return getBitmapMgr();
    }

    /** The skin manager in its star theme role (installed star themes). */
    public static SkinMgrImpl getStarThemeManager() {
        return getBitmapMgr();
    }

    public static SkinMgrImpl getThemeManager() {
        return getBitmapMgr();
    }

    public static IAudioAdMgr getAudioAdMgr() {
        return UserManager.getAudioAdMgr();
    }
}
