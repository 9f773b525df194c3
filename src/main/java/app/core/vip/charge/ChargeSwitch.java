package app.core.vip.charge;

import app.core.mod.manager.UserManager;
import app.core.vip.web.VipUrls;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.mod.vipreal.VipInfoMgr;
import cn.zenrevik.mod.vipreal.VipInfoUtil;
import cn.zenrevik.mod.vipreal.VipRealInfo;

/**
 * The charge switches and the VIP state of the current user, as the program knows them.
 * Without a logged-in user holding a running VIP right every VIP answer is "no".
 */
public final class ChargeSwitch {

    private static final String SECTION = "vipconfig";

    /** Page where the VIP is opened. */
    public static final String DEFAULT = VipUrls.H5_PAY_URL;
    public static final String vipPayUrl = DEFAULT;
    public static final String payType = DEFAULT;
    public static final String chargeType = DEFAULT;

    /** VipRealInfo type of the music VIP and of the luxury VIP. */
    private static final int TYPE_VIP = 1;
    private static final int TYPE_LUXURY = 2;

    private ChargeSwitch() {
    }

    /** Whether paid songs are charged at all (the server can turn charging off). */
    public static boolean isEnabled() {
        return ConfigStore.getBoolean(SECTION, "charge_switch", true);
    }

    /** Whether a paid song needs a logged-in user. */
    public static boolean isLoginRequired() {
        return ConfigStore.getBoolean(SECTION, "charge_login_required", true);
    }

    public static boolean isLoginCheckEnabled() {
        return isLoginRequired();
    }

    /** Music or luxury VIP, or audiobook VIP, of the logged-in user. */
    public static boolean isVip() {
        return VipInfoUtil.isWhateverVipUser() || isBookVip();
    }

    /** Audiobook VIP of the logged-in user. */
    public static boolean isBookVip() {
        UserInfo user = loggedInUser();
        return user != null && user.isTsVip;
    }

    public static boolean isBkVip() {
        return isBookVip();
    }

    /** VIP users send no ad logs. */
    public static boolean shouldSkipAdLog() {
        return isVip();
    }

    /** Music VIP state: 1 running, 2 ended, 0 none. */
    public static int getVipState() {
        return rightState(TYPE_VIP);
    }

    public static int getState() {
        return getVipState();
    }

    /** Luxury VIP state: 1 running, 2 ended, 0 none. */
    public static int getLuxuryVipState() {
        return rightState(TYPE_LUXURY);
    }

    public static int getChargeSwitch() {
        return getLuxuryVipState();
    }

    /** 1 while the luxury VIP runs, else 0. */
    public static int getChargeSwitch2() {
        return getLuxuryVipState() == 1 ? 1 : 0;
    }

    public static int getVipLevel() {
        UserInfo user = loggedInUser();
        return user == null ? 0 : user.getVipLevel();
    }

    public static boolean isShowSVipIcon() {
        return getLuxuryVipState() == 1;
    }

    public static boolean isShowHonourVipIcon() {
        return getVipState() == 1 && getVipLevel() > 0;
    }

    /** Reads the VIP state again after a purchase. */
    public static void refresh() {
        VipInfoUtil.updateVipInfo();
        IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        if (mgr != null && loggedInUser() != null) {
            mgr.refreshTsVip();
        }
    }

    private static int rightState(int type) {
        if (loggedInUser() == null) {
            return 0;
        }
        VipRealInfo info = VipInfoMgr.getInstance().getCurVipInfo();
        if (info == null || info.getType() != type) {
            return 0;
        }
        return info.getState();
    }

    private static UserInfo loggedInUser() {
        IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        if (mgr == null || mgr.getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
            return null;
        }
        return mgr.getUserInfo();
    }
}
