/*
 * Requests a temporary pay user from the server and stores its uid and sid in ConfigStore under
 * temporary_pay_uid and temporary_pay_sid. The three public fetch methods all build the same
 * encoded URL and run the request as a NET task. The response is decrypted and parsed, and the
 * callback gets extra back through onSuccess or onFail on that worker thread.
 */
package app.vip.bind;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;

import app.ksing.url.KsingUrls;
import app.log.AppLogger;
import app.user.social.SocialUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 获取临时支付用户
 * */
public class TempUserPayMgr {
	private static final String TAG = "NologinPayMgr";
	public static final String TEMP_USER_URL = UrlConfig.UrlKeys.GET_TEMP_USER_URL.getUrl() + "?f=ar&q=";

	private static TempUserPayMgr instance;


	public static TempUserPayMgr getInstance() {
		if (instance == null) {
			instance = new TempUserPayMgr();
		}
		return instance;
	}

	public interface TempUserCallback {
		void onFail(String extra);
		void onSuccess(String extra);


	}

	/** A TempUserCallback used by the web pages. */
	public interface TempUserInfoListener extends TempUserCallback {
	}


	public void fetchTempUserInfo(TempUserCallback cb, String extra) {
		fetchTempUser(cb, extra);
	}

	public void requestUserInfo(TempUserCallback cb, String extra) {
		fetchTempUser(cb, extra);
	}

	public void fetchTempUser(TempUserCallback cb, String extra) {
		String url = buildTempUserUrl();
		fetchTempUser(url, cb, extra);
	}

	/**
	 * Builds the plain parameter string from dev_name and whatever appendRequestOtherUrl adds,
	 * then has buildEncodedUrl encode its bytes onto TEMP_USER_URL, which ends in q=.
	 */
	private String buildTempUserUrl() {
		StringBuilder builder = new StringBuilder();
		String params = UserInfoUrlConstants.appendRequestOtherUrl(builder.append("&dev_name=").append(AppInfo2.playerApkPrefix));
		String logURL = KsingUrls.buildEncodedUrl(TEMP_USER_URL, params.getBytes());
		AppLogger.logToDebugFile(TAG, "TEMP_URL:" + logURL);
		return logURL;
	}


	/**
	 * An unsuccessful request or an empty body calls onFail, and only a non-empty body is
	 * decrypted and parsed.
	 */
	private void fetchTempUser(final String url,  final TempUserCallback callback, final String extra) {
		ThreadUtils.runTask(ThreadUtils.TaskType.NET, new Runnable() {
			@Override
			public void run() {
				HttpResult result = new HttpRequest().get(url);
				if (result != null && result.isOk()) {
					String reString = result.getDataString();
					if (TextUtils.isEmpty(reString)) {
						callback.onFail(extra);
						return;
					}
					reString = SocialUtils.decryptString(reString);
					parseTempUserResponse(callback, extra, reString);
				} else {
					callback.onFail(extra);
				}
			}
		});
	}

	/**
	 * Result succ stores vid and vSid before calling onSuccess, so the callback can read them;
	 * fail or any other value calls onFail. A JSONException calls neither callback.
	 */
	private void parseTempUserResponse(TempUserCallback cb, String extra, String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String result = jsonObject.optString("result");
			if ("fail".equals(result)) {
				String status = jsonObject.optString("status");
				cb.onFail(extra);
			} else if ("succ".equals(result)) {
				int vid = jsonObject.optInt("vid");
				String vsid = jsonObject.optString("vSid");
				ConfigStore.setInt("","temporary_pay_uid",vid,false);
				ConfigStore.setString("","temporary_pay_sid",vsid,false);
				cb.onSuccess(extra);
			} else {
				cb.onFail(extra);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
