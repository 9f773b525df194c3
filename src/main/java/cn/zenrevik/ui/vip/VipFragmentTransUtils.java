/*
 * Opens a VipOpenFragment through FragmentNavigator, and closes it by popping the navigator.
 */
package cn.zenrevik.ui.vip;

import cn.zenrevik.base.fragment.FragmentNavigator;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;

public class VipFragmentTransUtils {

	public static void showVipOpenPage(int type, PsrcInfo psrcInfo) {
	    VipOpenFragment vipOpenFragment = VipOpenFragment.newInstance(PsrcUtils.ensure(psrcInfo, ""));
	    // The type has to be set before show, because onCreateView reads it once to choose the
	    // first page.
	    vipOpenFragment.setType(type);
	    FragmentNavigator.getInstance().show(vipOpenFragment);
	}

	public static void showRegisterPage() {
	}

	public static void closeVipPage() {
		FragmentNavigator.getInstance().back();
	}
}
