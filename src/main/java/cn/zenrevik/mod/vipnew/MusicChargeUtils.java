package cn.zenrevik.mod.vipnew;

import java.util.List;

import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.service.DownloadProxy;

/**
 * The paid-music helpers the older charge dialogs call, on top of app.vip.charge.MusicChargeUtils.
 */
public final class MusicChargeUtils {

    private MusicChargeUtils() {
    }

    /** Retail price of the songs: single songs by their price, each album once. */
    public static double getAllMusicsRetailPrice(List<Music> musics, MusicChargeConstant.AuthType authType,
                                                 DownloadProxy.Quality quality) {
        return app.vip.charge.MusicChargeUtils.sumRetailPrice(musics, usageOf(authType), quality);
    }

    /** Number of different albums the songs are sold with. */
    public static int getAlbumSize(List<Music> musics, MusicChargeConstant.AuthType authType,
                                   DownloadProxy.Quality quality) {
        return app.vip.charge.MusicChargeUtils.countAuthorizedAlbums(musics, usageOf(authType), quality);
    }

    /** Whether paid songs are charged (the VIP switch of the server is on). */
    public static boolean isVipSwitch() {
        return app.vip.charge.MusicChargeUtils.isVipSwitchOn();
    }

    /** Whether the user holds a VIP package. */
    public static boolean isVipUser() {
        return app.vip.charge.MusicChargeUtils.isVipUser2();
    }

    /** Whether the page of the user's music package is offered (the user holds one). */
    public static boolean isDisplayMusicMonthlyUserInfoFragment() {
        return isVipUser();
    }

    public static String getVipBtnText() {
        return app.vip.charge.MusicChargeUtils.getKeyText();
    }

    public static String getVipBtnDesc() {
        return app.vip.charge.MusicChargeUtils.getKeyDesc();
    }

    /** The temporary pay account kept on this device, or null. */
    public static UserInfo getLocalPayUserInfo() {
        return app.vip.charge.MusicChargeUtils.getTemporaryPayUser();
    }

    /** Loads the user's packages again after {@code delayMs}. */
    public static void getVipMessage(int delayMs) {
        app.vip.charge.MusicChargeUtils.loadVipInfoWithRetry(delayMs);
    }

    private static PayConstants.UsageKind usageOf(MusicChargeConstant.AuthType authType) {
        return authType == null ? PayConstants.UsageKind.PLAY : PayConstants.UsageKind.valueOf(authType.name());
    }
}
