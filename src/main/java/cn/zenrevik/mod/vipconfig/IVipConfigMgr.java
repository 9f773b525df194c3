package cn.zenrevik.mod.vipconfig;

import app.core.mod.manager.UserInfoSource;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccVipInfo;
import cn.zenrevik.mod.mobilead.vipdialogconfig.AlbumSaleInfo;
import cn.zenrevik.mod.mobilead.vipdialogconfig.MusicShopInfo;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipButtonInfo;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipDialogInfo;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipTipsInfo;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;

/**
 * VIP state checks and the VIP texts, buttons and boxes the server sends. A text the server did
 * not send is null.
 */
public interface IVipConfigMgr extends UserInfoSource {

    /** Whether the current user is a VIP; forVip asks for the full VIP, not a trial. */
    boolean isVip(boolean forVip);

    /** 1 when a download of that quality may start for the current user, otherwise 0. */
    int checkDownloadQuality(DownloadProxy.Quality quality);

    /** 1 when the current user may download while playing at that quality, otherwise 0. */
    int getVipDownloadState(DownloadProxy.Quality quality);

    /** Shows what a song that failed the download check needs. */
    void handleCheckResult(Music music, boolean isFree);

    /** How often the web pay dialog was shown. */
    int getVipWebPayDialogTimes();

    boolean isEncryptDownOpen();

    AccVipInfo getAccVipInfo();

    VipDialogInfo getDownloadVipInfo();

    VipDialogInfo getRenewVipInfo();

    VipDialogInfo getExportSongBox();

    VipDialogInfo getrePaySongBox();

    VipTipsInfo getMyPageTips();

    VipTipsInfo getLocalPayPageTips();

    VipTipsInfo getVipUserDownTips();

    VipTipsInfo getBatchPayDownTips();

    VipTipsInfo getBatchVipUserDownTips();

    VipButtonInfo getSinglePayButton();

    VipButtonInfo getPayDownButton();

    MusicShopInfo getMusicShopInfo();

    AlbumSaleInfo getAlbumSaleInfo();

    ControlsHider getTmeBoxInfo();
}
