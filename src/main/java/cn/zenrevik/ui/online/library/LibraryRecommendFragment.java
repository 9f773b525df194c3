/*
 * Shows the library's recommend tab as a pull-down list. onCreateContentView parses the content
 * passed in and caches it when parsing succeeds. If no root info results, it uses the cached copy
 * instead, then displays the list and starts a network refresh. Each network refresh merges the
 * new sections into the shown root info by section id. Refreshes also run on resume and when the
 * tab becomes visible, once the interval from getRefreshTime has passed since the last successful
 * merge, and on login and logout. Game ad callbacks from the observer center patch ad items into
 * the shown sections in place, and every observer attached in onCreate is detached in onDestroy.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import app.log.FeeSettings;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.ConfigMgrObserver;
import lib.app.core.observers.IRecomGameAdObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import app.core.mod.observers.MainPageObserverAdapter;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import cn.zenrevik.base.bean.IndividuationShowUserInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.OnlineRound3s;
import cn.zenrevik.base.bean.online.OnlineSquare;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayer;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToSearchListView;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.mobilead.AccurateGameUtils;
import cn.zenrevik.mod.mobilead.AdRecomExUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.dialog.personal.IBusinessDialog;
import cn.zenrevik.ui.dialog.personal.PersonalDialogController;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.List;
import java.util.Map;

/**
 * 首页分类界面--推荐界面
 */
