/*
 * Downloads a JSON array of videos with a caching HTTP request and turns each element into a
 * BabyMovie. The result is reported to the listener through ObserverCenter.asyncRun. A non-empty
 * list goes to getBabyMovieList. A missing or empty body, or parsing that yields no items, goes to
 * getBabyMovieListFail. With a null listener, nothing is reported.
 */
package cn.zenrevik.mod.child;

import android.text.TextUtils;

import app.log.AppLogger;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.child.babyinterface.IBabyMovieCallBack;
import cn.zenrevik.mod.child.bean.BabyMovie;

import cn.zenrevik.core.messages.ObserverCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取全部视频列表
 */
public class ChildAllVideoThreadRunner implements Runnable {
	private String url;
	private static String TAG = "ChildAllVideoThreadRunner";
	private IBabyMovieCallBack listener;

	public ChildAllVideoThreadRunner(String s, IBabyMovieCallBack listener) {
		super();
		this.url = s;
		this.listener = listener;
	}

	/**
	 * 获取网络数据
	 */
	private String parseNetResult(HttpResult result) {

		String net = null;

		// The method returns null when the request failed, is not OK, or has no headers or no
		// data.
		if (result == null || !result.isOk() || result.getHeaders() == null || result.data == null) {
			return null;
		} else {
			try {
				// Bytes are decoded with the platform default charset. An OutOfMemoryError on a
				// very large body yields null, which run treats as a failure.
				net = new String(result.data);
			} catch (java.lang.OutOfMemoryError e) {
				net = null;
			}
		}
		return net;
	}
	
	public List<BabyMovie> jsonToObj(String s){
		List<BabyMovie> list = new ArrayList<BabyMovie >() ;
		try{

			// The first JSONException stops the loop but keeps the items already parsed. For
			// example, if the third of five objects lacks "videoUrl", the first two are returned.
			JSONArray list1 = new JSONArray(s);
			if (list1.length() > 0) {
				int len = list1.length();
				for(int i=0;i<len;i++){
					JSONObject list2 =list1.getJSONObject(i);
					// getInt and getString throw when a key is missing or cannot be converted, so
					// every field listed here is required.
					int id = list2.getInt("id");
					String desc =list2.getString("desc");
					String title = list2.getString("title");
					String author = list2.getString("author");
					String authorImg = list2.getString("authorImg");
					String videoUrl = list2.getString("videoUrl");
					String videoImg = list2.getString("videoImg");
					// The constructor takes title after authorImg, which differs from the order
					// the fields are read above.
					BabyMovie  movie = new BabyMovie(id,desc,author,authorImg,title,videoUrl,videoImg);
					list.add(movie);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return list;
	}

	@Override
	public void run() {
		AppLogger.logToDebugFile(TAG, "URL:" + url);
		HttpRequest session = new HttpRequest();
		session.setUseCache(true);
		HttpResult result = session.get(url);
		String data = parseNetResult(result);
		AppLogger.logToDebugFile(TAG, "data:" + data);
		if(!TextUtils.isEmpty(data)){
			List<BabyMovie> list = jsonToObj(data);
			// A partially parsed list still counts as success as long as it holds at least one
			// item.
			if(listener!=null && list.size() >0){
				// The list is copied into a final local so the anonymous task can capture it.
				final List<BabyMovie> movies = list;
				ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2(){

					@Override
					public void call() {
						listener.getBabyMovieList(movies);
					}
					
				});
			}else if(listener!=null) {
				ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2(){

					@Override
					public void call() {
						listener.getBabyMovieListFail();
					}
					
				});
			}
		}else if(listener!=null) {
			ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2(){

				@Override
				public void call() {
					listener.getBabyMovieListFail();
				}
				
			});
		}
	}

}
