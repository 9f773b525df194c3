/*
 * Turns a negative status code into the matching VIP prompt. -5 shows the super-VIP download
 * dialog and -4 the upgrade dialog, both with the current user info. -3 opens the VIP page, as
 * type 8 when the VIP type is 0 and as type 1 otherwise. -1 and -2 show the free-receive or
 * subscribe dialog, chosen by the "vip_present" config flag, which defaults to true. Any other
 * code shows nothing, and dialogs are attached to the MainActivity instance.
 */
package cn.zenrevik.ui.vip;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.UIUtils;

import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;

public class VipDownloadController {
	public static void showPrompt(int type) {
		switch (type) {
		case -5:
			// 提示开通至尊版VIP
			promptOpenSuper();
			break;
		case -4:
			// 余额用完
			promptBalanceUseUp();
			break;
		case -3:
			// VIP到期了，提示立即续费 VIP
			VipInfo vipInfo = UserManager.getUserInfoMgr().getVipInfo();
			// A missing VipInfo falls through to the renewal page (type 1).
			if (vipInfo != null && vipInfo.getType() == 0) {
				promptFreeReceiveExpire();
			} else {
				promptRenewal();
			}
			break;
		case -2:
			// 尚未开通VIP或领取免费VIP
			if (ConfigStore.getBoolean("vip",
					"vip_present", true)) {
				promptFreeReceiveVip();
			} else {
				promptOpenVip();
			}
			break;
		// Handled exactly like -2.
		case -1:
			if (ConfigStore.getBoolean("vip",
					"vip_present", true)) {
				promptFreeReceiveVip();
			} else {
				promptOpenVip();
			}
			break;
		}
	}

	private static void promptOpenVip() {
		UIUtils.showSubscribeVipDialog(MainActivity.getInstance(), PsrcUtils.create("", -1));
	}

	private static void promptFreeReceiveVip() {
		UIUtils.showReceiveVipDialog(MainActivity.getInstance(), PsrcUtils.create("", -1));
	}

	private static void promptRenewal() {
		VipFragmentTransUtils.showVipOpenPage(1, PsrcUtils.create("", -1));
	}

	private static void promptBalanceUseUp() {
		UserInfo userInfo = UserManager.getUserInfoMgr()
				.getUserInfo();
		UIUtils.showUpdateVipDialog(MainActivity.getInstance(), userInfo, PsrcUtils.create("", -1));
	}

	private static void promptOpenSuper() {
		UserInfo userInfo = UserManager.getUserInfoMgr()
				.getUserInfo();
		UIUtils.showApeDownLoadForVip(MainActivity.getInstance(), userInfo, PsrcUtils.create("", -1));
	}

	private static void promptFreeReceiveExpire() {
		VipFragmentTransUtils.showVipOpenPage(8, PsrcUtils.create("", -1));
	}

}
