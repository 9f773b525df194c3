/*
 * Last step of the wxPay flow. It checks that the installed WeChat reports at least the required
 * API level, sends the PayReq through PayManager's cached IWXAPI, and stores orderid and extra in
 * ConfigStore. If WeChat is too old, it clears payCallback, shows a toast and logs fail5.
 */
package app.cost.deduct;

import app.main.vip.charge.PayStepLog;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;

import cn.zenrevik.core.messages.ObserverCenter;

class WxPayCallTask extends ObserverCenter.Task {
	private final WxPayRunnable runnable;
	private final PayReq req;

	WxPayCallTask(WxPayRunnable runnable, PayReq req) {
		this.runnable = runnable;
		this.req = req;
	}

	@Override
	public void call() {
		// If getWxApi has not run before, it builds the instance here with the wxAppId set by
		// WxPayRunnable.
		boolean support = this.runnable.payManager.getWxApi().getWXAppSupportAPI() >= 570425345;
		if (!support) {
			PayStepLog.log(this.runnable.orderid, this.runnable.extra, "payStep7", "result=fail5");
			this.runnable.payManager.payCallback = null;
			ToastUtils.show("");
			return;
		}
		PayStepLog.log(this.runnable.orderid, this.runnable.extra, "payStep7", "result=suc");
		this.runnable.payManager.getWxApi().sendReq(req);
		// Written only after sendReq, into the keys that wxPay cleared before the flow began.
		ConfigStore.set("", "wxpay_action", this.runnable.orderid, false);
		ConfigStore.set("", "wxpay_extra", this.runnable.extra, false);
	}
}
