package cn.zenrevik.mod.show;

import cn.zenrevik.base.c.d;
import cn.zenrevik.base.d.e;

import org.json.JSONException;
import org.json.JSONObject;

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
	
	protected d request(String url,int nCount /*retry count*/)
	{
		d httpRes = null;
		e.f("BaseRequest", url);
		while( nCount > 0 ) {
			cn.zenrevik.base.c.e httpReq = new cn.zenrevik.base.c.e();
			httpReq.b(15000L);
			if( nCount != 1 ) {
				httpReq.a(false);
			}
			httpRes = httpReq.c(url);
			if( httpRes != null && httpRes.a() ) {
				break;
			}

			if( canceled ) {
				break;
			}
			
			--nCount;
		}
		return  httpRes;
	}
	
	protected JSONObject requestJsonObject(String url, int nCount ) {
		d oRes = request(url, nCount);
		if( oRes != null ) {
			if( oRes.a() && oRes.b() != null ) {
				String sData = oRes.b();
				e.h(getClass().getSimpleName(), "data:"+sData);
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
