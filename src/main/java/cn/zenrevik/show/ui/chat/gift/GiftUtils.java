package cn.zenrevik.show.ui.chat.gift;

import android.text.TextUtils;

import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.core.manager.LiveManager;

/**
 * Gift rules that depend on the viewer.
 */
public final class GiftUtils {

    private GiftUtils() {
    }

    /**
     * A viewer without a level yet (not logged in, or level 0) counts as new; new viewers are
     * offered the starter gift.
     */
    public static boolean isNewUser() {
        UserInfo2 user = LiveManager.getUserMgr().getUserInfo();
        if (user == null) {
            return true;
        }
        String level = user.getLevel();
        return TextUtils.isEmpty(level) || "0".equals(level);
    }
}
