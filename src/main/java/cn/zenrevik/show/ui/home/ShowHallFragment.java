/*
 * Builds the show home list by chaining requests: banner, then event data, then followed live
 * singers for logged-in users, then the category list. Loading starts in initData only once the
 * fragment is visible, its view exists and the network checks pass; the isInitData latch keeps it
 * from running twice, and the retry buttons reset that latch. Each round starts in
 * bannerDataRequest, which sets isRefreshFlag and clears the isAdded* guards. The first callback
 * that sees isRefreshFlag empties the adapter, and later steps append. A KwTimer reruns the chain
 * every five minutes while the app is in the foreground, and the observers attached in onCreate
 * are detached in onDestroy.
 */
package cn.zenrevik.show.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import cn.zenrevik.a.d.a.UserInfoObserverAdapter;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.show.BaseRequest;
import cn.zenrevik.mod.show.lib.ShowCategoryRequestV2;
import cn.zenrevik.mod.show.lib.ShowHomeRequest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.adapter.AllTypeAdapter;
import cn.zenrevik.show.adapter.Item.CategoryTitleAdapterItem;
import cn.zenrevik.show.adapter.Item.DoubleLiveAdapterItem;
import cn.zenrevik.show.adapter.Item.EventAdapterItem;
import cn.zenrevik.show.adapter.Item.HomeRecommendItem;
import cn.zenrevik.show.adapter.Item.banner.BannerViewPageItem;
import cn.zenrevik.show.base.bean.BannerList;
import cn.zenrevik.show.base.bean.FollowSingerList;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.SingerCategoryBean;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.XCEventBean;
import cn.zenrevik.show.mod.room.RoomBaseHttpRequestThread;
import cn.zenrevik.show.ui.utils.DownLoadUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.show.ShowBaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.cyan.support.CollectionUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.KwTimer;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.UserInfoMgrObserver;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;

/**
 * [show] 首页
 */
public class ShowHallFragment extends ShowBaseFragment implements View.OnClickListener, KwTipView.OnButtonClickListener {
    /**
     * Timer period in milliseconds: 300000 ms is 5 minutes. It is used both when the timer resumes
     * and when a manual pull-down restarts it.
     */
    private static final int LIST_REFRESH_WAIT_TIME = 300000; // 5分钟
    View view;
	/**
	 * Built from the runtime class, so a subclass logs under its own name.
	 */
	private String TAG = getClass().getName();
	private KwTipView mKwTipView; // 提示信息和按钮

	private View loadingView;
	private View searchTextView;
	private SimpleDraweeView userImageView;
	private View downloadView;

	private PullToRefreshListView listView; // 显示列表
	private BannerViewPageItem bannerViewPageItem = null;
	private AllTypeAdapter adapter;
	/**
	 * Holds one of the PAGE_STATUS_* values below. It is set to loading in startRequest and to
	 * normal, error, wifi-only or no-network by the list request delegate.
	 */
	private int pageStatus = 0;
	private static final int PAGE_STATUS_LOADING = 0;
	private static final int PAGE_STATUS_NORMAL = 1;
	private static final int PAGE_STATUS_EMPTY = 2;
	private static final int PAGE_STATUS_ERROR = 3;
	private static final int PAGE_STATUS_NET_UNAVAILABLE = 4;
	private static final int PAGE_STATUS_WIFI_ONLY = 5;

	private ImageOptions2 config;

	private UserPageInfo userInfo;
	private EventAdapterItem eventAdapterItem;
	private FollowSingerList followSingerList;
	/**
	 * Set by bannerDataRequest. Whichever later callback first sees it true clears the adapter and
	 * resets it, so old rows are replaced once per round and the remaining steps append.
	 */
	public boolean isRefreshFlag;
	/**
	 * This and the next two guards stop the event, follow and category sections from being added
	 * twice within one round. bannerDataRequest resets all three.
	 */
	public boolean isAddedEventData;
	public boolean isAddedFollowData;
	public boolean isAddedCategoryData;
	/**
	 * True until the first list response arrives. Only during that time does startRequest hide the
	 * list behind the loading spinner, so later refreshes keep the old rows on screen.
	 */
	public boolean isFirstFlag = true;
	/**
	 * Defaults to true, so onCreateView does not load. Loading then waits for
	 * setUserVisibleHint(true) to arrive after the view exists.
	 */
	private boolean isTabChildFragment=true;
	private ShowCategoryRequestV2 request;
	private ShowHomeRequest showHomeRequest;

