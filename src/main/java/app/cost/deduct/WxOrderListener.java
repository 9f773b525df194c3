/*
 * Handles the HTTP reply for requestWxOrder. On finish or network failure it closes PayManager's
 * progress dialog, and each step is written to the pay step log. A successful body goes to
 * WxOrderRunnable on a worker thread; failures produce only an error toast and a log entry.
 */
package app.cost.deduct;

import app.main.vip.charge.PayStepLog;

import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;

class WxOrderListener implements HttpNotifyListener {
    /**
     * Read by WxOrderRunnable and WxSendTask through this listener for logging and WeChat calls.
     */
    final PayManager payManager;
    final String orderid;
    final String extra;

    WxOrderListener(PayManager payManager, String orderid, String extra) {
        this.payManager = payManager;
        this.orderid = orderid;
        this.extra = extra;
    }

    @Override
    public void IHttpNotifyProgress(HttpRequest arg0, int arg1, int arg2, byte[] arg3, int arg4) {
    }

    @Override
    public void IHttpNotifyStart(HttpRequest arg0, int arg1, HttpResult arg2) {
        PayStepLog.log(orderid, extra, "payStep5", "start");
    }

    @Override
    public void IHttpNotifyFinish(HttpRequest arg0, HttpResult httpResult) {
        // Closed before any check so that every exit path leaves no dialog.
        payManager.dismissProgress();
        if (httpResult == null) {
            ToastUtils.showError("");
            PayStepLog.log(orderid, extra, "payStep5", "data=null&result=fail3");
            return;
        }

        if (!httpResult.isSuccess()) {
            ToastUtils.showError("");
            // The result code is recorded to tell server errors apart from a missing result.
            PayStepLog.log(orderid, extra, "payStep5", "data=" + httpResult.code
                    + "&result=fail3");
            return;
        }
        // Decoded with the default charset; decryption and parsing run off this callback on a
        // NORMAL worker.
        final String data = new String(httpResult.data);
        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new WxOrderRunnable(this, data));
    }

    @Override
    public void IHttpNotifyFailed(HttpRequest arg0, HttpResult arg1) {
        ToastUtils.showError("");
        payManager.dismissProgress();
        PayStepLog.log(orderid, extra, "payStep5", "result=failnet");
    }
}
