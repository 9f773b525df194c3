package cn.zenrevik.mod.vipnew.dialog;

import android.text.TextUtils;

import java.util.List;

import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * The VIP offer as a web page over the current screen, when the server configures one
 * (vipconfig/vip_web_dialog_url). Without it the callers show their own dialog.
 */
public final class VipWebDialogMgr {

    private static final VipWebDialogMgr INSTANCE = new VipWebDialogMgr();

    private VipWebDialogMgr() {
    }

    public static VipWebDialogMgr getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the web offer for the songs of the charge. Returns false when there is no offer page,
     * no song or no screen to show it on.
     */
    public boolean showWebDialog(MusicChargeData data, MusicChargeConstant.ActionType action,
                                 MusicChargeConstant.AuthType authType, String fromSrc) {
        String url = ConfigStore.getString("vipconfig", "vip_web_dialog_url", "");
        List<Music> musics = data == null ? null : data.getMusicList();
        if (TextUtils.isEmpty(url) || musics == null || musics.isEmpty() || MainActivity.getInstance() == null) {
            return false;
        }
        PayConstants.PayAction payAction = action == null ? PayConstants.PayAction.OPEN_VIP
                : PayConstants.PayAction.valueOf(action.name());
        PayConstants.UsageKind usage = authType == null ? PayConstants.UsageKind.PLAY
                : PayConstants.UsageKind.valueOf(authType.name());
        JumperUtils.JumpToPayTransparentWebFragment(url, musics, payAction, usage, fromSrc);
        return true;
    }
}
