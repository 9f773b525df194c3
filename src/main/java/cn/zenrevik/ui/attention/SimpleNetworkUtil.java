/*
 * Wraps one HttpRequest call behind a network-state check: the request is only sent when a network
 * is available and the Wi-Fi-only setting allows it. Otherwise the listener hears at once, on the
 * caller's thread, why nothing was sent. Allowed requests run on a NET worker thread as GET (no
 * body) or POST (with body). The outcome is posted to the main thread as onSuccess with the
 * response text, or onFail(NETFAIL).
 */
package cn.zenrevik.ui.attention;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;

import cn.zenrevik.core.messages.ObserverCenter;

/**
 * 对 HttpRequest 简单的请求做个简单的封装
 * 需要在其他类中单独处理网络请求，且只进行一次请求，则可以使用该工具
 * 处理数据在主线程
 * 请求数据在子线程
 */
public class SimpleNetworkUtil {
	
	public interface SimpleNetworkListener{
		void onSuccess(String jsonStr);
		void onFail(FailState failState);
	}
	
	/**
	 * The Content-Type header is set only for a non-empty value. A timeout is set only when
	 * positive, so 0 leaves HttpRequest's default.
	 */
	private static void requestData(final String url, final byte[] bytes, final String contentType, final SimpleNetworkListener listener, final long timeOut){
		ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
			@Override
			public void run() {
				HttpRequest httpRequest = new HttpRequest();
				if (!TextUtils.isEmpty(contentType)) {
					httpRequest.setHeader("Content-Type", contentType);
				}
				if (timeOut > 0) {
					httpRequest.setTimeout(timeOut);
				}
				HttpResult result;
				if (bytes == null) {
					result = httpRequest.get(url);
				} else {
					result = httpRequest.post(url, bytes);
				}
				// With a null listener the request is still sent, but its result is discarded.
				if (listener == null)
				{
					return;
				}
				try {
					// Success needs a non-null result, isOk, and non-null data. Any other outcome
					// reports NETFAIL.
					if (result != null && result.isOk() && result.getDataString() != null) {
						final String resultData = result.getDataString();
						ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
							@Override
							public void call() {
								listener.onSuccess(resultData);
							}
						});
					} else {
						ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
							@Override
							public void call() {
								listener.onFail(FailState.NETFAIL);
							}
						});
					}
				}catch (Error error){}
			}
		});
	}

	
	/**
	 * The shorter overloads all delegate with a null body, a null content type, and timeout 0
	 * where not given.
	 */
	public static void request(String url, SimpleNetworkListener listener) {
		request(url, null, null, listener, 0);
	}
	
	public static void request(String url, SimpleNetworkListener listener, long timeOut) {
		request(url, null, null, listener, timeOut);
	}
	
	public static void request(String url, byte[] bytes, SimpleNetworkListener listener) {
		request(url, bytes, null, listener, 0);
	}
	
	public static void request(String url, byte[] bytes, String contentType, SimpleNetworkListener listener){
		request(url, bytes, contentType, listener, 0);
	}
	
	public static void request(final String url, final byte[] bytes ,final String contentType, final SimpleNetworkListener listener, final long timeOut){

		// Sends when online with Wi-Fi-only off, or when Wi-Fi-only is on and Wi-Fi is connected.
		if((NetworkStateUtil.isAvailable() && !NetworkStateUtil.isOnlyWifiConnect()) ||(NetworkStateUtil.isOnlyWifiConnect() && NetworkStateUtil.isWifi())){
			requestData(url, bytes, contentType, listener, timeOut);
			return ;
		}else if(listener != null){
			// Blocked by the Wi-Fi-only setting gives ONLYWIFI; every other blocked case gives
			// NETUNAVAILABLE.
			if(NetworkStateUtil.isOnlyWifiConnect() && !NetworkStateUtil.isWifi()){
				listener.onFail(FailState.ONLYWIFI);
			}else{
				listener.onFail(FailState.NETUNAVAILABLE);
			}
		}
	}
	/**
	 * EMPTY is never produced in this class; callers use it for their own empty-result case.
	 */
	public enum FailState{
		NETFAIL, ONLYWIFI, NETUNAVAILABLE, EMPTY
	}
}
