/*
 * Sends a statistics request with the client id, uuid and a fixed platform value to the stat
 * endpoint, fire-and-forget.
 */
package cn.zenrevik.ixrovik.cyan.support;

import cn.zenrevik.ixrovik.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.ixrovik.cyan.comment.api.http.HttpClient2;
import cn.zenrevik.ixrovik.util.AppLog;

import java.util.HashMap;
import java.util.Map;

public class UvStatReporter {
	public static void reportUvStat(final String clientId, final String uuid) {
		// Each call starts its own thread, so the caller never waits on the network, and no result
		// is returned.
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("client_id", clientId);
				params.put("uuid", uuid);
				params.put("platform", "mobile_sdk");
				try {
					// A CyanException is only logged at debug level, so a failed report is
					// silently lost.
					HttpClient2.request(CyanConstants.ApiUrls.uvStatUrl, params);
				} catch (CyanException ex) {
					// 出错就算，不多处理
					AppLog.d("cyan", "stat error");
				}
			}
		}.start();
	}
}
