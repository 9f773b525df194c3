/*
 * Answers VIP and download checks from the user's VIP state and reads two flags from the stored
 * config under the "vip" section. Account VIP info and the handling of failed checks go to the ad
 * and download managers. Every dialog, tips, button, shop, sale and box getter returns null, so
 * callers must handle a missing value.
 */
package cn.zenrevik.mod.vipconfig;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccVipInfo;
import cn.zenrevik.mod.mobilead.vipdialogconfig.AlbumSaleInfo;
import cn.zenrevik.mod.mobilead.vipdialogconfig.MusicShopInfo;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipButtonInfo;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipDialogInfo;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipTipsInfo;
import cn.zenrevik.mod.vipreal.VipInfoUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;

/**
 * VIP checks answer from the user's own VIP state. The VIP boxes, tips and buttons come only with
 * a server VIP configuration, which this build does not receive: each of them is null.
 */
public class VipConfigMgrImpl implements IVipConfigMgr {

    private static final String SECTION = "vip";

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isVip(boolean forVip) {
        // forVip true asks only for full VIP; false also accepts the other VIP kinds VipInfoUtil
        // counts.
        return forVip ? VipInfoUtil.isVipUser() : VipInfoUtil.isWhateverVipUser();
    }

    @Override
    public int checkDownloadQuality(DownloadProxy.Quality quality) {
        // The quality is not read; only the user's full VIP state decides.
        return VipInfoUtil.isVipUser() ? 1 : 0;
    }

    @Override
    public int getVipDownloadState(DownloadProxy.Quality quality) {
        // Same rule as checkDownloadQuality, so both give the same answer for any quality.
        return VipInfoUtil.isVipUser() ? 1 : 0;
    }

    @Override
    public void handleCheckResult(Music music, boolean isFree) {
        UserManager.getDownloadMgr().handleCheckResult(music, isFree);
    }

    @Override
    public int getVipWebPayDialogTimes() {
        // Gives 0 when the key was never stored.
        return ConfigStore.getInt(SECTION, "web_pay_dialog_times", 0);
    }

    @Override
    public boolean isEncryptDownOpen() {
        // Off unless the stored config sets it.
        return ConfigStore.getBoolean(SECTION, "encrypt_down_open", false);
    }

    @Override
    public AccVipInfo getAccVipInfo() {
        return UserManager.getAdMgr().getAccVipInfo();
    }

    @Override
    public VipDialogInfo getDownloadVipInfo() {
        return null;
    }

    @Override
    public VipDialogInfo getRenewVipInfo() {
        return null;
    }

    @Override
    public VipDialogInfo getExportSongBox() {
        return null;
    }

    @Override
    public VipDialogInfo getrePaySongBox() {
        return null;
    }

    @Override
    public VipTipsInfo getMyPageTips() {
        return null;
    }

    @Override
    public VipTipsInfo getLocalPayPageTips() {
        return null;
    }

    @Override
    public VipTipsInfo getVipUserDownTips() {
        return null;
    }

    @Override
    public VipTipsInfo getBatchPayDownTips() {
        return null;
    }

    @Override
    public VipTipsInfo getBatchVipUserDownTips() {
        return null;
    }

    @Override
    public VipButtonInfo getSinglePayButton() {
        return null;
    }

    @Override
    public VipButtonInfo getPayDownButton() {
        return null;
    }

    @Override
    public MusicShopInfo getMusicShopInfo() {
        return null;
    }

    @Override
    public AlbumSaleInfo getAlbumSaleInfo() {
        return null;
    }

    @Override
    public ControlsHider getTmeBoxInfo() {
        return null;
    }
}
