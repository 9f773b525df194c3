/*
 * Turns the requestWxOrder reply into a WeChat PayReq. It decrypts the body, parses the nested
 * reqParas object, stores the appId in PayManager.wxAppId, and then posts a WxSendTask through
 * ObserverCenter. Each failure only writes a payStep7 log entry and stops.
 */
package app.cost.deduct;

import android.text.TextUtils;

import app.log.AppLogger;
import app.main.vip.charge.PayStepLog;

import cn.zenrevik.base.utils.cipher.CipherUtils;
import cn.zenrevik.player.activities.MainActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;

import cn.zenrevik.core.messages.ObserverCenter;

import org.json.JSONObject;

class WxOrderRunnable implements Runnable {
    final WxOrderListener listener;
    private final String data;

    WxOrderRunnable(WxOrderListener listener, String data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        if (MainActivity.getInstance() == null || TextUtils.isEmpty(data)) {
            PayStepLog.log(listener.orderid, listener.extra, "payStep7", "result=fail1");
            return;
        }
        String data2 = null;
        try {
            // A decrypt exception is swallowed, so data2 stays null and the fail2 path is taken.
            data2 = CipherUtils.decrypt(data, "");
        } catch (Exception e) {
        }
        AppLogger.debug("data2:", data2);

        if (data2 == null) {
            PayStepLog.log(listener.orderid, listener.extra, "payStep7", "result=fail2");
            return;
        }

        final PayReq req = new PayReq();
        try {
            JSONObject s = new JSONObject(data2);
            // reqParas is read as a string and parsed again, so the server may send it as a nested
            // object or as a JSON-encoded string.
            s = new JSONObject(s.getString("reqParas"));
            req.appId = s.getString("appId");
            // Stored before the remaining keys are read, so a later missing key still leaves this
            // app id in PayManager; getWxApi later depends on it.
            listener.payManager.wxAppId = req.appId;
            req.partnerId = s.getString("partnerId");
            req.prepayId = s.getString("prepayId");
            req.nonceStr = s.getString("nonceStr");
            req.timeStamp = s.getString("timeStamp");
            req.packageValue = s.getString("packageValue");
            req.sign = s.getString("sign");

        } catch (Exception e) {
            e.printStackTrace();
            PayStepLog.log(listener.orderid, listener.extra, "payStep7", "result=fail3");
            return;

        }

        // The app id and prepay id must both be non-empty; missing keys have already failed in the
        // parse above.
        if (TextUtils.isEmpty(listener.payManager.wxAppId)
                || TextUtils.isEmpty(req.prepayId)) {
            // 支付失败
            PayStepLog.log(listener.orderid, listener.extra, "payStep7", "result=fail4");
            return;
        }

        // The WeChat call runs as an ObserverCenter task rather than on this worker.
        ObserverCenter.getInstance().post(new WxSendTask(this, req));
    }
}
