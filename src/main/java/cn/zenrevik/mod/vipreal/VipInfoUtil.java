/*
 * Static helpers that answer VIP questions from the info VipInfoMgr holds and pass load, clear and
 * update calls on to its singleton. They read only the in-memory copy, so results depend on
 * loadCache or updateVipInfo having run. An active membership is state 1; type 1 and type 2 are
 * checked separately or together.
 */
package cn.zenrevik.mod.vipreal;

import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.util.AppConfig;

public class VipInfoUtil {

    /**
     * Both page addresses are built once, when the class loads, from the base url configured at
     * that moment.
     */
    public static final String URL = AppConfig.UrlConfig.VIP_BASE_VIP_URL.get() + "/added/mobile/vipSuperTransfer/vip-super.html";
    public static final String OPEN_URL = AppConfig.UrlConfig.VIP_BASE_VIP_URL.get() + "/added/mobile/v2/andrSuperVip.jsp";


    /**
     * 当前是否是VIP用户
     */
    public static boolean isVipUser(){
        if(ChapterDataManager.getUserManager().getLoginStatus() == UserInfo.NOT_LOGGED_IN){
            return  false;
        }
        VipRealInfo info = VipInfoMgr.getInstance().getCurVipInfo();
        if(info ==  null){
            return false;
        }
        return info.getType() ==  1 && info.getState() == 1;
    }

    /**
     * Same checks as isVipUser, but for type 2.
     */
    public static boolean isFreeVipUser() {
        if(ChapterDataManager.getUserManager().getLoginStatus() == UserInfo.NOT_LOGGED_IN){
            return  false;
        }
        VipRealInfo info = VipInfoMgr.getInstance().getCurVipInfo();
        if(info == null){
            return false;
        }
        return info.getType() ==  2 && info.getState() == 1;
    }

    /**
     * 是不是VIP用户，包括 type 为 1 和 2 的会员
     */
    public static boolean isWhateverVipUser(){
        if(ChapterDataManager.getUserManager().getLoginStatus() == UserInfo.NOT_LOGGED_IN){
            return  false;
        }
        VipRealInfo info = VipInfoMgr.getInstance().getCurVipInfo();
        if(info == null){
            return false;
        }
        return (info.getType() ==  1 || info.getType() ==  2) && info.getState() == 1;
    }

    /**
     * Always returns false.
     */
    public static boolean needLogin(){
        return false;
    }

    public static void loadVipInfo(){
        VipInfoMgr.getInstance().loadCache();
    }

    public static void clearInfos(){
        VipInfoMgr.getInstance().clearInfos();
    }

    public static void updateVipInfo(){
        VipInfoMgr.getInstance().updateVipInfo();
    }

    /**
     * Returns the state code (0, 1 or 2) for a type 1 record, or -1 when there is no info or the
     * type differs. Unlike the is* checks, it does not look at login status.
     */
    public static int getLocalRealVipType() {
        VipRealInfo info = VipInfoMgr.getInstance().getCurVipInfo();
        if (info != null && info.getType() == 1) {
            return info.getState();
        }
        return -1;
    }

    /**
     * Uses the same condition and result as getLocalRealVipType.
     */
    public static int getLocalLuxuryVipType() {
        VipRealInfo info = VipInfoMgr.getInstance().getCurVipInfo();
        if (info != null && info.getType() == 1) {
            return info.getState();
        }
        return -1;
    }

}
