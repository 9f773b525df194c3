/*
 * Runs a music search on a network thread. It fetches the search URL once, turns each entry of
 * data.musicList into a Music, and reports through ObserverCenter on OBSERVER_COFFEE. Success
 * carries the list; a failed request, a missing body, a JSON error or an empty list all report
 * false with null. The mvListRunnable field doubles as a busy flag, so a call made while a search
 * is running is dropped.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.a.d.IMusicSearchObserver;
import cn.zenrevik.base.utils.ShowUrls;
import cn.zenrevik.base.bean.Music;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.http.HttpResult;

public class CoffeeRequest extends BaseRequest {
	private Runnable mvListRunnable;
	/**
	 * Does nothing while a previous search task is still pending; key is URL-encoded before the
	 * URL is built with page and pn.
	 */
	public void getMusicSearchRunnable(final String key, final int page, final int pn) {
		if (mvListRunnable != null){
			return;
		}
			
		mvListRunnable = new Runnable() {
			@Override
			public void run() {
				String url = ShowUrls.getSearchMusicUrl(URLEncoder.encode(key), page, pn);
				// Makes one attempt only, with the request's default retry setting.
				HttpResult httpRes = request(url, 1);
				if( httpRes != null && httpRes.isOk())
				{
					String data = httpRes.dataToString();
					if (data != null){
						try
						{
							JSONObject dataObj = new JSONObject(data);
							// getJSONObject throws when "data" is absent, which lands in the catch
							// below and reports failure.
							JSONObject obj = dataObj.getJSONObject("data");
							JSONArray jsonArray = obj.optJSONArray("musicList");
							// A missing or empty musicList is reported as no result rather than as
							// an empty success.
							if (jsonArray != null && jsonArray.length() > 0){
								final ArrayList<Music> musics = new ArrayList<Music>();
								for (int i = 0; i < jsonArray.length(); i++){
									JSONObject itemObj = jsonArray.getJSONObject(i);
									Music m = new Music();
									m.parseJsonSinger(itemObj);
									musics.add(m);
								}
								ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_COFFEE, new ObserverCenter.ObserverCallback<IMusicSearchObserver>() {
									@Override
									public void call() {
										ob.IMusicSearch_onData(true,musics);
									}
								});
							} else {
								ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_COFFEE, new ObserverCenter.ObserverCallback<IMusicSearchObserver>() {
									@Override
									public void call() {
										ob.IMusicSearch_onData(false,null);
									}
								});
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_COFFEE, new ObserverCenter.ObserverCallback<IMusicSearchObserver>()
							{
								@Override
								public void call()
								{
									ob.IMusicSearch_onData(false,null);
								}
							});
						}
					} else {
						ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_COFFEE, new ObserverCenter.ObserverCallback<IMusicSearchObserver>()
						{
							@Override
							public void call()
							{
								ob.IMusicSearch_onData(false,null);
							}
						});
					}
				} else {
					ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_COFFEE, new ObserverCenter.ObserverCallback<IMusicSearchObserver>()
					{
						@Override
						public void call()
						{
							ob.IMusicSearch_onData(false,null);
						}
					});
				}
				
				// Clearing the field after notifying lets the next call start a new search.
				mvListRunnable = null;
			}
		};
		ThreadUtils.execute(ThreadUtils.TaskType.NET, mvListRunnable);
	}
}
