/*
 * Fetches the crowd-funding info XML, preferring a cached copy, then parses it and publishes the
 * result. call builds the request URL, reads the cache through getXmlByCache and downloads on a
 * miss. It caches fresh downloads that parse, hands the info to the user core and notifies
 * CrowdFundingListener observers of success or of a failure code. A separate network task looks up
 * the user's area and saves it under CROWDFUNDING_AREA, either after a download that returned data
 * or when no area is stored yet.
 */
package cn.zenrevik.mod.crowdfunding;

import android.text.TextUtils;

import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.mobilead.AdUrlManagerUtils;
import cn.zenrevik.player.App;

import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.modules.observers.CrowdFundingListener;
import app.log.AppLogger;
import app.core.mod.manager.UserManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.prefs.AppConfigStore;

public class CrowdFundingDownloadRunner extends ObserverCenter.Task2{
    public static final String CACHE_CROWDFUNDING_CATEGORY = "CROWDFUNDING_CACHE";//for crowd funding xml Url
    /**
     * These are read once when the class loads, so later config changes do not alter
     * CROWD_FUNDING_INFO_URL.
     */
    private static boolean isUseDebugServer = ConfigStore.getBoolean("", "use_debug_business_server", false);
    private static String debugServerUrl = ConfigStore.getString("","debug_business_server_url","mobilead.service.example");
	public static final String DEBUG_CROWD_FUNDING_INFO_URL = "http://" + debugServerUrl + "/MobileAdServer/getCrowdFundingInfo.do?";
	public static final String CROWD_FUNDING_INFO_URL = !isUseDebugServer ? UrlConfig.UrlKeys.CROWD_FUNDING_INFO_URL.getUrl() : DEBUG_CROWD_FUNDING_INFO_URL;

	private String mXmlUrl = null;
	/**
	 * Zero means no user, and buildCrowdFundingInfoUrl then leaves out the userid parameter.
	 */
	private int userId = 0;

    public CrowdFundingDownloadRunner(int userId){
		this.userId = userId;
    }

	private void getUserProvince()
	{
		// Runs as a separate NET task, so call does not wait for the area. An empty response
		// leaves any stored value unchanged.
		ThreadUtils.runTask(ThreadUtils.TaskType.NET, new ObserverCenter.Task2() {
			@Override
			public void call() {
				String userProvince = HttpRequest.downloadString("http://ipdomainserver.service.example/ip");
				if (!TextUtils.isEmpty(userProvince)) {
					AppConfigStore.saveString(App.getInstance().getApplicationContext(), "CROWDFUNDING_AREA", userProvince);
				}
				// 打印userProvince的信息
				AppLogger.debug("crowdfunding", ""+userProvince);
			}
		});

	}

	/**
	 * Returns cached bytes when the entry is not expired, or, even if it is expired, when the
	 * network is unavailable or isOnlyWifiConnect is true. Otherwise, and for an empty url, it
	 * returns null, which makes call download. For example, an expired entry with a usable network
	 * yields null.
	 */
	private byte[] getXmlByCache(String url){
		byte[] xmlByte = null;
		if(!TextUtils.isEmpty(url)){
			boolean mark = CacheManager.getInstance().isExpired(CACHE_CROWDFUNDING_CATEGORY,url);
			int result = NetworkStateUtil.isAvailable() && !NetworkStateUtil.isOnlyWifiConnect() ? 0 : 1;
			if(!mark || result != 0){
				xmlByte = CacheManager.getInstance().readBytes(CACHE_CROWDFUNDING_CATEGORY,url);
			}
		}
		return xmlByte;
	}

	/**
	 * The parameters follow the base URL directly, with no separator added before ver. The whole
	 * string then goes through AdUrlManagerUtils.replaceBlankString.
	 */
	public String buildCrowdFundingInfoUrl() {
		StringBuilder url = new StringBuilder();
		url.append(CROWD_FUNDING_INFO_URL);
		url.append("ver=" + AppInfo2.versionName);
		url.append("&src=" + AppInfo2.apkName);
		url.append("&appuid=" + AppInfo2.getAppUid());
		url.append("&cid=" + DisplayUtils.cid);
		url.append("&clientip=" + AppInfo2.clientIp);
		if (userId != 0) {
			url.append("&userid=" + userId);
		}
		return AdUrlManagerUtils.replaceBlankString(url.toString());
	}

	@Override
	public void call() {
		mXmlUrl = buildCrowdFundingInfoUrl();
		if(!TextUtils.isEmpty(mXmlUrl)){
			AppLogger.debug("crowdfunding", "crowdfunding xml Url:" + mXmlUrl);
			byte[] xmlByte = null;
			boolean refreshCache = false;
			xmlByte = getXmlByCache(mXmlUrl);
			if(xmlByte == null){
				HttpRequest httpRequest = new HttpRequest();
				xmlByte = httpRequest.downloadBytes(mXmlUrl);
				// A reply of 0 or 1 bytes is treated as no data. Anything longer is marked for
				// caching, which happens only if it parses.
				if (xmlByte != null && xmlByte.length < 2) {
					xmlByte = null;
				}else {
					refreshCache = true;
				}
				if (xmlByte != null) {
					// The area lookup starts only when a download returned data.
					getUserProvince();
				}
			} else {
				String userProvivinceInfo = AppConfigStore.loadString(App.getInstance().getApplicationContext(), "CROWDFUNDING_AREA",  null);
				if (TextUtils.isEmpty(userProvivinceInfo)) {
					getUserProvince();
				}
			}

			if (xmlByte != null) {
				final CrowdFundingParamHandler crowdFundingParamHandler = CrowdFundingDownloadParser.parserXml(xmlByte);

				// The cache is written only for freshly downloaded bytes that parsed, passing
				// 86400 and 1 to CacheManager.write; a cache hit is never rewritten.
				if (crowdFundingParamHandler != null) {
					if(crowdFundingParamHandler != null && !TextUtils.isEmpty(mXmlUrl)){
						if(refreshCache){
							CacheManager.getInstance().write(CACHE_CROWDFUNDING_CATEGORY,24*60*60,1,mXmlUrl,xmlByte);
						}
					}
					if(crowdFundingParamHandler.crowdFoundingInfo != null){
						// Handing the info to the user core is posted through ObserverCenter
						// instead of called directly, and is skipped when the handler found no
						// info. Listeners are notified of success either way, possibly with null.
						ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
							@Override
							public void call() {
								UserManager.getUserCore().setCrowdFoundingInfo(crowdFundingParamHandler.crowdFoundingInfo);
							}
						});
					}
					ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CROWDFUNDING, new ObserverCenter.ObserverCallback<CrowdFundingListener>() {
						@Override
						public void call() {
							ob.onCrowdFundingDownloadSuccess(crowdFundingParamHandler.crowdFoundingInfo);
						}
					});
				} else {
					ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CROWDFUNDING, new ObserverCenter.ObserverCallback<CrowdFundingListener>() {
						@Override
						public void call() {
							// Failure code 1 means data was present but could not be parsed; code
							// 2 below means no data came from the cache or the network.
							ob.onCrowdFundingDownloadFailed(1);
						}
					});
				}
			} else { //下载失败 （无网络等情况）
				ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CROWDFUNDING, new ObserverCenter.ObserverCallback<CrowdFundingListener>() {
					@Override
					public void call() {
						ob.onCrowdFundingDownloadFailed(2);
					}
				});
			}
		}
	}
}