	// 定时刷新banner数据
	private KwTimer kwTimer;
    /**
     * This flag and the next one are the two gates initData needs besides the network. The first
     * comes from setUserVisibleHint and the second from onCreateView.
     */
    private boolean isVisibleToUser;
    private boolean isCreateView;
    private boolean isInitData;
    /**
     * Total followed-singer count from the last follow response. followDataRequest resets it to 0,
     * and addCategoryItem reorders categories when it is at least 4.
     */
    private int followCount;

    /**
     * Returns early unless all three gates hold. When a tab child receives its visible hint before
     * its view exists, nothing loads until a later setUserVisibleHint call.
     */
    private void initData() {
        Logger.error(TAG,"initData");
        if(isInitData) {
            return;
        }
        if(!isVisibleToUser) {
            return;
        }
        if(!isCreateView) {
            return;
        }

        // With no network, the tip and a toast are shown and the method returns before isInitData
        // is set. The tip buttons can therefore call initData again.
        if(!NetworkStateUtil.isAvailable()){
            if(mKwTipView !=null) mKwTipView.showTip(R.drawable.net_unavailable,
                    R.string.net_unavailable, -1, R.string.set_net_connection, -1);
            listView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            ToastUtils.show(R.string.network_no_available);
            return;
        }
        // In wifi-only mode the wifi tip is shown instead. Its bottom button opens the wifi-only
        // dialog through onBottomButtonClick.
        if(NetworkStateUtil.isOnlyWifiConnect()){
            listView.setVisibility(View.INVISIBLE);
            if(mKwTipView !=null) {
                mKwTipView.showTip();
                mKwTipView.setTipImage(R.drawable.net_unavailable);
                mKwTipView.setTopTextTip(R.string.list_onlywifi);
                mKwTipView.setBottomButtonText(R.string.set_net_connection);
            }
            loadingView.setVisibility(View.INVISIBLE);
            return;
        }
        mKwTipView.hideTip();

        // The latch is set before any request goes out, so visibility changes during loading do
        // not start a second chain.
        isInitData = true;
        // For a logged-in user without page info, a fetch is started here. The my-info observer
        // callback sets the avatar when it succeeds.
        if(UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN && UserManager.getUserInfoMgr().getCurrentUserPageInfo() == null) {
            UserManager.getUserInfoMgr().getUserInfoMusic();
        }
        // showHomeRequest is created here. It must exist before getDownTimeSetting and
        // startRequest, because bannerDataRequest returns silently when it is null.
        initRequest();
        // A channel containing "138" hides the download entry. Any other channel asks for the
        // download time window, which settingObserver uses to show or hide the entry.
        if(StringUtils.isNotEmpty(AppInfo2.channel)
                && AppInfo2.channel.contains("138")) {
            if(downloadView != null) {
                downloadView.setVisibility(View.GONE);
            }
        }else {
            showHomeRequest.getDownTimeSetting();
        }
        if(UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN) {
            setUserIcon();
        }else {
            setOutLoginIcon();
        }
        startRequest();
    }

    /**
     * 直接加入到字层里面
     */
    @Override
    protected boolean needToHideMainContent() {
        return false;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        bSpecialLayer = false;//特殊处理 不加入splayer层
        // Each attach here is paired with a detach in onDestroy, so the callbacks stop once the
        // fragment is destroyed.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userLoginObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_SETTING, settingObserver);
		super.onCreate(savedInstanceState);
		ConfigStore.setBoolean("", "show_from_unnormal", false,false);
		// The timer is only created here. It is first started by Resume, a pull-down refresh or a
		// load-more.
		kwTimer = new KwTimer(timeListener);
		// Sends the visit statistic once each time the fragment is created.
		sendLog();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
        Logger.error(TAG,"isVisibleToUser：" +isVisibleToUser);
	    // The hint can arrive before or after onCreateView. The gates in initData cover either
	    // order.
	    this.isVisibleToUser = isVisibleToUser;
	    initData();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.show_main_hall,null);

        mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        loadingView = view.findViewById(R.id.show_loading);
        if (loadingView != null) {
            // 加载中View
            ProgressBar pb = (ProgressBar) view.findViewById(R.id.player_loading);
            pb.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.loading));
            pb.setIndeterminate(true);
        }
        searchTextView = view.findViewById(R.id.show_search_txt);
        userImageView = (SimpleDraweeView) view.findViewById(R.id.user_right_img);
        downloadView = view.findViewById(R.id.show_download_img);
        // list 页面
        if(adapter == null) {
            adapter = new AllTypeAdapter();
        }else {
            adapter.notifyDataSetChanged();
        }
        listView = (PullToRefreshListView) view.findViewById(R.id.show_list);
        listView.setAdapter(adapter);
        // Lets focusable children inside rows, such as the carousels, receive focus and clicks.
        listView.getRefreshableView().setItemsCanFocus(true);

		// Set before initData can run from this method, so the view gate already passes.
		isCreateView = true;
		initListener();
        // A fragment that is not a tab child never gets a visible hint, so it loads as soon as its
        // view exists.
        if(!isTabChildFragment) {
            initData();
        }
		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

	@Override
	public boolean isTabChildFragment() {
		return isTabChildFragment;
	}

	public void setTabChildFragment(boolean isTabChildFragment) {
		this.isTabChildFragment = isTabChildFragment;
	}

	/**
	 * 注册监听
	 */
	private void initListener() {
	    searchTextView.setOnClickListener(this);
	    userImageView.setOnClickListener(this);

	    listView.setOnRefreshListener(new PullToRefreshBase.SimpleOnRefreshListener() {
			@Override
			public void onRefresh(int refreshType) {
				// On a pull-down with no network, the refresh animation ends and the timer stops.
				// Otherwise the chain reruns and the timer restarts, so the next automatic refresh
				// comes five minutes after the manual one.
				if (refreshType == 1) { // 下拉刷新
					if(!checkNetworkState()) {
						listView.onRefreshComplete();
	                    kwTimerStop();
						return;
					}
					startRequest();
					if(kwTimer != null) {
                        kwTimer.stop();
                        kwTimer.start(LIST_REFRESH_WAIT_TIME);
                    }
					return;
				} else if (refreshType == 2) { // 上拉加载更多
					loadMoreRequest();
					return;
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reaching the last row while scrolling goes idle also loads more, as a pull-up
				// does.
				if(view.getLastVisiblePosition() == view.getCount()-1){
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						loadMoreRequest();
					}
				}
				// When scrolling goes idle, each carousel scrolls only while its view is on screen
				// and stops when it is scrolled off.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				    if(bannerViewPageItem != null) {
				        if(bannerViewPageItem.checkViewIsShow()) {
                            bannerViewPageItem.startScroll();
                        }else {
				            bannerViewPageItem.stopScroll();
                        }
                    }
                    if(eventAdapterItem != null) {
                        if(eventAdapterItem.checkViewIsShow()) {
                            eventAdapterItem.startScroll();
                        }else {
				            eventAdapterItem.stopScroll();
                        }
                    }
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mKwTipView.setOnButtonClickListener(this);
		downloadView.setOnClickListener(this);
	}

	private void initRequest() {
        if(showHomeRequest == null) {
            showHomeRequest = new ShowHomeRequest();
            // onNetUnavailable does nothing for this request. onFinish always moves on to the
            // event request, so a failed banner load does not stop the chain. On success the
            // adapter is emptied first if a refresh is pending, so the banner lands at position 0
            // of an empty list.
            showHomeRequest.setDelegate(new BaseRequest.ResultDelegate() {
                @Override
                public void onNetUnavailable(boolean isWifi) {

                }

                @Override
                public void onFinish(boolean success, boolean isCache) {
                    Logger.info(TAG,"showHomeRequest.setDelegate onFinish");
                    if (success && adapter != null) {
                        if (isRefreshFlag) {
                            adapter.clearAdapters();
                            isRefreshFlag = false;
                        }
                        addBannerItem();
                    }
                    eventDataRequest();
                }
            });
        }
    }

	/**
	 * 检查网络是否可用
	 */
	private boolean checkNetworkState() {
        // 如果网络不可用、那么提示用户网络不可用。
        if (!NetworkStateUtil.isAvailable()) {
            // Shows a toast and returns false, for either no network or wifi-only mode. Callers
            // then end the refresh animation and stop the timer.
            ToastUtils.show(R.string.network_no_available);
            return false;
        }
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            ToastUtils.show(R.string.list_onlywifi);
            return false;
        }
        return true;
    }

    @Override
    public void Resume() {
        super.Resume();
        // kwTimerStart leaves a running timer alone. Resume therefore does not reset the countdown
        // already in progress.
        kwTimerStart();
        if(bannerViewPageItem != null) {
            bannerViewPageItem.startScroll();
        }
        if(eventAdapterItem != null) {
            eventAdapterItem.startScroll();
        }
    }

    @Override
    public void Pause() {
        super.Pause();
        // Pause stops the automatic refresh and both carousels. Resume starts them again.
        kwTimerStop();
        if(bannerViewPageItem != null) {
            bannerViewPageItem.stopScroll();
        }
        if(eventAdapterItem != null) {
            eventAdapterItem.stopScroll();
        }
    }

    private void kwTimerStop(){
        if(kwTimer != null) {
            kwTimer.stop();
        }
    }

    private void kwTimerStart(){
        if (kwTimer != null && !kwTimer.isRunning()) {
            kwTimer.start(LIST_REFRESH_WAIT_TIME);
        }
    }

	/**
	 * Callback for the wifi-only dialog. It clears the latch so initData runs its checks and the
	 * load again.
	 */
	private OnClickConnectListener onClickListener = new OnClickConnectListener() {
        @Override
        public void onClickConnect() {
            isInitData = false;
            initData();
        }
    };

	@Override
    public void onTopButtonClick(View v) {
		// Retry: clearing isInitData is required, otherwise initData returns at once.
		isInitData = false;
		initData();
    }

    @Override
    public void onBottomButtonClick(View v) {
        // In wifi-only mode this opens the dialog, whose connect callback retries. Otherwise it
        // retries directly.
        if(NetworkStateUtil.isOnlyWifiConnect()) {
            OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(), onClickListener);
        }else {
			isInitData = false;
			initData();
        }
    }

    /*
	 * 开始获取数据
	 */
	public void startRequest() {
	    Logger.info(TAG,"startRequest");
		// The spinner replaces the list only before the first list response. Later rounds refresh
		// in place.
		if(isFirstFlag) {
            listView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
		}
		pageStatus = PAGE_STATUS_LOADING;
		bannerDataRequest();
	}

    /*
     * 获取更多数据
     */
	private void loadMoreRequest() {
        // On failure the refresh animation ends and the timer stops. On success the timer is
        // started if idle, and the next page comes from the category request.
        if(!checkNetworkState()) {
            listView.onRefreshComplete();
            kwTimerStop();
            return;
        }
        kwTimerStart();
        request.loadMoreRequest();
    }

    /*
     * 获取banner数据
     */
    private void bannerDataRequest() {
        Logger.info(TAG,"bannerDataRequest");
        // Starts a new round: the adapter will be cleared by the next callback, and all three
        // sections may be added again. The flags are reset even when the request object is
        // missing.
        isRefreshFlag = true;
        isAddedEventData = false;
        isAddedFollowData = false;
        isAddedCategoryData = false;
        if (showHomeRequest == null) {
            return;
        }
        showHomeRequest.getBanner(0);
    }

    /*
     * 获取活动数据
     */
    private void eventDataRequest() {
        if(showHomeRequest == null) {
            return;
        }
        showHomeRequest.getEventData();
    }

    /*
     * 添加banner数据
     */
    private void addBannerItem() {
        BannerList bannerList = showHomeRequest.bannerList;
        // The banner is added only when the list is non-empty. On a non-empty adapter it is
        // skipped if item 0 is already a BannerList; otherwise it is inserted at position 0.
        if(CollectionUtils.isNotEmpty(bannerList.getBannerList())) {
            if(adapter.getCount() > 0) {
                if(!(adapter.getItem(0) instanceof BannerList)) {
                    bannerViewPageItem = new BannerViewPageItem (MainActivity.getInstance(), bannerList);
                    adapter.addAdapter(0, bannerViewPageItem);
                }
            }else {
                bannerViewPageItem = new BannerViewPageItem(MainActivity.getInstance(), bannerList);
                adapter.addAdapter(0, bannerViewPageItem);
            }
        }
    }

    /*
     * 获取关注数据
     */
    private void followDataRequest() {
        Logger.info(TAG,"followDataRequest()");
        // Reset before the request, so a logged-out user keeps 0 and the category order is never
        // adjusted for them.
        followCount = 0;
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN) {
            if(showHomeRequest == null) {
                // A request created here has no delegate. Results go through the observer
                // callbacks only.
                showHomeRequest = new ShowHomeRequest();
            }
            showHomeRequest.getHomeFollowLive(String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid()),
                            UserManager.getUserInfoMgr().getUserInfo().getSid());
        }
    }

    /*
     * 添加关注数据
     */
    private void addFollowData(FollowSingerList followSingerList) {
        Logger.info(TAG,"addFollowData");
        // At most once per round. The list is stored before the null check, so a null response
        // also clears followSingerList, which addRecommendItem reads.
        if(isAddedFollowData) {
            return;
        }
        this.followSingerList = followSingerList;
        if(followSingerList == null) {
            return;
        }
        followCount = followSingerList.totalcnt;
        // With at least one followed singer live, a title row is added, followed by rows of two
        // singers, capped at 10 singers (5 rows). For 7 singers, rows start at i = 0, 2, 4 and 6.
        // Only at i = 6 does i + 2 >= 7 hold, so only the last row, which has one singer, gets
        // true.
        if(followSingerList.cnt > 0) {  // 有关注的人在直播, 不管登录用户关注多少人
            SingerCategoryBean follow = new SingerCategoryBean();
            follow.title = getString(R.string.follow_live_category_title);
            follow.isMore = true;
            follow.showType = 9101;
            adapter.addAdapter(new CategoryTitleAdapterItem(follow, MainActivity.getInstance()));
            // With no list, only the title row is added and the section counts as done.
            if(followSingerList.list == null) {
                isAddedFollowData = true;
                return;
            }
            int len = followSingerList.list.size();
            if(len > 10) {
                len = 10; // 最多10个
            }
            for(int i = 0; i < len; i += 2) {
                List<Singer> singers = new ArrayList<Singer>(2);
                for(int j = i; j < len && j < i + 2; j++) {
                    Singer singer = followSingerList.list.get(j);
                    // Null entries are dropped, so a row can hold one singer or none.
                    if(singer != null) {
                        singers.add(singer);
                    }
                }
                if(i + 2 >= len) {
                    adapter.addAdapter(new DoubleLiveAdapterItem(singers, MainActivity.getInstance(), true));
                }else {
                    adapter.addAdapter(new DoubleLiveAdapterItem(singers, MainActivity.getInstance(), false));
                }
            }
        }
        isAddedFollowData = true;
    }

    /*
     * 未登录，或登录用户没关注在前面放一个推荐填充下
     */
    private void addRecommendItem() {
        // Only on a refresh page, a recommend row is added for logged-out users, or for logged-in
        // users with no follow data or no followed singer live.
        if(request.isRefresh()) {
            if(UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN) {
                if(followSingerList == null || followSingerList.cnt == 0) {
                    adapter.addAdapter(new HomeRecommendItem(MainActivity.getInstance(),request.getHomeRecommendBean()));
                }
            }else {
                adapter.addAdapter(new HomeRecommendItem(MainActivity.getInstance(),request.getHomeRecommendBean()));
            }
        }
    }

    /*
     * 添加分类数据
     */
    private void addCategoryItem() {
        Logger.info(TAG,"addCategoryItem()");
        // A refresh page adds categories once per round. Load-more pages, where isRefresh is
        // false, always append.
        if(request.isRefresh() && isAddedCategoryData) {
            return;
        }
        // Reorders the category list when a logged-in user follows at least 4 singers.
        if(UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN && followCount >= 4) {   // 登录，且关注不少于4个，调整
            request.adjustCategoryBeanListSort();
        }
        int count = request.getCategoryBeanList().size();
        for (int i = 0; i < count; i++) {
            SingerCategoryBean categoryBean = request.getCategoryBeanList().get(i);
            // Categories with fewer than two singers are skipped, but i and count still include
            // them. The last-row flag in addAdapterCategoryItem is therefore based on position in
            // the full list.
            if(categoryBean.singerlist.size() < 2) {
                continue;
            }
            addAdapterCategoryItem(categoryBean, i, count);
        }
        isAddedCategoryData = true;
    }

    /*
     * 添加分类下的数据
     */
    private void addAdapterCategoryItem(SingerCategoryBean categoryBean, int i, int count) {
        // The title is added only on a refresh page. Load-more rows continue under the title
        // already shown.
        if(request.isRefresh()) {
            adapter.addAdapter(new CategoryTitleAdapterItem(categoryBean, MainActivity.getInstance()));
        }
        int len = categoryBean.singerlist.size();
        for(int j = 0; j < len; j += 2) {
            List<Singer> singers = new ArrayList<Singer>(2);
            for(int k = j; k < len && k < j + 2; k++) {
                Singer singer = categoryBean.singerlist.get(k);
                if(singer != null) {
                    singers.add(singer);
                }
            }
            // The last row of each category gets true, except in the final category. For count = 3
            // and a 5-singer category at i = 0, rows start at j = 0, 2, 4, and only j = 4 gets
            // true. For i = 2, i + 1 < 3 fails, so every row there gets false.
            if(j + 2 >= len && i + 1 < count) {
                adapter.addAdapter(new DoubleLiveAdapterItem(singers, MainActivity.getInstance(), true));
            }else {
                adapter.addAdapter(new DoubleLiveAdapterItem(singers, MainActivity.getInstance(), false));
            }
        }
    }

    /*
     * 列表数据请求
     */
    private void listDataRequest() {
        Logger.info(TAG,"listDataRequest()");
    	// Created once with its delegate. Later calls only send a fresh request.
    	if(request == null) {
    		request = new ShowCategoryRequestV2(0);
    		request.setDelegate(new BaseRequest.ResultDelegate() {

    			@Override
    			public void onNetUnavailable(boolean isNetUnavailable) {
    				listView.onRefreshComplete();
    				if(isNetUnavailable){
    				    loadingView.setVisibility(View.INVISIBLE);
    					if(mKwTipView !=null) {
			    			mKwTipView.showTip();
			    			mKwTipView.setTipImage(R.drawable.net_unavailable);
                            mKwTipView.setTopTextTip(R.string.list_onlywifi);
                            mKwTipView.setBottomButtonText(R.string.set_net_connection);
                        }
                        pageStatus = PAGE_STATUS_WIFI_ONLY;
    				}else{
    				    loadingView.setVisibility(View.INVISIBLE);
    				    if(mKwTipView !=null) mKwTipView.showTip(R.drawable.net_unavailable,
							R.string.net_unavailable, -1, R.string.set_net_connection, -1);
						pageStatus = PAGE_STATUS_NET_UNAVAILABLE;
    				}
    			}

    			@Override
    			public void onFinish(boolean success, boolean isCache) {
    				listView.onRefreshComplete();
    				loadingView.setVisibility(View.INVISIBLE);
    				if(isFirstFlag) {
    				    // Clearing this makes later startRequest calls keep the list visible
    				    // during refresh.
    				    isFirstFlag = false;
    				}
    				// The clear happens before the success check, so a failed refresh also empties
    				// the list. The flag is reset at the end of the method.
    				if (isRefreshFlag) {
                        adapter.clearAdapters();
                    }
    				if (success) {
                        mKwTipView.hideTip();
                        addCategoryItem();
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                        pageStatus = PAGE_STATUS_NORMAL;
    				} else if (isCache) {
                        mKwTipView.hideTip();
                        loadingView.setVisibility(View.VISIBLE);
                        listDataRequest();
                    }else{
                        loadingView.setVisibility(View.INVISIBLE);
						if(mKwTipView !=null) mKwTipView.showTip(R.drawable.net_unavailable,
							R.string.net_error, -1, R.string.retry_text, -1);
						pageStatus = PAGE_STATUS_ERROR;
    				}
    				if(isRefreshFlag){
                        isRefreshFlag =false;
                    }
    			}
    		});
    	}
    	request.refreshRrequest();
    }

    private KwTimer.Listener timeListener = new KwTimer.Listener() {
        @Override
        public void onTimer(KwTimer timer) {
            // Refreshes only while the app is in the foreground. A network failure stops the timer
            // until Resume or a later refresh or load-more starts it again.
            if (AppInfo2.foreground) {
                Logger.info(TAG,"onTimer");
                if(!checkNetworkState()) {
                    kwTimerStop();
                    return;
                }
                // Calls bannerDataRequest directly instead of startRequest, so the spinner and
                // pageStatus are left unchanged.
                bannerDataRequest();
            }
        }
    };

	UserInfoObserverAdapter userInfoObserver = new UserInfoObserverAdapter() {

		@Override
		public void IUserInfoObserver_onMyInfoFinish(boolean success,
				UserPageInfo userInfo, String msg) {
			// setUserIcon reads the page info from the user manager, not the userInfo argument
			// stored here.
			if(success) {
				ShowHallFragment.this.userInfo = userInfo;
				setUserIcon();
			}
		}

		@Override
		public void IUserInfoObserver_OnEventDataFinish(boolean success, String msg,
				List<XCEventBean> eventList) {
			if(success) {
                // The event section goes in after whatever the banner step added, once per round
                // and only for a non-empty list.
                if (isRefreshFlag) {
                    adapter.clearAdapters();
                    isRefreshFlag = false;
                }
                if(!isAddedEventData && CollectionUtils.isNotEmpty(eventList)) {
                    eventAdapterItem = new EventAdapterItem(MainActivity.getInstance(), eventList);
                    adapter.addAdapter(eventAdapterItem);
                    adapter.notifyDataSetChanged();
                    isAddedEventData = true;
                }
            }
			// The chain continues whether or not the event step succeeded: follow data for
			// logged-in users, the list directly otherwise.
			if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN) {
                followDataRequest();
            }else {
                listDataRequest();  // 第三步，不管有没有关注，都去请求列表数据
            }
		}

        @Override
        public void IUserInfoObserver_FollowLiveRecord(boolean success, String msg,
                FollowSingerList singers) {
            Logger.info(TAG,"IUserInfoObserver_FollowLiveRecord");
            // Whatever the outcome, the chain then requests the category list.
            if(success) {
                if (isRefreshFlag) {
                    adapter.clearAdapters();
                    isRefreshFlag = false;
                }
                addFollowData(singers);
                adapter.notifyDataSetChanged();
            }
            listDataRequest();  // 第三步，不管是否有关注直播，都去请求列表数据
        }

        @Override
        public void IUserInfoObserver_OnOperaEventDataFinish(boolean success, String msg, String
                eventid) {
            // Finds the event whose id matches and flips its status: 0 becomes 1 and 1 becomes 0.
            // Any other status is left as it is, and when no id matches nothing happens. On
            // failure the server message is shown as a toast.
            if(success) {
                if(eventAdapterItem != null) {
                    List<XCEventBean> mEventDataList = eventAdapterItem.getItem(0);
                    int len = mEventDataList.size();
                    XCEventBean event = null;
                    for(int i = 0; i < len; i++) {
                        event = mEventDataList.get(i);
                        if(event.id.equals(eventid)) {
                            break;
                        }
                        event = null;
                    }
                    if(event == null) {
                        return;
                    }
                    if(0 == event.status) {
                        eventAdapterItem.checkUpdateStatus(1, eventid);
                    }else if(1 == event.status) {
                        eventAdapterItem.checkUpdateStatus(0, eventid);
                    }
                }
            }else {
                ToastUtils.show(msg);
            }
        }
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the refresh timer when the view is destroyed. Resume starts it again.
		kwTimerStop();
		if(kwTimer != null){
            kwTimer.stop();
        }
	}

	@Override
	public void onDestroy() {
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userLoginObserver);
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_SETTING, settingObserver);
		super.onDestroy();
	}

	private void setUserIcon() {
		// A null page info falls back to the default icon. An empty picture URL leaves the current
		// image as it is.
		UserPageInfo userInfo = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
		if(userInfo == null) {
			setOutLoginIcon();
			return;
		}
		if(!TextUtils.isEmpty(userInfo.getPic())) {
		    ImageLoader.getInstance().load(userImageView, userInfo.getPic(), ImageOptions.create(5));
		}
	}

	private UserInfoMgrObserver userLoginObserver = new UserInfoMgrObserver() {
		@Override
		public void IUserInfoMgrObserver_OnLogin(boolean success, String url,
				String loginUsername) {
			Logger.info(TAG,"IUserInfoMgrObserver_OnLogin");
			if(success) {
                // 登录成功，刷新数据并获取用户信息
                if(isInitData) {
                    bannerDataRequest();
                    if(userInfo == null) {
                        UserManager.getUserInfoMgr().getUserInfoMusic();
                    }
                }
            }
		}

		@Override
		public void IUserInfoMgrObserver_OnLogout(boolean success, String url,
				int loginType) {
			// Resets the avatar and, after the first load, reruns the chain so follow rows are
			// rebuilt as logged out.
			setOutLoginIcon();
			if(isInitData) {
                bannerDataRequest();
			}
		}
	};

	cn.zenrevik.a.d.LiveSettingObserver settingObserver=new cn.zenrevik.a.d.LiveSettingObserver(){
		@Override
		public void ILiveSettingObserver_DownLoad(boolean bSuccess, String msg,
				long starttime, long endtime) {
			if (bSuccess) {
				// Server time is preferred; a value of 0 falls back to the device clock. The
				// window is inclusive: with start 100 and end 200, a time of 200 shows the entry.
				// A failed call leaves the visibility unchanged.
				long sTime = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getSystm();
				if (sTime == 0) {
					sTime = System.currentTimeMillis();
				}
				// 在下载开放时间段内才显示下载入口
				if (sTime >= starttime && sTime <= endtime) {
					downloadView.setVisibility(View.VISIBLE);
				} else {
					downloadView.setVisibility(View.GONE);
				}
			}
		}
	};

	private void setOutLoginIcon() {
	    userImageView.setImageResource(R.drawable.menu_user_default_icon);
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// Search and user-info jumps need a network and show a toast otherwise. The download entry
		// opens directly.
		switch (v.getId()) {
        case R.id.back_img:
            FragmentControl.getInstance().closeFragment();
            break;
		case R.id.show_search_txt: // 点击搜索按钮，跳转到搜索界面
			if(NetworkStateUtil.isAvailable()) {
				JumperUtils.JumpToSearchShowFrament();
			}else {
				ToastUtils.show("没有联网，暂时不能使用哦");
			}
			break;
		case R.id.user_right_img: // 用户信息

			if(NetworkStateUtil.isAvailable()) {
				JumperUtils.jumpToMyInfoFragment(0, 3,
						String.valueOf(UserManager.getUserInfoMgr().getCurrentUserId()));
			}else {
				ToastUtils.show("没有联网，暂时不能使用哦");
			}
			break;
		case R.id.show_download_img:
			DownLoadUtils.DownLoadJx(MainActivity.getInstance());
			break;
		}
	}

    /**
     * 发送log统计
     */
    private void sendLog(){
        // Logged-in users send "2" with their uid; logged-out users send "1" with "0". The request
        // runs on the NET thread pool.
        if(UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN){
            // 如果是登录用户 通用访问
            RoomBaseHttpRequestThread t = new RoomBaseHttpRequestThread(cn.zenrevik.base.utils.ShowUrls.getHomeStatUrl(AppInfo2.apkName, DisplayUtils.getDeviceId(),
                    "2", String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid()), AppInfo2.versionName),
                    null);
            ThreadUtils.execute(ThreadUtils.TaskType.NET, t);
        }else{
            // 如果是非登录用户 通用访问
            RoomBaseHttpRequestThread t = new RoomBaseHttpRequestThread(cn.zenrevik.base.utils.ShowUrls.getHomeStatUrl(AppInfo2.apkName, DisplayUtils.getDeviceId(),
                    "1", "0", AppInfo2.versionName),
                    null);
            ThreadUtils.execute(ThreadUtils.TaskType.NET, t);
        }
    }
}
