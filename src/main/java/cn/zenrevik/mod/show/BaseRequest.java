/*
 * Provides shared HTTP GET helpers for request subclasses. request retries a URL up to a given
 * number of attempts, and requestJsonObject parses the body of a successful reply into a
 * JSONObject. A volatile cancel flag, set by canceled(), lets another thread stop further retries.
 */
package cn.zenrevik.mod.show;


import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;

public class BaseRequest
{
	public static final int COM_SUCCESS = 1;
	protected ResultDelegate delegate;
	
	public interface ResultDelegate
	{
		public void onFinish(boolean success,boolean empty);
		public void onNetUnavailable(boolean flag);
		
	}
	
	
	volatile boolean canceled;
		
	public BaseRequest(){
		canceled = false;
	}
	
	/**
	 * Returns the last attempt's result, which may be null or not OK; a count of zero or less
	 * makes no request and returns null.
	 */
	protected HttpResult request(String url,int nCount /*retry count*/)
	{
		HttpResult httpRes = null;
		Logger.info("BaseRequest", url);
		while( nCount > 0 ) {
			HttpRequest httpReq = new HttpRequest();
			httpReq.setTimeout(15000L);
			// Only the final attempt keeps the request's default retry setting.
			if( nCount != 1 ) {
				httpReq.setRetry(false);
			}
			httpRes = httpReq.get(url);
			if( httpRes != null && httpRes.isOk() ) {
				break;
			}

			// Checked only after a failed attempt, so cancellation never throws away a success.
			if( canceled ) {
				break;
			}
			
			--nCount;
		}
		return  httpRes;
	}
	
	/**
	 * Returns null when the reply is missing, not OK, has no data, or is not valid JSON.
	 */
	protected JSONObject requestJsonObject(String url, int nCount ) {
		HttpResult oRes = request(url, nCount);
		if( oRes != null ) {
			if( oRes.isOk() && oRes.dataToString() != null ) {
				String sData = oRes.dataToString();
				Logger.error(getClass().getSimpleName(), "data:"+sData);
				try {
					JSONObject json = new JSONObject(sData);
					return json;
				}
				catch (JSONException ex) {
					ex.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}
	
	public void setDelegate(ResultDelegate delegate) {
		this.delegate = delegate;
	}
	
	public void canceled() {
		canceled = true;
		delegate = null;
	}

}
