/*
 * Performs one head-frame change request on a worker thread and turns its outcome into a single
 * ObserverCenter notification. run fetches url with a 5-second timeout, decrypts the body with
 * SocialUtils.decryptString, and reads the JSON status. A status of 200 yields a
 * HeadFrameSuccessCallback. Anything else, including no response or unparsable JSON, yields a
 * HeadFrameFailCallback carrying the "msg" text or an empty message.
 */
package app.user.social;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;

import org.json.JSONObject;

class HeadFrameSetTask implements Runnable {
	final String url;
	final long userId;
	final String frameUrl;

	HeadFrameSetTask(String pUrl, long pUserId, String pUrl2) {
		url = pUrl;
		userId = pUserId;
		frameUrl = pUrl2;
	}

	@Override
	public void run() {
		HttpRequest request = new HttpRequest();
		request.setTimeout(5000);
		HttpResult result = request.get(url);
		boolean success = false;
		String errorMsg = "";
		if (result != null && result.isOk()) {
			String rawData = SocialUtils.decryptString(result.dataToString());
			try {
				JSONObject root = new JSONObject(rawData);
				int statusCode = root.optInt("");
				success = (200 == statusCode);
				errorMsg = success ? null : root.optString("msg");
			} catch (Exception ignored) {
			}
		}
		if (success) {
			ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SET_HEADFRAME, new HeadFrameSuccessCallback(this));
		} else {
			ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SET_HEADFRAME, new HeadFrameFailCallback(this, errorMsg));
		}
	}
}
