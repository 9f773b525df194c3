/*
 * Requests carrier data-plan info for the detected SIM type and hands the server's reply to a
 * listener. async picks the SIM type and getUrl turns it into a query URL carrying device, proxy
 * and network parameters. One HttpRequest then delivers either the response text or a failure,
 * each tagged with the same SIM type.
 */
package cn.zenrevik.mod.flow;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpUrlBuilder;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KwFlowTask {

	public static void async(final Context context,
			final KwFlowTaskListener listener) {
		final int type = KwFlowUtils.getSimCard(context);
		String url = getUrl(type, context);
		// Only CTCC and CUCC yield a URL. For any other type the listener hears onFail only when
		// ordering is possible; otherwise it gets no callback at all.
		if (TextUtils.isEmpty(url)) {
			if (KwFlowUtils.canOrderFlow(context) == true) {
				listener.onFail(type);
			}
			return;
		}

		HttpRequest request = new HttpRequest();
		request.start(url, new HttpNotifyListener() {

			@Override
			public void IHttpNotifyStart(HttpRequest request, int total,
					HttpResult result) {
			}

			@Override
			public void IHttpNotifyProgress(HttpRequest request, int curr,
					int total, byte[] data, int size) {
			}

			@Override
			public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
				listener.onSuccess(type, result.getContent());
			}

			@Override
			public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
				listener.onFail(type);
			}

		});
	}

	private static String getUrl(int type, Context context) {
		String url = KwFlowUtils.getInfoUrl(type);
		if (TextUtils.isEmpty(url)) {
			return null;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("user", DisplayUtils.deviceId);
		params.put("prod", AppInfo2.playerApkPrefix);
		params.put("corp", "examplecorp");
		params.put("source", AppInfo2.apkName);
		params.put("p2p", "1");
		params.put("device", replaceInvalidSymbol(DeviceInfoMonitor.getModel()));

		KwFlowManager manager = KwFlowManager.getInstance(context);
		String agentIp = manager.getProxyAgentIp();
		int agentPort = manager.getProxyAgentPort();
		if (!TextUtils.isEmpty(agentIp) && (agentPort > 0)) {
			params.put("agentip", agentIp + ":" + Integer.toString(agentPort));
		}
		params.put("network", KwFlowUtils.getAccessPointNameValue(context));

		if (type == KwFlowUtils.SimCard.TYPE_CUCC) {
			// A fresh random UUID with its dashes removed, 32 hex characters, so each CUCC request
			// carries a different key.
			params.put("unikey", UUID.randomUUID().toString().replace("-", ""));
		}

		params.put("imsi", KwFlowUtils.getSubscriberId(context));
		params.put("netstatus", KwFlowUtils.getAccessPointNameValue(context));

		if (type == KwFlowUtils.SimCard.TYPE_CTCC) {
			params.put("productType", "music");
			params.put("providerType", KwFlowUtils.type2Value(type));

			String mobile = manager.getProxyMobile();
			if (TextUtils.isEmpty(mobile)) {
				mobile = KwFlowUtils.getMobile(context);
			}
			// Falls back from the manager's stored number to KwFlowUtils.getMobile, and sends an
			// empty value rather than leaving the key out.
			params.put("phonenum", !TextUtils.isEmpty(mobile) ? mobile : "");
		}
		return HttpUrlBuilder.build(url, params);
	}

	/**
	 * Strips tabs, carriage returns, line feeds and spaces, so a model such as "Pixel 7\n" becomes
	 * "Pixel7" before it goes into the query.
	 */
	private static String replaceInvalidSymbol(String str) {
		Pattern pattern = Pattern.compile("\t|\r|\n| ");
		Matcher matcher = pattern.matcher(str);
		return matcher.replaceAll("");
	}

	/**
	 * Callbacks for async. Both carry the SIM type the request was built for, and onSuccess
	 * receives the raw response content.
	 */
	public static interface KwFlowTaskListener {

		public void onSuccess(int simType, String result);

		public void onFail(int simType);

	}

}
