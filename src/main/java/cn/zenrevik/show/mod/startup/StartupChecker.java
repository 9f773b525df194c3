package cn.zenrevik.show.mod.startup;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.utils.NetworkStateUtil;

/** Checks the start of the live host: on a mobile network the viewer is told so. */
public final class StartupChecker {

    private StartupChecker() {
    }

    public static void check() {
        if (NetworkStateUtil.isAvailable() && !NetworkStateUtil.isWifi() && AppConfig.nonWifiPrompt == 1) {
            ToastUtils.show(R.string.network_not_wifi);
        }
    }
}
