package cn.zenrevik.ixrovik.user.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.mod.vipreal.VipInfoMgr;
import cn.zenrevik.mod.vipreal.VipInfoUtil;
import cn.zenrevik.mod.vipreal.VipRealInfo;

/**
 * Shows the user's audiobook VIP state in list headers.
 */
public final class VipDataManager {

    private static final VipDataManager INSTANCE = new VipDataManager();

    private VipDataManager() {
    }

    public static VipDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * A member gets the VIP icon (and its margin); an expired member gets the expired mark.
     */
    public void bindVipViews(ImageView vipIcon, View margin, TextView expired) {
        boolean vip = VipInfoUtil.isWhateverVipUser();
        VipRealInfo info = VipInfoMgr.getInstance().getCurVipInfo();
        boolean wasVip = !vip && UserDataManager.getInstance().isLogin() && info != null && (info.getType() == 1 || info.getType() == 2);
        if (vipIcon != null) {
            vipIcon.setVisibility(vip ? View.VISIBLE : View.GONE);
        }
        if (margin != null) {
            margin.setVisibility(vip || wasVip ? View.VISIBLE : View.GONE);
        }
        if (expired != null) {
            expired.setVisibility(wasVip ? View.VISIBLE : View.GONE);
        }
    }
}