public class LibraryRecommendFragment extends ListViewFragment 
        implements View.OnClickListener, IRecomGameAdObserver, IBusinessDialog 
{
    
    /**
     * Default refresh interval of 30 minutes, 30*60*1000 = 1800000 ms. It is used for resume and
     * as the fallback in both interval getters.
     */
    private final long REFRESH_TIME = 30 * 60 * 1000;
    
    /**
     * Wall-clock millis of the last successful merge in refreshRootInfo. It stays 0 until then,
     * and requestRefreshDataByTime requests nothing while it is 0.
     */
    private long lastRefreshTime;
    /**
     * Trigger kinds passed to requestRefreshDataByTime: TYPE_TAB_SCROLL picks the configured tab
     * interval, and TYPE_REFRESH_RESUME the fixed 30 minutes.
     */
    private final int TYPE_TAB_SCROLL = 1;
    private final int TYPE_REFRESH_RESUME = 2;
    /**
     * Set once a brushed game list has been inserted, so later brush callbacks are ignored and the
     * same games are not prepended twice.
     */
    private boolean hasBrushed = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each attach here has a matching detach in onDestroy. The observer fields are initialized
		// at construction, so they already exist when onCreate runs.
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_RecomGameAdObserver, this);
		
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_MAIN_PAGE, mPageOb);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_CONF, mConfigMgrObserver);
	}

	@Override
	protected int getFrom() {
		return 125;
	}
	
	@Override
	protected OnlineType getOnlineType() {
		return OnlineType.LIBRARY_RECOMMEND;
	}

	@Override
	protected boolean needToHideMainContent() {
		return false;
	}

	@Override
	public boolean isNeedSkin() {
		return false;
	}

	@Override
	protected boolean isUseTitleView() {
		return false;
	}

	@Override
	public boolean isNeedSwipeBack() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed when the video player reports it handled the press; otherwise the
		// parent fragment handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK && JCVideoPlayer.backPress()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void IRecomExtenAdObserver_onRequestSuc(BaseOnlineSection section) {
		// Nothing is changed for a null section, before the list view exists, or after the
		// fragment is detached.
		if (section == null || mOnlineListView == null || isDetached()) {
		    return;
		}
		// The received section replaces the first section whose title equals the escaped title
		// constant, or is appended at the end when no title matches. So at most one section is
		// replaced per callback.
		OnlineRootInfo rootInfo = mOnlineListView.getOnlineRootInfo();
        List<BaseOnlineSection> sections = rootInfo.getSections();
        int size = sections.size();
        boolean hasAdExtenSection = false;
        for (int index = 0; index < size; index++) {
            String sectionName = sections.get(index).getTitle();
            if ("\u5408\u4f5c\u63a8\u5e7f".equals(sectionName)) {
                hasAdExtenSection = true;
                rootInfo.setSection(index, section);
                break;
            }
        }

        if (!hasAdExtenSection) {
            rootInfo.addSection(section);
        }
        // The root info was changed in place, so it is reset on the list view and the adapter is
        // notified to redraw.
        mOnlineListView.resetRootInfo(rootInfo);
        mOnlineListView.notifyDataSetChanged();
	}
	
	@Override
    public void IRecomGameAdObserver_onBrushRequestSuccess(
            List<AdHsyInfo> listTodayGame) {
		// Ignores empty lists, lists that arrive after an insertion has already happened, and
		// calls after the view is gone or the fragment is detached.
		if (listTodayGame == null || listTodayGame.size() == 0 || hasBrushed || mOnlineListView == null || isDetached()) {
            return;
        }
        rebuildSpecialGameInfo(listTodayGame);
        
    }

	@Override
	protected View onCreateContentView(LayoutInflater inflater, String curContent) {
		View fragmentView = inflater.inflate(R.layout.library_recommend_fragment, getContentContainer(), false);

		if (mOnlineListView == null) {
			PullToSearchListView pullToRefreshListView = (PullToSearchListView) fragmentView.findViewById(R.id.online_content_listview_v3);
			// Pulling the list down does not reload the data. It ends the refresh indicator at
			// once and, 200 ms later, jumps to the search result page.
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				@Override
				public void onRefresh(int direction) {
					pullToRefreshListView.onRefreshComplete();
					ObserverCenter.getInstance().runDelayed(200, new ObserverCenter.Task() {
						
						@Override
						public void call() {
							JumperUtils.JumpToSearchResult();
							
						}
					});
				}
			});
			ListView listView = pullToRefreshListView.getRefreshableView();
			// Built only on the first call, or after a failed call has reset the field to null.
			mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
		}

		// 解析成功时才写入缓存
		boolean parseSuccess = true;
		try {
			mOnlineListView.parserRootInfo(curContent);
		} catch (Exception e) {
			// A parse failure is logged and reported with a count of 1, and the content is then
			// never written to the cache.
			parseSuccess = false;
			AppLogger.logMessage("xiaoniu", "parser recommend data exception");
			mOnlineListView.getOnlineRootInfo();
			AppLogger.checkWithCode(FeeSettings.FeeKind.RECOMMPAGE.name(),
					"PERROR:TRUE", 1);
		} finally {
			// Writes to the cache only when this type needs caching and the stored copy has
			// expired, so a still-valid cache is not rewritten each time the view is built.
			if (parseSuccess && getOnlineType().isNeedCache()) {
				String url = getUrl();
				if (CacheManager.getInstance().isOutOfTime(
								"QUKU_CACHE", url)) {
					AppLogger.logMessage("xiaoniu", "cache recommend data to sdcard:" + url);
					CacheManager.getInstance().cacheString(
							"QUKU_CACHE",
							3600,
							getOnlineType().getCacheHours(), url, curContent);
				} else {
				    AppLogger.logMessage("xiaoniu", "recommend is not out of time,not need cache");
				}
			}
		}

		try {
			OnlineRootInfo rootInfo = mOnlineListView.getOnlineRootInfo();
			// When no root info is available, the cached copy for the same url is parsed instead.
			// A cached copy that fails to parse is deleted so it is not tried again.
			if (rootInfo == null) {
		          String url = getUrl();
		          AppLogger.logMessage("xiaoniu","try load local recommend data:" + url);
		          String data = CacheManager.getInstance().readString(
		                  "QUKU_CACHE", url);
		          if(!TextUtils.isEmpty(data)){
		              try{
		                  mOnlineListView.parserRootInfo(data);
	                      mOnlineListView.getOnlineRootInfo();
	                      AppLogger.logMessage("xiaoniu", "load local recommend data success");
		              }catch(Exception e){
		                  AppLogger.logMessage("xiaoniu", "local cache recommend data parser exception , delete cache");
	                      CacheManager.getInstance().delete(
	                              "QUKU_CACHE", url);
		              }
		          }else {
		              AppLogger.logMessage("xiaoniu","local recommend not exist");
                  }
			}
			AdRecomExUtils.getTodayGame();
			// An empty root info shows the empty state; otherwise the list is shown and a network
			// refresh starts at once. A root info that is still null makes this call throw, which
			// is handled by the catch below.
			if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
				showOnlineView(OnlineFragmentState.EMPTY);
			} else {
				display(inflater, mOnlineListView);
				requestRefreshData();
			}
			AppLogger.logInfo("xiaoniu","display recommend success");
		} catch (Exception e) {
			// Any failure drops the list view so the next call rebuilds it, and returns null
			// instead of the inflated view.
			mOnlineListView = null;
			AppLogger.logException(e);
			dealExceptionOnCreateContentView();
			return null;
		}
		return fragmentView;
	}

	@Override
	public void Resume() {
		super.Resume();
		// On resume, data is refetched only once the resume interval, 30 minutes or a shorter
		// personal interval, has passed.
		requestRefreshDataByTime(TYPE_REFRESH_RESUME);
	}
	
	@Override
	protected void onVisibleInViewPager() {
		super.onVisibleInViewPager();
		// Becoming visible in the pager forces a refresh and also runs the time-based check with
		// the tab interval.
		doForceRefresh();
		requestRefreshDataByTime(TYPE_TAB_SCROLL);
	}
	
	
	
	@Override
	public void IRecomGameAdObserver_onRequestSuccess(
			Map<String, String> listAppName, String localId) {

		if (TextUtils.isEmpty(localId) || listAppName == null || mOnlineListView == null || isDetached()) {
		    return;
		}

		// Looks through every section for items of type "ad_ar" whose local id matches. An item
		// that is already showable ends the callback with nothing changed.
		OnlineRootInfo rootInfo = mOnlineListView.getOnlineRootInfo();
		
		List<BaseOnlineSection> sections = rootInfo.getSections();
        
        for (BaseOnlineSection section : sections) {
            List<BaseQukuItem> items = section.getItems();
            for (BaseQukuItem item : items) {
                String itemType = item.getQukuItemType();
                if (!"ad_ar".equals(itemType)) {
                    continue;
                }
                AdHsyInfo info = (AdHsyInfo) item;
                if (!localId.equals(info.getLocalId())) {
                    continue;
                }
                if (info.isShowable()) {
                    return;
                }
                
                info.setShowable(false);
                
                String app_name = listAppName.get("app_name");
                String desc = listAppName.get("description");
                String res_url = listAppName.get("res_url");
                String download_url = listAppName.get("download_url");
                String pv_url = listAppName.get("pv_url");
                String cv_url = listAppName.get("cv_url");
                // All six map entries must be non-empty. If any one is missing, the method returns
                // and the list is not redrawn.
                if (TextUtils.isEmpty(app_name) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(res_url) || TextUtils.isEmpty(download_url) || TextUtils.isEmpty(pv_url)
                        || TextUtils.isEmpty(cv_url)) {
                    return;
                }
                info.setName(app_name);
                info.setDescription(desc);
                info.setImageUrl(res_url);
                info.setUrl(download_url);
                info.setPvUrl(pv_url);
                info.setCvUrl(cv_url);
                info.setShowable(true);
                
                // A show log is sent once the item is filled in and made showable, then the list
                // is redrawn. The break leaves only the current section's item loop, so later
                // sections are still scanned.
                AccurateGameUtils.getInstance().sendShowLog(info);
                
                mOnlineListView.resetRootInfo(rootInfo);
                mOnlineListView.notifyDataSetChanged();
                break;
            }
        }
	}

	/**
	 * Fetches the recommend sections from the network. A response that merges successfully is
	 * written to the cache; on a network failure the cached copy is merged instead.
	 */
	private void requestRefreshData() {
	    if (null == mOnlineListView) {
	        return;
	    }
		
		final String url = UrlManager.getRecommendSectionsUrl();
		
		SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {
			
			@Override
			public void onSuccess(String content) {
				if (refreshRootInfo(content, url, false)) {
					CacheManager.getInstance().cacheString("QUKU_CACHE", 3600,
							getOnlineType().getCacheHours(), url, content);
				}
			}
			
			@Override
			public void onFail(SimpleNetworkUtil.FailState state) {
				String cache = CacheManager.getInstance().readString(
						"QUKU_CACHE", url);
				refreshRootInfo(cache, url, true);
			}
		});
	}
	
    /**
     * 将游戏广告插入到合作推广模块
     * 
     * @param listGameItems 要插入的游戏广告
     */
    @SuppressWarnings("static-access")
    private void rebuildSpecialGameInfo(List<AdHsyInfo> listGameItems) {
        // Only the first section carrying the escaped title receives the games. Each game is
        // prepended at index 0, so the order reverses: games A, B over items X, Y give B, A, X, Y.
        // Each game is marked showable and logged as shown.
        OnlineRootInfo rootInfo = mOnlineListView.getOnlineRootInfo();
        List<BaseOnlineSection> sections = rootInfo.getSections();
        for (BaseOnlineSection section : sections) {//这个只是需要对第一个遍历就可以了，推荐广告位应该只会有一个；
            String title = section.getTitle();
            if (!"\u5408\u4f5c\u63a8\u5e7f".equals(title)) {
                continue;
            }
            List<BaseQukuItem> oldItems = section.getItems();
             for (AdHsyInfo info : listGameItems) {
                info.setShowable(true);
                AccurateGameUtils.getInstance().sendShowLog(info);
                oldItems.add(0,info);
            }
             // Set only when a matching section was found, so a list that found no such section
             // does not block later brush callbacks.
             hasBrushed = true;
             mOnlineListView.resetRootInfo(rootInfo);
             mOnlineListView.notifyDataSetChanged();
             break;
        }
    }
    
    /**
     * Uses the personal show settings' interval, in minutes, when the settings exist, are enabled
     * and give a non-zero value. Otherwise it falls back to the 30-minute default.
     */
    private long getShowRefreshTime() {
        IndividuationShowUserInfo showInfo = UserManager.getAdMgr().getIndividuationShowUserInfo();
        boolean enable = false;
        long minute = 0;
        if (null != showInfo) {
            enable = showInfo.isEnable();
            minute = showInfo.getRefreshInterval();
        }
        if (!enable || 0L == minute) {
            return REFRESH_TIME;
        }
        
        // The interval is in minutes. For example, 5 gives 5*60*1000 = 300000.
        return minute * 60 * 1000;
    }
    
    /**
     * Resume uses 30 minutes. Tab scroll reads a minute count from config with a default of 5, so
     * 5 gives 300000 ms.
     */
    private long getNormalRefreshTime(int type) {
        if (type == TYPE_REFRESH_RESUME) {
            return REFRESH_TIME;
        } else if (type == TYPE_TAB_SCROLL) {
            long minutes =  ConfigStore.getIntValue("appconfig", "key_recommend_refresh_time", 5);//单位：分钟
            return minutes *60 * 1000;
        }
        return REFRESH_TIME;
    }

    /**
     * The shorter interval wins. With a personal interval of 10 minutes and a tab config of 5, tab
     * scroll waits 300000 ms while resume waits 600000 ms.
     */
    private long getRefreshTime(int type) {
        return Math.min(getShowRefreshTime(), getNormalRefreshTime(type));
    }
	/**
	* Function:请求刷新数据的条件，即判断距上次刷新是否超过刷新间隔，如果超过，则请求刷新数据，没有超过，则不请求刷新数据
	 */
	private void requestRefreshDataByTime(int
	type) {
        long currentTime = System.currentTimeMillis();
        // Requires an earlier successful merge and strictly more elapsed time than the interval;
        // an elapsed time exactly equal to it does not refresh.
        if((lastRefreshTime > 0)
                && (currentTime - lastRefreshTime) > getRefreshTime(type)) {
            requestRefreshData();
        }
	}

	@SuppressWarnings("static-access")
    private boolean refreshRootInfo(String content, String url, boolean isFromCache){
		// Returns false for empty content, and when there is no current root info to merge into.
		if (TextUtils.isEmpty(content) || null == mOnlineListView.getOnlineRootInfo()) {
			return false;
		}
		try {
			OnlineRootInfo newRootInfo = OnlineParser.parse(getActivity(), content);
			OnlineRootInfo oldRootInfo = mOnlineListView.getOnlineRootInfo();
			// A new section replaces the old section with the same id, keeping the old position,
			// only if its id is non-zero and it has at least one item. New ids that are not
			// already shown are dropped, and old sections missing from the response stay as they
			// are.
			int newSectionSize = newRootInfo.getSections().size();
			int oldSectionSize = oldRootInfo.getSections().size();
			for (int i = 0; i < newSectionSize; i++) {
			    BaseOnlineSection newSection = newRootInfo.getSections().get(i);
			    if(newSection.getSectionId() == 0 || newSection.getItemCount() == 0){
	                  continue;
	            }
			    if((newSection instanceof OnlineSquare) || (newSection instanceof OnlineRound3s)){
			        // Square and round-3 sections additionally need at least 3 items before they
			        // may replace the shown ones.
			        if(newSection.getItemCount() < 3){//方形包处区域数据条数防误差
		                    continue;
		            }
			    }
			    for (int j = 0; j < oldSectionSize; j++) {
				        BaseOnlineSection oldSection = oldRootInfo.getSections().get(j);
				        if (newSection.getSectionId() == oldSection.getSectionId()) {
				            oldRootInfo.replaceSection(j, newSection);
							break;
						}
					}
				}
			
			mOnlineListView.resetRootInfo(oldRootInfo);
			mOnlineListView.notifyDataSetChanged();
			// Only a complete merge updates the timestamp that the interval checks use.
			lastRefreshTime = System.currentTimeMillis();
		} catch (Exception e) {
		    // A cached copy that fails is deleted. A failing network response falls back to
		    // merging the cache and returns false either way, so the caller never caches the bad
		    // response. If the cache also fails to merge, it is deleted.
		    if(isFromCache){
		        CacheManager.getInstance().delete(
	                    "QUKU_CACHE", url);
		        return false;
		    }
            String data = CacheManager.getInstance().readString(
                    "QUKU_CACHE", url);
            boolean isSuccess = refreshRootInfo(data,url,true);
            if(isSuccess){
                return false;
            }else{
                CacheManager.getInstance().delete(
                        "QUKU_CACHE", url);
                return false;
            }
		}
		return true;
	}
	/**
	 * Acts only on the force-refresh signal; view pager refresh calls are ignored.
	 */
	private MainPageObserver mPageOb = new MainPageObserverAdapter() {
        @Override
        public void refreshViewPager(List<BaseQukuItem> listItems, int refreshResultType) {
        }

        @Override
        public void needForceRefresh() {
            doForceRefresh();
        }

    };
    
    /**
     * Login and logout both start a refetch, whatever their success flag or tag.
     */
    private IUserInfoMgrObserver userInfoMgrObserver = new UserInfoObserver() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean loginSucess, String tag, String reason) {
        	requestRefreshData();
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean loginSucess, String tag, int uid) {
        	requestRefreshData();
        }
    };
	
	/**
	 * Reacts only to an item change whose value is "personal_open", which forces a refresh. The
	 * other update callbacks do nothing.
	 */
	private ConfigMgrObserver mConfigMgrObserver = new ConfigMgrObserver() {

        @Override
        public void IConfigMgrObserver_VipUpdateFinish(boolean success, String code, boolean needRefresh) {
        }
        
        @Override
        public void IConfigMgrObserver_OtherUpdateFinish(boolean success, String code, boolean needRefresh) {
        }
        
        @Override
        public void IConfigMgrObserver_UpdateFinish(boolean success) {
        }
        
        @Override
        public void IConfigMgrObserver_ItemChanged(String key, String value) {
            if ("personal_open".equals(value)) {
                forceRefresh();
            }                
        }
    };

	@Override
	public void showDialog(int page) {
		// Delegates to the shared personal dialog controller for the given page.
		PersonalDialogController.getInstance().createPersonalDialog(page);	
	}

	@Override
	public void Pause() {
		super.Pause();
		// Releases the list's video players whenever the fragment pauses.
		JCVideoPlayer.releaseAllVideos(3);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches every observer attached in onCreate, so no callback reaches this fragment after
		// it is destroyed.
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_RecomGameAdObserver, this);
		
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_MAIN_PAGE, mPageOb);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_CONF, mConfigMgrObserver);
	}

    @Override
    public void onClick(View v) {
    }

}
