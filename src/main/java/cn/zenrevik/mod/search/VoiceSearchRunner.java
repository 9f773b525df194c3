/*
 * Builds a request URL from the stored query text through NluClient, fetches it with
 * getResultFromNet, and hands the parsed VoiceSearchResult to the callback. The callback receives
 * null when the URL is empty, the response fails or any step throws. It is never called when the
 * text is empty.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.AppConstants;
import cn.zenrevik.base.utils.GlobalState;
import cn.zenrevik.base.utils.StringUtils;
import cn.yunzhisheng.c.d.NluClient;

import java.net.Proxy;

public class VoiceSearchRunner implements Runnable {

	public interface VoiceSearchResultCallback {
		public void onCallback(VoiceSearchResult result);
	}

	private final static String TAG = "VoiceSearchRunner";
	private final static String mTalkVersion = "2.0";
	private final static String mAppServerDomain = "http://nlu.hivoice.cn:8082";
	private final static String mAppKey = "YOUR_APP_KEY";
	private final static String mSecret = "YOUR_APP_SECRET";

	private final static String mGPS = "33.90249,103.234723";

	String mHistory = "";

	private VoiceSearchResultCallback callback = null;

	private String content = null;

	public VoiceSearchRunner(String data, VoiceSearchResultCallback callback) {
		this.callback = callback;
		this.content = data;
	}

	@Override
	public void run() {
		NluClient nlu = new NluClient(mAppKey, mSecret, GlobalState.appContext);
		// Empty or null content returns without invoking the callback.
		if (StringUtils.isNotEmpty(content)) {
			try {
				String text = nlu.getRequestUrl(mTalkVersion, content, "", AppConstants.DOMAIN_GENERAL, "");
				VoiceSearchResult result = this.getResultFromNet(text);
				callback.onCallback(result);
			} catch (Exception e) {
				callback.onCallback(null);
			}
		}
	}

	/**
	 * Returns null for an empty URL or a missing or unsuccessful response. Only a successful body
	 * is parsed. Requests bypass any proxy.
	 */
	public VoiceSearchResult getResultFromNet(String requestUrl) {
		Logger.e(TAG, "Read from net.");
		VoiceSearchResult result = null;
		if (!TextUtils.isEmpty(requestUrl)) {
			Logger.e(TAG, "requestUrl::" + requestUrl);
			HttpClient httpclient = new HttpClient();
			httpclient.setProxy(Proxy.NO_PROXY);
			httpclient.setTimeout(10000L);
			HttpResponse response = httpclient.execute(requestUrl);
			if (response != null && response.isSuccess()) {
				Logger.e(TAG, response.getBody());
				result = VoiceResultJsonParser.parse(response.getBody());
				Logger.e(TAG, "text : " + result.getContent());
				Logger.e(TAG, "keywords : " + result.getKey());
				Logger.e(TAG, "song : " + result.getSong());
				Logger.e(TAG, "artist : " + result.getArtist());
			} else if (response != null) {
				Logger.e(TAG, "HttpResult code : " + response.code);
				Logger.e(TAG, "Http error describe : " + response.description);
			}
		}
		return result;
	}

}
