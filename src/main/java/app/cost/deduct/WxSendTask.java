/*
 * Last step of the requestWxOrder flow. It checks the installed WeChat's API level, then sends the
 * PayReq and stores orderid and extra under the WeChat order keys. On failure it logs the level
 * actually reported and shows a toast, and it leaves payCallback untouched.
 */
package app.cost.deduct;

import app.main.vip.charge.PayStepLog;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;

import cn.zenrevik.core.messages.ObserverCenter;

class WxSendTask extends ObserverCenter.Task {
    private final WxOrderRunnable runnable;
    private final PayReq req;

    WxSendTask(WxOrderRunnable runnable, PayReq req) {
        this.runnable = runnable;
        this.req = req;
    }

    @Override
    public void call() {
        // The shared IWXAPI is created here on first use with the wxAppId that WxOrderRunnable
        // stored.
        boolean support = this.runnable.listener.payManager.getWxApi().getWXAppSupportAPI() >= 570425345;
        if (!support) {
            PayStepLog.log(this.runnable.listener.orderid, this.runnable.listener.extra,
                    "payStep7", "data="
                            + this.runnable.listener.payManager.getWxApi().getWXAppSupportAPI()
                            + "&result=fail5");
            ToastUtils.show("");
            return;
        }
        PayStepLog.log(this.runnable.listener.orderid, this.runnable.listener.extra,
                "payStep7", "result=suc");
        this.runnable.listener.payManager.getWxApi().sendReq(req);
        // Stored only after sendReq; requestWxOrder cleared these keys when the flow started.
        ConfigStore.set("", "wxpay_action", this.runnable.listener.orderid, false);
        ConfigStore.set("", "wxpay_extra", this.runnable.listener.extra, false);
    }
}
