/*
 * Fetches a radio URL and passes the response to a RadioResultHandler. When no HttpRequest was
 * supplied, it makes up to three attempts. Each attempt uses a fresh request with an 8000 ms
 * connect timeout and stops at the first OK result. When a session was supplied, call() only logs
 * and skips the fetch.
 */
package cn.zenrevik.mod.car;

import android.text.TextUtils;

import app.log.AppLogger;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;

import cn.zenrevik.core.messages.ObserverCenter;

public class RadioThread extends ObserverCenter.Task2 {

	private HttpRequest session;
	private String url;
	private RadioResultHandler handler;
	
	public RadioThread(HttpRequest session, String url, RadioResultHandler handler) {
		super();
		this.url = url;
		this.session = session;
		this.handler = handler;
	}

	@Override
	public void call() {
		// With an empty url or no handler, the method returns and the handler is never called.
		if(TextUtils.isEmpty(url) || handler == null){
			return;
		}
		HttpResult result = null;

		// 下载数据失败重试
		if(session == null)
		{
			for (int i = 1; i <= 3; i++) {
				session = new HttpRequest();
				session.setConnectTimeout(8000L);
				result = session.get(url);
				if (result != null && result.isOk()) {
					break;
				}
				AppLogger.logMessage("qukuthresd", "ys:|" + "get failed retry " + i);
			}
			
			// The handler receives the last attempt's result even when all three attempts failed,
			// so its error and cache path decides the outcome.
			handler.parseResult(result); // 解析数据
			// Clearing the session lets a later call on the same task fetch again instead of
			// taking the else branch.
			session = null;
		}else
		{
			AppLogger.logToDebugFile("qukuthresd", "ys:|session is not null");
		}
		
	}

}
