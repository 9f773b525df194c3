/*
 * Shows a pull-to-refresh list of singers, optionally under a header with a user icon and a search
 * button. The list rows live in one MixedAdapter, in this order: a top banner, a rank listener,
 * the tab strip, then singer rows of two. Data comes in through three observers registered in
 * onCreate. The home observer receives home data and tabs and rebuilds the list. The user observer
 * delivers the hot-tab singer list and login changes. The data observer receives page colors and
 * swipe offsets and blends the background color. Tab type 0 is the hot tab, loaded through
 * TsAudioDataManager; any other type is loaded by a SingerDataLoader.
 */
package cn.zenrevik.ex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import cn.zenrevik.ex.data.route.AudioTabRouter;
import cn.zenrevik.ex.data.SingerDataLoader;
import cn.zenrevik.ex.model.CategoryInfo;
import cn.zenrevik.ex.lib.R;
import cn.zenrevik.ex.show.adapter.AudiRankListener;
import cn.zenrevik.ex.show.adapter.EmptyItem;
import cn.zenrevik.ex.show.adapter.SingerRowItem;
import cn.zenrevik.ex.show.adapter.TabAdapter;
import cn.zenrevik.ex.show.view.SyncHorizontalScrollView;
import cn.zenrevik.ex.show.view.TsAduioPullToRefreshListView;
import cn.zenrevik.ex.biz.audio.TsAudioDataManager;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.jx.base.util.PathUtils;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.observer.adapter.UserInfoObserver;
import cn.zenrevik.show.core.observer.iface.AudioDataObserver;
import cn.zenrevik.show.core.observer.iface.AudioMainObserver;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.bean.DataResult;
import cn.zenrevik.show.base.bean.SingerListResult;
import cn.zenrevik.show.base.bean.audio.AudioTab;
import cn.zenrevik.show.base.bean.audio.HomeData;
import cn.zenrevik.show.base.bean.banner.BannerInfo;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.show.base.utils.ColorHelper;
import cn.zenrevik.show.base.utils.CollectionUtils;
import cn.zenrevik.show.base.utils.DensityUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.DelayTimer;
import cn.zenrevik.ixrovik.util.PrefUtils;
import cn.zenrevik.show.ui.adapter.Item.AdapterItem;
import cn.zenrevik.show.ui.adapter.Item.banner.BannerItem;
import cn.zenrevik.show.ui.adapter.MixedAdapter;
import cn.zenrevik.show.ui.widget.title.TitleBarFactory;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.show.ui.view.ViewPagerBanner;
import cn.zenrevik.show.mod.list.ListLoader;
import cn.zenrevik.ixrovik.IxrovikManager;
import cn.zenrevik.ixrovik.IxrovikPlayer;
import cn.zenrevik.ixrovik.IxrovikLauncher;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioSingerListFragment extends Fragment implements View.OnClickListener, KwTipView.OnButtonClickListener {
    /**
     * Five minutes in milliseconds (300000). It serves as both the refresh timer period and the
     * staleness threshold in isRefreshExpired.
     */
    private static final int REFRESH_INTERVAL = 5 * 60 * 1000;
    protected CategoryInfo category;
    private RelativeLayout headSearchStub;
    /**
     * Set from the fragment arguments. When true, onCreateView binds the header views, which gives
     * applyBackgroundColor a header to tint.
     */
    private boolean showHead = false;
    /**
     * When true, onCreateView skips bindCategoryViews, so the pinned tab strip stays null. A
     * pull-down only ends the spinner, and the initial load shows network state instead of
     * requesting data.
     */
    private boolean displayHotOnly = false;
    private boolean loaded;
    /**
     * True only when the argument id is positive. applyBackgroundColor ignores every color while
     * this is false.
     */
    private boolean hasFragmentId = false;
    /**
     * Gates the refresh timer, shouldRefresh and the list's setMode(2). Nothing in this class sets
     * it, so those paths run only if it is changed.
     */
    private boolean paginated = false;
    private int footerMarginBottom = 0;
    /**
     * Type (not position) of the selected tab. Type 0 means the hot tab, which has no load-more
     * and is fed by the user observer instead of the category loader.
     */
    int selectedTabId = 0;
    /**
     * Created on first use and afterwards only cleared and refilled in place. TabAdapter, which
     * receives this list once, keeps seeing current tabs.
     */
    ArrayList<AudioTab> tabs = null;

    private MixedAdapter listAdapter;
    private TsAduioPullToRefreshListView pullListView;
    private View loadingView;
    private KwTipView tipView;
    private List<ArtistInfo> dataList;
    private View listContainer;
    private View listBackground;
    /**
     * Last color written by applyBackgroundColor, used to skip repeated writes of the same color.
     */
    private int currentBgColor;
    private int headerColor;

    private TabAdapter tabAdapter = null;
    private SyncHorizontalScrollView categoryScroll;
    private LinearLayout tabLayout;
    private View tabContainer;

    /**
     * Set by requestData. While true, the next category or hot-singer result clears the adapter
     * before adding rows. rebuildList and the loader callback reset it.
     */
    public boolean forceReload;
    public boolean firstLoad = true; // 判断是不是第一次进入
    private boolean requestPending = false;
    /**
     * Position of the highlighted tab in tabs and in tabLayout's children, kept separately from
     * selectedTabId, which holds the tab type.
     */
    private int selectedIndex = 0;

    private SingerDataLoader dataLoader;
    /**
     * Keyed by tab type. rebuildList empties it and seeds an empty list per tab. onTabChanged
     * shows a non-empty entry instead of requesting data.
     */
    private HashMap<Integer, List<ArtistInfo>> tabDataMap = new HashMap<Integer, List<ArtistInfo>>();

    public static final int DEFAULT_BG_COLOR = Color.parseColor("#F9FAF9");


    private static final int ANIMATION_DURATION_MS = 500;
    private HomeData homeData;
    private Activity hostActivity;

    /**
     * Page index to normalized color, recorded by onPlayerSet. onScroll blends between neighboring
     * entries of this map.
     */
    private Map<Integer, Integer> tabColorMap = new HashMap<Integer, Integer>();
    /**
     * Mirrors onLockChanged. While true, onColorChanged moves the player page but does not apply
     * the page color.
     */
    private boolean dragging = false;
    private int fragmentId;
    /**
     * When true, swipe blending and page colors are ignored. setHeaderColor still applies colors.
     */
    private boolean colorLocked = false;
    /**
     * Read by the refresh timer tick, which only requests data while this is true.
     */
    private boolean resumed = true;

    private SimpleDraweeView userIcon;
    private View searchButton;
    /**
     * Goes through applyBackgroundColor, so the same guards apply: no fragment id or an unchanged
     * color means no effect.
     */
    public void setHeaderColor(int color) {
        applyBackgroundColor(color);
    }
    public void setColorLocked(boolean locked){
        this.colorLocked = locked;
    }

    /**
     * The cast requires the host to be an Activity. hostActivity builds list items and launches
     * screens, and showSingers returns early once it is null after detach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Observers are registered before any view exists and stay registered until onDestroy.
        // Callbacks can therefore arrive with no view, which is why onTabsLoaded and onHomeLoaded
        // check pullListView first.
        ObserverCenter.register(ObserverType.OBSERVER_AUDIOMAIN, homeObserver);
        ObserverCenter.register(ObserverType.OBSERVER_USERINFO, userObserver);
        ObserverCenter.register(ObserverType.OBSERVER_DATA, dataObserver);
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onDestroy() {
        ObserverCenter.unregister(ObserverType.OBSERVER_AUDIOMAIN, homeObserver);
        ObserverCenter.unregister(ObserverType.OBSERVER_USERINFO, userObserver);
        ObserverCenter.unregister(ObserverType.OBSERVER_DATA, dataObserver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.kwjx_audio_singer_list_fragment, null);
        applyFooterPadding(view);
        if (showHead) {
            bindHeadViews(view);
        }

        tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        loadingView = view.findViewById(R.id.show_loading);
        listContainer = view.findViewById(R.id.v_list_view);
        listBackground = view.findViewById(R.id.ll_list_bg_view);
        // Must follow the tipView lookup, because initListView attaches this fragment as the tip
        // view's button listener.
        initListView(view);
        if (!displayHotOnly) {
            bindCategoryViews(view);
        }
        // Load and timer start run on each view creation. loadInitialData's own flag keeps it from
        // requesting twice for the same instance.
        loadInitialData();
        startRefreshTimer();
        return view;
    }

    public static AudioSingerListFragment newInstance() {
        return new AudioSingerListFragment();
    }

    public void setCategory(CategoryInfo category) {
        this.category = category;
    }

    private DelayTimer refreshTimer;
    private long lastRefreshTime = 0L;

    /**
     * Only runs when paginated. Each tick requests home data when the fragment is resumed and the
     * last stamped refresh is older than five minutes. isRefreshExpired reads lastRefreshTime,
     * which only shouldRefresh updates.
     */
    public void startRefreshTimer() {
        if (!paginated) {
            return;
        }
        refreshTimer = new DelayTimer(new DelayTimer.Listener() {
            @Override
            public void onTick(DelayTimer timer) {
                if (resumed && isRefreshExpired()) {
                    requestData();
                }
            }
        });
        refreshTimer.start(REFRESH_INTERVAL, Integer.MIN_VALUE);
    }

    /**
     * Cancels and drops the timer so a later startRefreshTimer makes a new one. Like start, it
     * does nothing unless paginated.
     */
    public void stopRefreshTimer() {
        if (!paginated) {
            return;
        }
        if (refreshTimer != null) {
            if (refreshTimer.isRunning()) {
                refreshTimer.cancel();
            }
            refreshTimer = null;
        }
    }

    /**
     * Stamps the current time when it answers true, so one call uses up the window.
     * lastRefreshTime starts at 0, so the first paginated call returns true. A second call within
     * 300000 ms returns false.
     */
    public boolean shouldRefresh() {
        if (paginated && isRefreshExpired()) {
            lastRefreshTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Uses a strict comparison: exactly five minutes after the stamp still counts as fresh.
     */
    public boolean isRefreshExpired() {
        return System.currentTimeMillis() - lastRefreshTime > REFRESH_INTERVAL;
    }

    @Override
    public void onClick(View view) {
        // Compared by identity. When the header is not shown, both views stay null and no click
        // routes here.
        if (view == userIcon) {
            IxrovikLauncher.openUser(hostActivity);
        } else if (view == searchButton) {
            IxrovikLauncher.openSearch(hostActivity);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            resumeAll();
        } else {
            pauseAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAll();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAll();
        resumed = true;
    }

    /**
     * Called from both onResume and a visible hint. Because shouldRefresh stamps the time, only
     * the first of those calls within five minutes requests data.
     */
    private void resumeAll() {
        resumed = true;
        if (topBanner != null) {
            topBanner.start();
        }
        if (categoryBanner != null) {
            categoryBanner.start();
        }
        if (shouldRefresh()) {
            requestData();
        }
    }

    /**
     * Stops banner autoplay and marks the fragment not resumed, so timer ticks skip requests until
     * resumeAll.
     */
    public void pauseAll() {
        resumed = false;
        if (topBanner != null) {
            topBanner.stop();
        }
        if (categoryBanner != null) {
            categoryBanner.stop();
        }
    }

    /**
     * Keys are read as they stand. Missing keys fall back to Bundle defaults of 0 and false, which
     * leaves hasFragmentId false.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            fragmentId = arguments.getInt("audioFragemtCdeoKey");
            showHead = arguments.getBoolean("audioIsShowHead");
            displayHotOnly = arguments.getBoolean("audioisDispalyOlnyHotData");
            footerMarginBottom = arguments.getInt("audioFooterMarginBottom");
            if (fragmentId > 0) {
                hasFragmentId = true;
            }
        }
    }

    /**
     * Only applies a positive margin, and sets left, top and right padding to zero while doing so.
     */
    public void applyFooterPadding(View view) {
        if (view == null || footerMarginBottom <= 0) {
            return;
        }
        view.setPadding(0, 0, 0, footerMarginBottom);
    }


    private void initListView(View view) {
        pullListView = (TsAduioPullToRefreshListView) view.findViewById(R.id.show_list);
        // Duration of the list's refresh animation.
        pullListView.setAnimationDurationMs(ANIMATION_DURATION_MS);
        pullListView.getRefreshableView().setItemsCanFocus(true);
        if (paginated) {
            // Only in paginated mode. The refresh listener below treats mode 2 as a pull-up
            // load-more and mode 1 as a pull-down refresh.
            pullListView.setMode(2);
        }
        // Takes the pull-to-refresh footer layout out of the list view.
        pullListView.removeView(pullListView.getFooterLayout());
        // The adapter outlives the view, so a recreated view reuses the existing rows after a
        // notify instead of starting empty.
        if (listAdapter == null)
            listAdapter = new MixedAdapter();
        else {
            listAdapter.notifyDataSetChanged();
        }
        pullListView.setAdapter(listAdapter);
        pullListView.setOnRefreshListener(new PullToRefreshBase.SimpleOnRefreshListener() {
            @Override
            public void onRefresh(int refreshMode) {
                // Pull-up on the hot tab (type 0) has no paging, so the spinner is ended at once.
                // Category tabs ask the loader for the next page.
                if (refreshMode == 2) {
                    if (selectedTabId != 0) {
                        dataLoader.loadMore(); // 上拉加载
                    } else {
                        pullListView.onRefreshComplete();
                    }
                } else if (refreshMode == 1) {
                    if ( ! displayHotOnly) {
                        reloadData(); // 下拉刷新
                    } else {
                        // displayHotOnly always stops refreshing
                        pullListView.onRefreshComplete();
                    }
                }
            }
        });
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reaching the last row while idle triggers the same load-more as a pull-up,
                // independent of the list mode.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && scrollState == SCROLL_STATE_IDLE) {
                    // 上拉加载
                    if (selectedTabId != 0) {
                        dataLoader.loadMore();
                    } else {
                        pullListView.onRefreshComplete();
                    }
                }
                // When scrolling settles, each banner is started if it reports playing and stopped
                // otherwise, so its autoplay state is re-applied.
                if ( ! displayHotOnly && scrollState == SCROLL_STATE_IDLE) {
                    if (topBanner != null) {
                        if (topBanner.isPlaying()) {
                            topBanner.start();
                        } else {
                            topBanner.stop();
                        }
                    }
                    if (categoryBanner != null) {
                        if (categoryBanner.isPlaying()) {
                            categoryBanner.start();
                        } else {
                            categoryBanner.stop();
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {  // 当前屏幕第一个可见条目
                // Null when displayHotOnly skipped bindCategoryViews, so no pinned strip is
                // managed.
                if (tabContainer == null) {
                    return;
                }
                // getHeaderCount is 0 to 2. With a banner and a rank row it is 2, so once row 2
                // (the in-list tab strip) is first visible, the pinned strip appears. The player
                // is told only when visibility actually flips.
                if (firstVisibleItem >= getHeaderCount()) {
                    // 第一条是banner和rank，如果这个位置超过头部条目，就显示tab栏
                    if (tabContainer.getVisibility() == View.GONE){
                        tabContainer.setVisibility(View.VISIBLE);
                        IxrovikPlayer player = IxrovikManager.get().getPlayer();
                                if (player != null) {
                                    player.setTabVisible(fragmentId, true);
                                }
                    }
                } else if (tabContainer.getVisibility() == View.VISIBLE){
                    tabContainer.setVisibility(View.GONE);
                    IxrovikPlayer player = IxrovikManager.get().getPlayer();
                            if (player != null) {
                                player.setTabVisible(fragmentId, false);
                            }
                }
            }
        });

        tipView.setOnButtonClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (topBanner != null) {
            topBanner.destroy();
        }
        IxrovikPlayer player = IxrovikManager.get().getPlayer();
                if (player != null) {
                    player.release(fragmentId);
                }
        stopRefreshTimer();
    }

    /**
     * Without a positive fragment id nothing is tinted. currentBgColor starts at 0, so a request
     * for color 0 is skipped until some other color has been applied.
     */
    private void applyBackgroundColor(int color) {
        if ( ! hasFragmentId)
            return;

        if (color == currentBgColor)
            return;

        if (listBackground != null && listContainer != null) {
            // The background layer is made visible on the first tint and left visible afterwards.
            if (!listBackground.isShown())
                listBackground.setVisibility(View.VISIBLE);

            listContainer.setBackgroundColor(color);
        }

        if (headSearchStub != null) {
            headSearchStub.setBackgroundColor(color);
        }

        currentBgColor = color;
    }

    private void bindCategoryViews(View view) {
        categoryScroll = (SyncHorizontalScrollView) view.findViewById(R.id.audio_home_category_scroll);
        tabLayout = (LinearLayout) view.findViewById(R.id.ll_audio_home_tab_itme);
        tabContainer = view.findViewById(R.id.ll_audio_home_tab);
    }

    /**
     * Once the tab adapter reports its scroll view, the two horizontal strips are linked both
     * ways, so scrolling either one moves the other. Each call replaces the previous callback.
     */
    public void bindCategoryScroll() {
        if (tabAdapter != null) {
            tabAdapter.setScrollCallback(new TabAdapter.ScrollCallback() {
                @Override
                public void onScrollViewReady(SyncHorizontalScrollView tabScroll) {
                    if (categoryScroll != null && tabScroll != null) {
                        categoryScroll.setScrollView(tabScroll);
                    }
                    if (tabAdapter != null && categoryScroll != null && tabScroll != null) {
                        tabScroll.setScrollView(categoryScroll);
                    }
                }
            });
        }
    }

    /**
     * Kept as a field so lifecycle and scroll handlers can start, stop and destroy its autoplay.
     */
    private BannerItem topBanner = null; // 分类页顶部banner
    private AudiRankListener categoryBanner; // 分类榜单


    /**
     * The given view must contain the header ids. Both header buttons route their clicks to
     * onClick.
     */
    public void bindHeadViews(View headerView) {
        userIcon = (SimpleDraweeView) headerView.findViewById(R.id.audio_head_user_Icon);
        headSearchStub = (RelativeLayout) headerView.findViewById(R.id.head_search_stub);
        headSearchStub.setVisibility(View.VISIBLE);
        searchButton = headerView.findViewById(R.id.audio_head_search_bt);
        userIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshUserIcon();
    }

    /**
     * When logged out, the default image is shown. When logged in with an empty head picture, the
     * current image is left unchanged.
     */
    public void refreshUserIcon() {
        if (userIcon == null) return;

        if (!LiveManager.getUserManager().isLoggedIn()) {
            ImageLoader.load(userIcon, R.drawable.user_img_default);
        } else {
            UserInfo2 mUserinfo = LiveManager.getUserManager().getCurrentUser();
            if (mUserinfo != null && StringUtils.isNotEmpty(mUserinfo.getHeadPic())){
                ImageLoader.load(userIcon, mUserinfo.getHeadPic());
            }
        }
    }

    /**
     * Because loaded stays true for the fragment's life, recreated views reuse adapter rows
     * without a new request.
     */
    private void loadInitialData() {
        if (loaded) {
            return;
        }

        // Hot-only mode never requests home data here. It only reflects network state and cancels
        // any running category load.
        if (!displayHotOnly) {
            reloadData();
        } else {
            updateNetworkState();
            cancelLoading();
        }

        loaded = true;
    }

    /**
     * Three cases. With no network, a tip with a settings button replaces the list and a toast
     * appears. On mobile data, the list is hidden behind a Wi-Fi-only tip. Otherwise the tip is
     * hidden, and on first load a spinner is shown instead of the list.
     */
    public void updateNetworkState() {
        if (!NetworkStateUtil.isAvailable()) { // 没有网络
            if (tipView != null) {
                tipView.showTip(R.drawable.net_unavailable,
                        R.string.net_unavailable, -1, R.string.set_net_connection,
                        -1);
            }

            pullListView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            ToastUtils.show(R.string.network_no_available);
        } else if (NetworkStateUtil.isMobileConnected()) { // 如果在使用流量，显示提示
            pullListView.setVisibility(View.INVISIBLE);
            if (tipView != null) {
                tipView.show();
                tipView.setTipImage(R.drawable.net_unavailable);
                tipView.setTopTextTip(R.string.list_onlywifi);
                tipView.setBottomButtonText(R.string.set_net_connection);
            }
            loadingView.setVisibility(View.INVISIBLE);
        } else {
            tipView.hideTip();
            if (firstLoad) {
                pullListView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes the network views first so the tip and spinner match the state before the request
     * goes out.
     */
    private void reloadData() {
        updateNetworkState();
        requestData();
    }

    /**
     * With no network only a toast appears. Otherwise forceReload makes the next results replace
     * rows, and the home request's answer arrives in homeObserver.onHomeLoaded.
     */
    private void requestData() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(R.string.network_no_available);
            return;
        }
        forceReload = true;
        requestPending = false;
        TsAudioDataManager.get().requestHome();
    }

    /**
     * The first call only constructs the loader for tabId and attaches the listener; it does not
     * start loading. Every later call loads selectedTabId, the field rather than the argument.
     * Callers therefore call this twice to start a new loader.
     */
    private void loadCategory(final int tabId) {
        if (dataLoader == null) {
            dataLoader = new SingerDataLoader(tabId);
            dataLoader.setListener(new ListLoader.LoadListener() {
                @Override
                public void onLoaded(boolean ok, boolean hasMore) {
                    if (pullListView != null) {
                        pullListView.onRefreshComplete();
                    }
                    if (loadingView != null) {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                    if (firstLoad) {
                        firstLoad = false;
                    }
                    if (forceReload) {
                        listAdapter.clear();
                    }
                    if (ok) {
                        tipView.hideTip();
                        if (dataLoader.hasMore()) {
                            if (CollectionUtils.isNotEmpty(dataLoader.getData())) {
                                CategoryInfo categoryInfo = dataLoader.getData().get(0);
                                showSingers(categoryInfo.singers);
                                listAdapter.notifyDataSetChanged();
                            } else {
                                showSingers(null);
                                listAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (CollectionUtils.isNotEmpty(dataLoader.getData())) {
                                addCategoryItems(dataLoader.getData().get(0));
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                        if (CollectionUtils.isNotEmpty(dataLoader.getData())) {
                            TsAudioDataManager.get().updateSingers(dataLoader.getData().get(0).singers);
                        }
                        pullListView.setVisibility(View.VISIBLE);
                    } else {
                        showSingers(null);
                        listAdapter.notifyDataSetChanged();
                    }
                    if(forceReload) {
                        forceReload = false;
                    }
                }

                @Override
                public void onLoadFailed(boolean networkUnavailable) {
                    if ( pullListView != null) {
                        pullListView.onRefreshComplete();
                    }
                    if (networkUnavailable) {
                        loadingView.setVisibility(View.INVISIBLE);
                        if (tipView != null) {
                            tipView.show();
                            tipView.setTipImage(R.drawable.net_unavailable);
                            tipView.setTopTextTip(R.string.list_onlywifi);
                            tipView.setBottomButtonText(R.string.set_net_connection);
                        }
                    } else {
                        loadingView.setVisibility(View.INVISIBLE);
                        if (tipView != null) {
                            tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable,
                                    -1, R.string.set_net_connection, -1);
                        }
                    }
                }
            });
        } else {
            dataLoader.load(selectedTabId);
        }
    }

    public void cancelLoading() {
        if (dataLoader != null) {
            dataLoader.cancel();
        }
    }

    /**
     * Categories with fewer than two singers add nothing. An empty list is stored under cache key
     * 9115 when none exists. Singers are then grouped in pairs: five singers make rows [0,1],
     * [2,3], [4]. Null entries are dropped, so a row may hold fewer than two.
     */
    private void addCategoryItems(CategoryInfo categoryInfo) {
        if (categoryInfo == null) return;
        if(categoryInfo.singers.size() < 2){
            //如果分类下主播数量小于2个
            return;
        }

        int singerListSize = categoryInfo.singers.size();
        // make sure a cached list exists under key 9115
        if ((ArrayList) LiveManager.getCacheManager().getCacheMap().get(9115) == null) {
            ArrayList<ArtistInfo> cachedList = new ArrayList<ArtistInfo>();
            LiveManager.getCacheManager().getCacheMap().put(9115, cachedList);
        }

        for (int i = 0; i < singerListSize; ) {
            List<ArtistInfo> row = new ArrayList<ArtistInfo>(2);
            int j = i;
            for (; j < singerListSize && j < i + 2; j++) {
                ArtistInfo singerInfo = categoryInfo.singers.get(j);
                if (singerInfo != null) {
                    row.add(singerInfo);
                }
            }
            SingerRowItem item = new SingerRowItem(row, hostActivity, true);
            listAdapter.addItem(item);
            i = j;
        }
    }

    /**
     * Scans from the last row back so removals do not shift rows still to be checked. Every row of
     * the two singer view types is dropped, then the new rows, or one EmptyItem for null, are
     * added. Callers must notify the adapter.
     */
    private void showSingers(List<ArtistInfo> singers) {

        if (hostActivity == null) return;
        for (int position = listAdapter.getCount() - 1; position >= 0; position--) {
            if ((listAdapter.getItemViewType(position) == 25)
                    || (listAdapter.getItemViewType(position) == 33)) {
                // 去除主播列表数据
                listAdapter.removeItem(position);
            }
        }
        if (singers != null) {
            dataList = singers;
            addSingerRows();
        } else {
            listAdapter.addItem(new EmptyItem(hostActivity));
        }
    }

    /**
     * Pairs come from dataList. For three singers: i=0 fills j=0,1 into one row, then i=2 fills
     * j=2 into a single row, then i=3 stops.
     */
    private void addSingerRows() {
        if (CollectionUtils.isEmpty(dataList)) return;
        int singerListSize = dataList.size();

        for (int i = 0; i < singerListSize; ) {
            List<ArtistInfo> row = new ArrayList<ArtistInfo>(2);
            int j = i;
            for (; j < singerListSize && j < i + 2; j++) {
                ArtistInfo singerInfo = dataList.get(j);
                if (singerInfo != null) {
                    row.add(singerInfo);
                }
            }
            SingerRowItem item = new SingerRowItem(row, hostActivity, true);
            listAdapter.addItem(item);
            i = j;
        }
    }

    /**
     * Counts leading header rows: banner then rank gives 2, a banner alone or a rank alone gives
     * 1, anything else gives 0. It is the threshold for showing the pinned tab strip.
     */
    public int getHeaderCount() {
        int headerCount = 0;
        if (listAdapter != null && listAdapter.getCount() > 0) {
            AdapterItem item = listAdapter.getRowItem(0);
            if (item instanceof BannerItem) {
                headerCount = 1;
                if (listAdapter.getCount() > 1) {
                    item = listAdapter.getRowItem(1);
                    if (item instanceof AudiRankListener) {
                        headerCount = 2;
                    }
                }
            } else if (item instanceof AudiRankListener){
                headerCount = 1;
            }
        }
        return headerCount;
    }

    /**
     * banner位于列表最顶部
     */
    private void addBanner() {
        // Adds the top banner only when home data has a non-empty banner list. rebuildList clears
        // the adapter before calling this, so the empty-adapter branch is the usual one.
        if(homeData == null) {
            return;
        }
        BannerInfo bannerInfo = homeData.banner;
        if (bannerInfo != null && CollectionUtils.isNotEmpty(bannerInfo.getBannerList())) {
            if (listAdapter.getCount() > 0) {
                if ( ! (listAdapter.getItem(0) instanceof BannerInfo)) {
                    topBanner = new BannerItem(hostActivity, bannerInfo,5);
                    topBanner.setBannerListener(bannerListener);
                    listAdapter.addItem(topBanner);
                }

            } else {
                topBanner = new BannerItem(hostActivity, bannerInfo,5);
                topBanner.setBannerListener(bannerListener);
                listAdapter.addItem(topBanner);
            }
        }
    }


    /**
     * Shared click listener passed to both the top banner and the rank listener.
     */
    ViewPagerBanner.OnBannerClickListener bannerListener = new ViewPagerBanner.OnBannerClickListener() {
        @Override
        public void onBannerClick(View view, ViewPagerBanner.BannerData banner) {
        }
    };


    AudioMainObserver homeObserver = new AudioMainObserver() {
        @Override
        public void onTabsLoaded(boolean ok, ArrayList<AudioTab> audioTabs) {
            if(tabs == null){
                tabs = new ArrayList<AudioTab>();
            }
            if(audioTabs != null){
                tabs.clear();
                tabs.addAll(audioTabs);
            }
            if(pullListView == null){
                return;
            }
            rebuildList();
        }

        @Override
        public void onHomeLoaded(DataResult<HomeData> data) {
            if(pullListView ==null){
                return ;
            }
            pullListView.onRefreshComplete();
            loadingView.setVisibility(View.INVISIBLE);
            // 判断是否第一次进入
            if (firstLoad) {
                // 第一次进入取消加载框
                firstLoad = false;
            }
            tipView.hideTip(); // 有数据 直接取消任何提示View显示
            homeData = data.data;
            listAdapter.clear();
            // restore the tabs from preferences while the cached request date is valid, otherwise request them
            if (TsAudioDataManager.get().isCacheValid("ts_audio_tag_request_date", Long.valueOf(System.currentTimeMillis()))) {
                int tabCount = PrefUtils.getInt("", "ts_audio_type_count", 0);
                String titles = PrefUtils.getString("", "ts_audio_title_str", "");
                String types = PrefUtils.getString("", "ts_audio_showtype_str", "");
                String imageUrls = PrefUtils.getString("", "ts_audio_showtype_url", "");
                String clickImageUrls = PrefUtils.getString("", "ts_audio_showtype_oclick_url", "");
                // The four preferences hold parallel comma-separated lists. Tab i is built only if
                // all four have an element i: a stored count of 3 with only two titles gives two
                // tabs. A type that is not an integer makes parseInt throw.
                String[] titleArray = titles.split(",");
                String[] typeArray = types.split(",");
                String[] imageUrlArray = imageUrls.split(",");
                String[] clickImageUrlArray = clickImageUrls.split(",");
                if (tabs == null) {
                    tabs = new ArrayList<AudioTab>();
                } else {
                    tabs.clear();
                }
                for (int i = 0; i < tabCount; i++) {
                    if (i < titleArray.length && i < typeArray.length && i < imageUrlArray.length
                            && i < clickImageUrlArray.length) {
                        AudioTab tab = new AudioTab();
                        tab.setTitle(titleArray[i]);
                        tab.setType(Integer.parseInt(typeArray[i]));
                        tab.setNormalImageUrl(imageUrlArray[i]);
                        tab.setSelectedImageUrl(clickImageUrlArray[i]);
                        tab.setSelected(tab.getType() == selectedTabId);
                        tabs.add(tab);
                    }
                }
                rebuildList();
            } else {
                TsAudioDataManager.get().requestTabs();
            }
        }


        @Override
        public void onTabChanged(int tabId, int selTabIndex) {
            selectedTabId = tabId;
            if (selectedTabId == 0) { // 切换到热门
                if(tabDataMap.get(tabId) == null||tabDataMap.get(tabId).size()==0){
                    if (LiveManager.getUserManager().isLoggedIn()) {
                        TsAudioDataManager.get().requestHotSingers();
                    } else {
                        showSingers(null);
                        listAdapter.notifyDataSetChanged();
                    }
                }else{
                    showSingers(tabDataMap.get(tabId));
                    listAdapter.notifyDataSetChanged();
                }

            } else { // 分类
                // The category loader is created or reloaded first. When nothing is cached for the
                // tab, a newly created loader is started right away.
                boolean loaderCreated = dataLoader == null;
                loadCategory(tabId);
                if(tabDataMap.get(tabId) == null||tabDataMap.get(tabId).size()==0){
                    if (loaderCreated) {
                        loadCategory(tabId);
                    }
                }else{
                    showSingers(tabDataMap.get(tabId));
                    listAdapter.notifyDataSetChanged();
                }
            }
            // Moves the highlight to the new position after the rows are updated.
            selectTab(selTabIndex);
        }

        @Override
        public void onRefresh(boolean ok) {
            if (ok) {
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    UserInfoObserver userObserver = new UserInfoObserver() {
        @Override
        public void onSingerList(boolean ok, String message, SingerListResult result) {
            if(selectedTabId !=0){
                return;
            }
            pullListView.onRefreshComplete();
            loadingView.setVisibility(View.INVISIBLE);
            // 判断是否第一次进入
            if (firstLoad) {
                // 第一次进入取消加载框
                firstLoad = false;
            }
            if (forceReload) {
                listAdapter.clear();
            }
            if (ok) {
                tipView.hideTip();
                if (CollectionUtils.isNotEmpty(result.singers)){
                    showSingers(result.singers);
                    listAdapter.notifyDataSetChanged();
                } else {
                    showSingers(null);
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                showSingers(null);
                listAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onUserLogin(boolean ok, UserInfo2 currentUser) {
            if (ok) {
                refreshUserIcon();
                requestData();
            }
        }

        @Override
        public void onUserLogout(boolean ok, UserInfo2 currentUser) {
        }

        @Override
        public void onUserUpdated(boolean ok, UserInfo2 currentUser, String errorMessage) {
            if (ok) {
                refreshUserIcon();
            }
        }
    };

    private AudioDataObserver dataObserver = new AudioDataObserver() {
        @Override
        public void onPlayerSet(int index, int color) {
            IxrovikPlayer player = IxrovikManager.get().getPlayer();
                    if (player != null) {
                        player.setColor(fragmentId, index, color);
                    }
            color = ColorHelper.normalize(color);
            tabColorMap.put(index, color);
        }

        @Override
        public void onScroll(int index, float offset) {
            if (offset == 0 || colorLocked) {
                return;
            }

            IxrovikPlayer player = IxrovikManager.get().getPlayer();
                    if (player != null) {
                        player.setOffset(fragmentId, index, offset);
                    }

            int startColor = DEFAULT_BG_COLOR;
            if (tabColorMap.containsKey(index)) {
                startColor = tabColorMap.get(index);
            }

            int endColor = DEFAULT_BG_COLOR;
            if (offset < 0 ) {  // 往左拉
                int right = index + 1;
                if (right > tabColorMap.size() - 1) {
                    right = 0;
                }

                if (tabColorMap.containsKey(right)) {
                    endColor = tabColorMap.get(right);
                }
            } else {  // 往右拉
                int left = index - 1;
                if (left < 0) {
                    left = tabColorMap.size() - 1;
                }
                if (tabColorMap.containsKey(left)) {
                    endColor = tabColorMap.get(left);
                }
            }

            int color = ColorUtils.blendARGB(startColor, endColor, Math.abs(offset));
            applyBackgroundColor(color);
        }

        @Override
        public void onColorChanged(int index, String color) {
            if (colorLocked) return;
            IxrovikPlayer player = IxrovikManager.get().getPlayer();
                if (player != null) {
                    player.setPage(fragmentId, index);
                    if (!dragging && StringUtils.isNotEmpty(color)) {
                        player.resetColor(fragmentId);
                        String[] rgb = color.split(",");
                        headerColor = ColorHelper.normalize(Color.rgb(Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2])));
                        applyBackgroundColor(headerColor);
                    }
                }
        }

        @Override
        public void onLockChanged(boolean locked) {
            dragging = locked;
        }
    };



    /**
     * Order matters: rows and the tab map are cleared first. Then come the banner, the rank
     * listener and the tab strip item, then the pinned tab views. The singer load starts last. A
     * category tab calls loadCategory and then cancelLoading right away.
     */
    private void rebuildList() {
        listAdapter.clear();
        tabDataMap.clear();
        if(tabs!=null&&tabs.size()>0) {
            for(int i=0;i<tabs.size();i++) {
                ArrayList<ArtistInfo> artistInfos = new ArrayList<ArtistInfo>();
                tabDataMap.put(tabs.get(i).getType(), artistInfos);
            }
        }
        if(homeData != null) {
            addBanner();
            if (homeData.rankList != null) {
                categoryBanner = new AudiRankListener(hostActivity, (homeData.rankList));
                categoryBanner.setBannerListener(bannerListener);
                listAdapter.addItem(categoryBanner);
            }
        }

        if(tabs != null&&tabs.size() > 0) {
            if(tabAdapter == null) {
                // Created once. Later rebuilds reuse it, and it reads the same tabs list, which is
                // refilled in place.
                tabAdapter = new TabAdapter(hostActivity,tabs);
            }
            bindCategoryScroll();
            listAdapter.addItem(tabAdapter);
            buildTabs();
            // buildTabs may just have moved selectedTabId to the second tab's type on the first
            // build, so this branch sees the updated value.
            if(selectedTabId == 0) { // 热门
                if (LiveManager.getUserManager().isLoggedIn()) {
                    TsAudioDataManager.get().requestHotSingers();
                } else {
                    showSingers(null);
                    listAdapter.notifyDataSetChanged();
                }
            } else { // 分类
                loadCategory(selectedTabId);
                cancelLoading();
            }
        }
        listAdapter.notifyDataSetChanged();
        pullListView.setVisibility(View.VISIBLE); // 显示列表
        if(forceReload) {
            forceReload = false;
        }
    }

    /**
     * The tag is the tab's position set in buildTabs. The click only routes the tab type and
     * position; it does not change the highlight here.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(tabs != null && tabs.size() > 0) {
                int tabIndex = (Integer) v.getTag();
                AudioTabRouter.navigate(tabs.get(tabIndex).getType(), tabIndex);
            }
        }
    };


    public boolean firstTabSelection = true;
    /**
     * Requires both strip views, which are absent in hot-only mode. On the first build with two or
     * more tabs, the second tab (index 1) is selected and its type becomes selectedTabId. With a
     * single tab it is selected at index 0, and the flag stays set for the next build. Each tab
     * then gets a view 81dp wide and full height.
     */
    private void buildTabs() {
        if(tabLayout == null || categoryScroll == null) {
            return;
        }

        if(tabs != null && tabs.size() > 0) {
            tabLayout.removeAllViews();
            if(firstTabSelection) {
                for(int j = 0; j < tabs.size(); j++) {
                    if(tabs.size() >= 2) {
                        tabs.get(0).setSelected(false);
                        tabs.get(1).setSelected(true);
                        selectedTabId = tabs.get(1).getType();
                        selectedIndex = 1;
                        firstTabSelection = false;
                    } else {
                        tabs.get(j).setSelected(true);
                        selectedIndex = j;
                    }
                }
            }
            for(int i = 0; i < tabs.size(); i++) {
                AudioTab tab = tabs.get(i);
                View tabView = View.inflate(hostActivity, R.layout.kwjx_audio_tab_item, null);
                TextView tabTitle = (TextView) tabView.findViewById(R.id.audio_tab_title);
                SimpleDraweeView tabImage = (SimpleDraweeView) tabView.findViewById(R.id.audio_tab_image);
                tabView.setOnClickListener(tabClickListener);
                tabTitle.setText(tab.title);
                bindTabView(tab, tabImage, tabTitle);
                tabView.setTag(i); // 设置tag为当前位置
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp(81.0F), -1);
                tabLayout.addView(tabView, params);

            }
        }
    }

    /**
     * Selected tabs get black text; others use a common color resource. The image is read from a
     * local file named by tab id in directory 37, with a separate name for the selected state. If
     * no file decodes, the matching URL is loaded with the default placeholder.
     */
    public void bindTabView(AudioTab tab, SimpleDraweeView img, TextView name) {
        if (tab.isSelected()) {
            name.setTextColor(Color.BLACK);// 选中
        } else {
            name.setTextColor(hostActivity.getResources().getColor(R.color.kw_common_cl_black_alpha_40));
        }
        Bitmap image = null;
        if (tab.isSelected()) {
            image = BitmapFactory.decodeFile(PathUtils.getDirPath(37) + tab.id + "_tagPicClick.png");
        } else {
            image = BitmapFactory.decodeFile(PathUtils.getDirPath(37) + tab.id + "_tagPic.png");
        }
        if (image != null) {
            img.setImageBitmap(image);
        }
        else {
            ImageLoader.load(img,  tab.isSelected() ? tab.getSelectedImageUrl(): tab.getNormalImageUrl(), R.drawable.user_img_default);
        }
    }

    /**
     * Does nothing for the current index or when the tab list or strip children fail the size
     * checks. Otherwise it flips the selected flags, rebinds only the old and new tab views,
     * records the new index and tells the tab adapter.
     */
    private void selectTab(int tabIndex) {
        if (selectedIndex == tabIndex) { return; }
        if (tabs == null || tabs.size() <= 0 || tabs.size() < selectedIndex) {
            return;
        }

        if (tabLayout == null || tabLayout.getChildCount() <= 0 || tabLayout.getChildCount() < selectedIndex
                || tabLayout.getChildCount() < tabIndex) {
            return;
        }
        tabs.get(selectedIndex).setSelected(false);
        tabs.get(tabIndex).setSelected(true);
        for (int i = 0; i < tabs.size(); i++) {
            if(i != selectedIndex && i != tabIndex) {
                continue;
            }
            View selectedTabView = tabLayout.getChildAt(i);
            TextView tabTitle = (TextView) selectedTabView.findViewById(R.id.audio_tab_title);
            SimpleDraweeView tabImage = (SimpleDraweeView) selectedTabView.findViewById(R.id.audio_tab_image);
            AudioTab tab = tabs.get(i);
            if (i == selectedIndex) {
                tab.setSelected(false);
            } else if (i == tabIndex) {
                tab.setSelected(true);
            }
            bindTabView(tab, tabImage, tabTitle);
        }
        selectedIndex = tabIndex;
        if(tabAdapter != null) {
            tabAdapter.selectTab(tabIndex);
        }
    }





    @Override
    public void onTipClick(View view) {
        // 点击重新加载按钮
       reloadData();
    }

    /**
     * On mobile data a confirmation dialog must be accepted before reloading; on any other
     * connection it reloads at once.
     */
    @Override
    public void onButtonClick(View view) {
        if (NetworkStateUtil.isMobileConnected()) {
            TitleBarFactory.showConfirm(hostActivity, new TitleBarFactory.ConfirmListener() {
                @Override
                public void onConfirm() {
                    reloadData();
                }
            });
        } else {
            reloadData();
        }
    }


}
