/*
 * Works like SimpleNetworkUtil's gate-then-request flow, but also parses the response on the
 * worker thread through the listener before going back to the main thread. The caller's parseData
 * turns the text into T, and onParseSuccess then receives that value on the main thread. Network
 * failures arrive through onFail as in SimpleNetworkUtil. The inherited onSuccess is never called
 * from this class.
 */
package cn.zenrevik.ui.attention;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;

import cn.zenrevik.core.messages.ObserverCenter;

/**
 * 对 HttpRequest 简单的请求做个简单的封装
 * 需要在其他类中单独处理网络请求, 并对结果进行解析，且只进行一次请求，则可以使用该工具
 * 对子线程中接收的字符串进行解析（由调用则决定解析结果是什么）
 * 可以增加一个泛型，用于接收解析后的结果
 * 请求数据在子线程
 */
public class SimpleNetworkWithParserUtils {

	/**
	 * parseData runs on the worker thread; onParseSuccess and the NETFAIL onFail run on the main
	 * thread.
	 */
	public interface NetworkWithParseListener<T> extends SimpleNetworkUtil.SimpleNetworkListener{
		T parseData(String jsonStr) throws Exception;
		void onParseSuccess(T data);
	}
	
	
	private static <T> void requestData(final String url, final byte[] bytes, final NetworkWithParseListener<T> listener){
		ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
			@Override
			public void run() {
				HttpRequest httpRequest = new HttpRequest();
				// The timeout is fixed at 10*1000 for every call, and no Content-Type header is
				// set.
				httpRequest.setTimeout(10*1000);

				HttpResult result;
				if(bytes == null){
					result = httpRequest.get(url);
				}else{
					result = httpRequest.post(url, bytes);
				}
				if (listener == null)
				{
					return;
				}
				if(result != null && result.isOk() && result.getDataString() != null){
					T parsed = null;
					String resultData = result.getDataString();
					try {
						// A parse exception is swallowed, leaving data null. onParseSuccess is
						// still called with null, so listeners must handle a null result.
						parsed = listener.parseData(resultData);
					}catch (Exception e){
					}
					final T data = parsed;
					ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
						@Override
						public void call() {
							listener.onParseSuccess(data);
						}
					});
				}else{
					ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
						@Override
						public void call() {
							listener.onFail(SimpleNetworkUtil.FailState.NETFAIL);
						}
					});
				}
			}
		});
	}

	
	public static <T> void request(String url, NetworkWithParseListener<T> listener) {
		request(url, null, listener);
	}
	
	/**
	 * The gate matches SimpleNetworkUtil.request: ONLYWIFI or NETUNAVAILABLE is delivered
	 * synchronously on the caller's thread.
	 */
	public static <T> void request(final String url, final byte[] bytes,final NetworkWithParseListener<T> listener) {

		if((NetworkStateUtil.isAvailable() && !NetworkStateUtil.isOnlyWifiConnect()) ||(NetworkStateUtil.isOnlyWifiConnect() && NetworkStateUtil.isWifi())){
			requestData(url, bytes, listener);
			return ;
		}
		if(listener != null){
			if(NetworkStateUtil.isOnlyWifiConnect() && !NetworkStateUtil.isWifi()){
				listener.onFail(SimpleNetworkUtil.FailState.ONLYWIFI);
			}else{
				listener.onFail(SimpleNetworkUtil.FailState.NETUNAVAILABLE);
			}
		}
	}


	
}
