/*
 * Decrypts the payload fetched by startPay and builds a WeChat PayReq from the nested reqParas
 * object, recording its appId in PayManager.wxAppId. The PayReq is then posted as a WxPayCallTask.
 * Unlike WxOrderRunnable, each failure calls onPayFail with WEXINPAY, so payCallback is cleared
 * and observers are told.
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

class WxPayRunnable implements Runnable {
	/**
	 * Read by WxPayCallTask for logging and for reaching the WeChat API.
	 */
	final PayManager payManager;
	final String data;
	final String orderid;
	final String extra;

	WxPayRunnable(PayManager payManager, String data, String orderid,
			String extra) {
		this.payManager = payManager;
		this.data = data;
		this.orderid = orderid;
		this.extra = extra;
	}

	@Override
	public void run() {
		if (MainActivity.getInstance() == null || TextUtils.isEmpty(data)) {
			payManager.onPayFail(PayManager.PayChannel.WEXINPAY);
			PayStepLog.log(orderid, extra, "payStep7", "result=fail1");
			return;
		}
		String data2 = null;
		try {
			// A decrypt exception is swallowed; the null result is handled as fail2 below.
			data2 = CipherUtils.decrypt(data, "");
		} catch (Exception e) {
		}
		AppLogger.debug("data2:", data2);

		if (data2 == null) {
			// 支付失败
			PayStepLog.log(orderid, extra, "payStep7", "result=fail2");
			payManager.onPayFail(PayManager.PayChannel.WEXINPAY);
			return;
		}

		final PayReq req = new PayReq();
		try {
			JSONObject s = new JSONObject(data2);
			// reqParas is read as a string and parsed again as its own JSON object.
			s = new JSONObject(s.getString("reqParas"));
			req.appId = s.getString("appId");
			// Set before the other keys are read, so a later missing key still leaves this app id
			// in PayManager for getWxApi.
			payManager.wxAppId = req.appId;
			req.partnerId = s.getString("partnerId");
			req.prepayId = s.getString("prepayId");
			req.nonceStr = s.getString("nonceStr");
			req.timeStamp = s.getString("timeStamp");
			req.packageValue = s.getString("packageValue");
			req.sign = s.getString("sign");

		} catch (Exception e) {
			e.printStackTrace();
			payManager.onPayFail(PayManager.PayChannel.WEXINPAY);
			PayStepLog.log(orderid, extra, "payStep7", "result=fail3");
			return;

		}

		// Both the app id and the prepay id must be non-empty before the request is sent.
		if (TextUtils.isEmpty(payManager.wxAppId)
				|| TextUtils.isEmpty(req.prepayId)) {
			// 支付失败
			payManager.onPayFail(PayManager.PayChannel.WEXINPAY);
			PayStepLog.log(orderid, extra, "payStep7", "result=fail4");
			return;
		}

		// Sending happens in the ObserverCenter task, not on this worker thread.
		ObserverCenter.getInstance().post(new WxPayCallTask(this, req));
	}
}
