package cn.zenrevik.mod.mobilead.ringad;

import android.text.TextUtils;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * The ring-back tone (cailing) area: a web page of the ring-back partner. Its address and title
 * come from the shield configuration when there is one.
 */
public final class RingAdHelper {

    private static final String DEFAULT_URL = "http://ringback.example/ringback/thrid/android";
    private static final String DEFAULT_TITLE = "彩铃专区";

    private RingAdHelper() {
    }

    /** Opens the ring-back area; psrc names where the user came from. */
    public static void jumpToCailingPage(MainActivity activity, String psrc) {
        if (activity == null) {
            return;
        }
        String url = DEFAULT_URL;
        String title = DEFAULT_TITLE;
        ShieldInfo info = UserManager.getShieldManager().getShieldInfo();
        if (info != null) {
            if (!TextUtils.isEmpty(info.getCailingUrl())) {
                url = info.getCailingUrl();
            }
            if (!TextUtils.isEmpty(info.getCailingTitle())) {
                title = info.getCailingTitle();
            }
        }
        JumperUtils.JumpToWebFragment(url, title, psrc + "->" + title);
    }
}
