package cn.zenrevik.ui.discover;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.database.DiscoverFeedDb;
import app.core.base.database.event.MusicEventBus;
import app.log.AppLogger;
import app.log.BehaviorLogger;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.listvideoview.jcnew.BaseFeedVideoPlayer;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.discover.adapter.DiscoverAdapter;
import cn.zenrevik.ui.discover.parser.DiscoverParser;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.ui.fragment.FlowEntryHelper;
import cn.zenrevik.ui.guide.GuidePopup;
import cn.zenrevik.ui.online.adapter.MultiTypeAdapterV3;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.quku.OnNetWorkAvailableListener;
import cn.zenrevik.ui.utils.CalendarImageView;
import cn.zenrevik.ui.utils.JumperUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import app.core.ui.feed.extra.FeedExtraInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DiscoverFragment
        extends KSingBaseFragment<OnlineRootInfo> {
    public static final String LAST_FEED_READ_NAME = "LAST_FEED_READ_NAME";
    public static final String FEED_UPDATE_TIME = "FEED_UPDATE_TIME";
    public static final String AUTOREFERSH_ACTION = "start_auto_pulldown_action";

    public static final String TAG = "DiscoverFragment";
    /**
     * The banner click handler acts only while the banner shows exactly this text.
     */
    public static final String DEFAULT_UNREAD_TEXT = "您有未读内容，点击查看";
    public static final String DEFAULT_NO_NET_TEXT = "请检查您的网络连接><";
    public static final String DEFAULT_NO_MORE_UNREAD_TEXT = "没有更多内容了，等会儿再来吧！";
    /**
     * Item counts passed as pn: 60 for a first load or retry, 5 for each pull-down.
     */
    public static final int FIRST_REQUEST_COUNT = 60;
    public static final int PULL_DOWN_COUNT = 5;

    private int mUid = 0;
    private FeedExtraInfo mExtra;
    private DiscoverAdapter mAdapter;
    private MultiTypeAdapterV3 mHeadViewAdapter;
    private PullToRefreshListView mListView;
    private TextView mUnReadTextView;
    private FrameLayout mUnReadFrameLayout;
    private boolean isFirstRequest;
    private DiscoverTask mDiscoverTask;
    private OnlineRootInfo mHeadRootInfo;
    private RefreshTimer mKwTimer;
    /**
     * 15 * 60 * 1000 = 900,000 ms, the wait before the unread banner slides in.
     */
    private static final int TIMER_MINUTE = 15 * 60 * 1000;

    @Override
    protected boolean isPreloadInViewPager() {
        return false;
    }

    @Override
    protected boolean needToHideMainContent() {
        return false;
    }


    @Override
    protected void executeInOnCreateView() {
        AppLogger.debug("KSingFragment", "---DiscoverFragment.executeInOnCreateView---");
        IntentFilter filter = new IntentFilter(AUTOREFERSH_ACTION);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(autoRefreshReceiver, filter);
        showContentView(onCreateLoadingView(getInflater(), getContentContainer()),
                OnlineFragmentState.LOADING);
        String url = getDiscoverUrl(FIRST_REQUEST_COUNT, false);
        firstRequestData(url);

    }

    protected String getDiscoverUrl(int pn, boolean isUserFresh) {
        // A uid of 0 means none yet, and it is looked up again on each URL build until a logged-in
        // user is found. A non-zero uid is kept and never re-read.
        if (0 == mUid) {
            getLoginedUserid();
        }
        return UrlManager.getRcmFeedUrl(mUid, pn, isUserFresh);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // feedrecommendguide defaults to 1, meaning the guide is still pending. showPullDownGuide
        // writes 0 once it gets that far.
        pullDownShowed = ConfigStore.getInt("appconfig", "feedrecommendguide", 1) == 0;
        mKwTimer = new RefreshTimer(new RefreshTimer.TimerCallback() {
            @Override
            public void onTimer(RefreshTimer refreshTimer) {
                AppLogger.info("falcon", "KwTimer onTimer ----------------------------->");
                // The timer is skipped while a refresh is running. The banner slides in by moving
                // its top margin from minus its height to 0 over 600 ms. If the banner has not
                // been laid out, its height is 0 and nothing moves.
                if (!isFragmentAlive() || mListView.isRefreshing()) {
                    return;
                }
                mUnReadTextView.setText(DEFAULT_UNREAD_TEXT);
                ValueAnimator va = ValueAnimator.ofInt(-mUnReadFrameLayout.getHeight(), 0);
                va.setDuration(600);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setUnReadFrameLayoutMargins(0, (int) animation.getAnimatedValue(), 0, 0);
                    }
                });
                va.start();
            }
        });

        mExtra = new FeedExtraInfo(146, "视频->推荐->");
        getLoginedUserid();
    }

    private void getLoginedUserid() {
        // Only the LOGIN and AUTO_LOGIN statuses count. A null UserInfo leaves mUid as it is.
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN || UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_AUTO_LOGIN) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (userInfo != null)
                mUid = userInfo.getUid();
        }
    }

    /**
     * 刷新结束后显示提示文案
     */
    private void onDiscoverRefreshComplete(String text) {
        mListView.onRefreshComplete();
        mUnReadTextView.setText(text);
        setUnReadFrameLayoutMargins(0, 0, 0, 0);
        // Sequence: the text pops in X scale 0.5 → 1.2 → 1.0 over 500 ms, then waits 1000 ms and
        // slides the banner up to minus its height over 600 ms, then runs the Y scale pop for 500
        // ms. That is about 2,600 ms in total. The margin is reset to 0 first so the banner starts
        // fully visible.
        AnimatorSet set = new AnimatorSet();
        ValueAnimator va = ValueAnimator.ofInt(0, -mUnReadFrameLayout.getHeight());
        va.setDuration(600);
        va.setStartDelay(1000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setUnReadFrameLayoutMargins(0, (int) animation.getAnimatedValue(), 0, 0);
            }
        });

        ObjectAnimator objectAnimator0 = ObjectAnimator.ofFloat(mUnReadTextView, "scaleX", 0.5f, 1.2f, 1.0f);
        objectAnimator0.setDuration(500);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mUnReadTextView, "scaleY", 0.5f, 1.2f, 1.0f);
        objectAnimator1.setDuration(500);

        set.playSequentially(objectAnimator0, va, objectAnimator1);
        set.start();
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup contentContainer) {
        View contentView = OnlineUtils.createTipView(inflater, contentContainer);
        KwTipView tipView = (KwTipView) contentView.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.list_empty, R.string.list_empty, -1, -1, -1);
        resetChangeSkinStaff(tipView);
        return contentView;
    }

    @Override
    public View onCreateFailureView(LayoutInflater inflater, ViewGroup contentContainer) {
        View contentView = OnlineUtils.createTipView(inflater, contentContainer);
        KwTipView tipView = (KwTipView) contentView.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
        tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View view) {
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils.show(getString(R.string.network_no_available));
                    return;
                }
                String url = getDiscoverUrl(FIRST_REQUEST_COUNT, false);
                firstRequestData(url);
            }

            @Override
            public void onBottomButtonClick(View view) {

            }
        });
        resetChangeSkinStaff(tipView);
        return contentView;
    }

    public View onCreateNetUnavailableView(LayoutInflater inflater, ViewGroup contentContainer) {
        View contentView = OnlineUtils.createTipView(inflater, contentContainer);
        KwTipView tipView = (KwTipView) contentView.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, R.string.jump_to_local);
        tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View view) {
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils.show(getString(R.string.network_no_available));
                    return;
                }
                String url = getDiscoverUrl(FIRST_REQUEST_COUNT, false);
                firstRequestData(url);
            }

            @Override
            public void onBottomButtonClick(View view) {
                JumperUtils.JumpToMine();
            }
        });
        resetChangeSkinStaff(tipView);
        return contentView;
    }

    public View onCreateOnlyWifiView(LayoutInflater inflater, ViewGroup contentContainer) {
        View contentView = OnlineUtils.createTipView(inflater, contentContainer);
        KwTipView tipView = (KwTipView) contentView.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.net_unavailable, R.string.list_onlywifi, -1, R.string.set_net_connection, -1);
        tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View view) {
                if (NetworkStateUtil.isAvailable()) {
                    if (NetworkStateUtil.isOnlyWifiConnect()) {
                        OnlineUtils.showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {
                            @Override
                            public void onClickConnect() {
                                String url = getDiscoverUrl(FIRST_REQUEST_COUNT, false);
                                firstRequestData(url);
                            }
                        });
                    } else {
                        String url = getDiscoverUrl(FIRST_REQUEST_COUNT, false);
                        firstRequestData(url);
                    }
                } else {
                    ToastUtils.show(getString(R.string.network_no_available));
                }
            }

            @Override
            public void onBottomButtonClick(View view) {

            }
        });
        resetChangeSkinStaff(tipView);
        return contentView;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup contentContainer, OnlineRootInfo rootInfo) {
        View contentView = inflater.inflate(R.layout.fragment_discover, contentContainer, false);
        mUnReadTextView = (TextView) contentView.findViewById(R.id.unread_text);
        mUnReadFrameLayout = (FrameLayout) contentView.findViewById(R.id.unread_layout);
        mListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list_new);
        mAdapter = new DiscoverAdapter(getActivity(), mExtra, rootInfo.getFirstSection().getItems());
        mAdapter.setListView(mListView);
        mAdapter.addFeedReadAdapter();
        mListView.getRefreshableView().addFooterView(createFootView(mListView));
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // Only direction 1 starts a request; other directions return without one.
                if (!isFragmentAlive() || direction != 1) {
                    return;
                }
                // The URL takes isUserFresh as it stands when the refresh starts. autoRefresh sets
                // it to false just before it triggers a refresh, and the unread banner click sets
                // it to true. It is set back to true right after, so only the one auto-started
                // request is built with false.
                pullDownRefresh(getDiscoverUrl(PULL_DOWN_COUNT, isUserFresh), mPullDownCallback);
                isUserFresh = true;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int saveFirstIdx;
            int saveLastIdx;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && null != mAdapter) {
                    mAdapter.sendShowStaticLogs();
                    // List positions include header views, while the adapter expects its own
                    // indices. For example, with 1 header, first visible 3 and 4 visible, the
                    // range passed is 2 to 6, with the end exclusive.
                    mAdapter.saveVisibleIndex(saveFirstIdx - mListView.getHeaderViewsCount(), saveLastIdx - mListView.getHeaderViewsCount());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                saveFirstIdx = firstVisibleItem;
                saveLastIdx = firstVisibleItem + visibleItemCount;
            }
        });

        mUnReadFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click acts only while the banner shows the unread text. After a refresh the
                // banner shows a count or the no-more text, and tapping it then does nothing.
                if (!isFragmentAlive() || !DEFAULT_UNREAD_TEXT.equals(mUnReadTextView.getText())) {
                    return;
                }
                isUserFresh = true;
                // The list jumps to position 1 first so the smooth scroll to 0 is short. The
                // scroll and setRefreshing are posted rather than run here, so they come after
                // this click handler returns.
                if (mAdapter.getCount() >= 1) {
                    mListView.getRefreshableView().setSelection(1);
                }
                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        mListView.getRefreshableView().smoothScrollToPosition(0);
                        mListView.setRefreshing();
                    }
                });
            }
        });

        startUnReadLayoutCheck();

        AppLogger.debug("KSingFragment", "---DiscoverFragment.onCreateContentView---");
        return contentView;
    }

    private ViewGroup createFootView(final PullToRefreshListView view) {
        ViewGroup headView = (ViewGroup) getInflater().inflate(R.layout.layout_discover_bottom, view.getRefreshableView(), false);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                ListView listView = view.getRefreshableView();
                if (listView.getAdapter().getCount() >= 1) {
                    listView.setSelection(1);
                }
                listView.smoothScrollToPosition(0);

                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        view.setRefreshing();
                    }
                });
            }
        });

        return headView;
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    private View.OnClickListener feedHeaderIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.feed_customheader_dayrecommend:
                    openTodayRecommend();
                    break;
                case R.id.feed_customheader_peoplefm:
                    openPeopleFM();
                    break;
                case R.id.feed_customheader_newmusic:
                    openNewMusics();
                    break;
            }
        }
    };

    private View createHeaderView(PullToRefreshListView view, OnlineRootInfo rootInfo) {
        ViewGroup headView = (ViewGroup) getInflater().inflate(R.layout.feed_header_custom, view.getRefreshableView(), false);
        View todayRecommend = headView.findViewById(R.id.feed_customheader_dayrecommend);
        CalendarImageView calendarImgeView = (CalendarImageView) todayRecommend.findViewById(R.id.feed_customheader_dayimg);
        calendarImgeView.setDisplayDay(true);
        View peopleFM = headView.findViewById(R.id.feed_customheader_peoplefm);
        View newMusic = headView.findViewById(R.id.feed_customheader_newmusic);
        todayRecommend.setOnClickListener(feedHeaderIconClickListener);
        peopleFM.setOnClickListener(feedHeaderIconClickListener);
        newMusic.setOnClickListener(feedHeaderIconClickListener);
        return headView;
    }

    private void openNewMusics() {
        JumperUtils.JumpToQukuSongList("1082685104", "每日最新单曲", mExtra.psrc + "->每日最新单曲", -1l);
    }

    private void openPeopleFM() {
        RadioInfo radioInfo = new RadioInfo();
        radioInfo.setName("私人FM");
        radioInfo.setDescription("私人FM");
        radioInfo.setRadioId(-26711);
        radioInfo.setImageUrl("http://img1.cdn.example/star/rcm/radio/26711.png");
        radioInfo.setDigest("9");
        radioInfo.setExtra("1779178");
        playRadio(getActivity(), mExtra.psrc, radioInfo);
    }

    private void openTodayRecommend() {
        final AdHsyInfo adHsyInfo = new AdHsyInfo();
        adHsyInfo.setId(123);
        adHsyInfo.setName("每日推荐");
        adHsyInfo.setFlag("true");
        adHsyInfo.setUrl("http://m.musicapp.example/static/page/recommon/recommend.html");
        final String psrc = mExtra.psrc;
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            Activity mainActivity = MainActivity.getInstance();
            // Nothing opens when the main activity is missing or finishing.
            if (mainActivity == null || mainActivity.isFinishing()) {
                return;
            }
            OnlineUtils.showWifiOnlyDialog(mainActivity, new OnClickConnectListener() {
                @Override
                public void onClickConnect() {
                    openWebFragment(psrc, adHsyInfo);
                }
            });
        } else {
            Activity mainActivity = MainActivity.getInstance();
            if (mainActivity == null || mainActivity.isFinishing()) {
                return;
            }
            openWebFragment(psrc, adHsyInfo);
        }
    }

    private void openWebFragment(String psrc, AdHsyInfo adHsyInfo) {
        String url = adHsyInfo.getUrl();
        if (!TextUtils.isEmpty(url)) {
            // Each key gets its value inserted right after its first "=" occurrence. A key that is
            // missing is left alone. A value already present stays and ends up after the inserted
            // one: "&ver=1" becomes "&ver=" + prefix + "1".
            url = url.replaceFirst("&ver=", "&ver=" + AppInfo2.playerApkPrefix)
                    .replaceFirst("&cid=", "&cid=" + DisplayUtils.channelId)
                    .replaceFirst("&src=", "&src=" + AppInfo2.apkName)
                    .replaceFirst("&appuid=", "&appuid=" + AppInfo2.getAppUid());
        }
        String title = adHsyInfo.getName();
        if (adHsyInfo instanceof AdHsyInfo)
            JumperUtils.JumpToWebFragment(url, title, psrc + "->" + title, adHsyInfo);
        else
            JumperUtils.JumpToWebFragment(url, title, psrc + "->" + title);
        BehaviorLogger.log("CLICK", 15, psrc + "->" + title, adHsyInfo.getId(), title, url);
    }

    private void playRadio(final Context context, final String psrc, final RadioInfo radio) {
        OnlineUtils.doNetworkPlay(context, new OnNetWorkAvailableListener() {
            @Override
            public void onNetWorkAvailable(boolean isMobile) {
                FlowEntryHelper.showEntryDialog(new FlowEntryHelper.onClickOpenUnicomFlowListener() {
                    @Override
                    public void onClickConnnet() {
                        MusicEventBus.getInstance().post(radio);
                        String tipTitle = psrc + "->" + radio.getName();
                        // The temporary play list is cleared before the radio starts.
                        TemporaryPlayListManager.getInstance().clearAll();
                        UserManager.getPlayControl().playRadio(radio.getRadioId(), radio.getName(), tipTitle);
                        BehaviorLogger.log("CLICK", 6, tipTitle, radio.getId(), radio.getName(), "");
                    }
                });

            }
        }, true, false);

    }

    private void pullDownRefresh(String url, Callback callback) {
        requestNetData(true, url, callback);
    }

    private void firstRequestData(String url) {
        isFirstRequest = true;
        requestNetData(false, url, mCallback);
    }

    private void requestNetData(boolean direct, String url, Callback callback) {
        // An empty URL or a null callback shows the failure view at once, with no task started.
        if (TextUtils.isEmpty(url) || null == callback) {
            showContentView(onCreateFailureView(getInflater(), getContentContainer()),
                    OnlineFragmentState.FAILURE);
            BitmapChecker.check(false, "discover url is empty or callback is null");
            return;
        }
        // Only one DiscoverTask runs at a time. A request made while one is alive is dropped, not
        // queued, and its callback is never called. A task counts as alive from construction until
        // the end of run(), so a task that is built but not yet started also blocks new ones.
        if (null != mDiscoverTask && mDiscoverTask.isAlive()) {
            AppLogger.warn(TAG, mSimpleName + " [pullToRefresh] mDiscoverTask is running .... ");
        } else {
            mDiscoverTask = new DiscoverTask(direct, url, callback);
            ThreadUtils.execute(ThreadUtils.TaskType.IMMEDIATELY, mDiscoverTask);
        }
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    private Callback mPullDownCallback = new Callback() {
        @Override
        public OnlineRootInfo onBackgroundParser(String result)
                throws Exception {
            // 这里返回解析结果, 在后台执行
            return mCallback.onBackgroundParser(result);
        }

        @Override
        public void onState(final OnlineFragmentState state, String message) {
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (!isFragmentAlive()) {
                        return;
                    }
                    // LOADING has no case here, so during a pull-down the spinner stays and the
                    // content view is left alone. FAILURE is shown to the user as the
                    // no-more-content text, not as an error.
                    switch (state) {
                        case NET_UNAVAILABLE:
                            onDiscoverRefreshComplete(DEFAULT_NO_NET_TEXT);
                            break;
                        case FAILURE:
                            onDiscoverRefreshComplete(DEFAULT_NO_MORE_UNREAD_TEXT);
                            break;
                        case ONLY_WIFI:
                            OnlineUtils.showWifiOnlyDialog(
                                    getActivity(), new OnClickConnectListener() {
                                        @Override
                                        public void onClickConnect() {
                                            mListView.setRefreshing();
                                        }
                                    });
                            mListView.onRefreshComplete();
                            break;
                    }
                }
            });
        }

        @Override
        public void onSuccess(final OnlineRootInfo rootInfo, boolean isFromDb) {
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (!isFragmentAlive()) {
                        return;
                    }
                    String text;
                    List<BaseQukuItem> list = rootInfo.getFirstSection().getItems();
                    // A non-empty batch shows its size: 5 new items give "成功更新5条数据". An empty
                    // batch shows the no-more text and does not restart the unread timer.
                    if (list.size() > 0) {
                        text = "成功更新" + list.size() + "条数据";
                        // 写入目前最新的feed标题
                        List<BaseQukuItem> baseQukuItems = mAdapter.getRootInfo();
                        // The title is read from the first item before this batch is merged, so it
                        // is the top title from before the update. It is skipped when the adapter
                        // is empty.
                        if (baseQukuItems.size() > 0) {
                            AppConfigStore.setString(App.getInstance(), LAST_FEED_READ_NAME, baseQukuItems.get(0).getFeedTitle());
                        }
                        mAdapter.addFeedRootInfo(list);
                        mAdapter.addFeedReadAdapter();
                        mAdapter.notifyDataSetChanged();
                        // A successful non-empty pull-down restarts the 15-minute unread
                        // countdown.
                        startUnReadLayoutCheck();
                    } else {
                        text = DEFAULT_NO_MORE_UNREAD_TEXT;
                    }
                    onDiscoverRefreshComplete(text);
                }
            });
        }
    };
    private BroadcastReceiver autoRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            autoRefresh();
        }
    };
    private Callback mCallback = new Callback() {
        @Override
        public OnlineRootInfo onBackgroundParser(final String result)
                throws Exception {
            // 这里返回解析结果, 在后台执行
            OnlineRootInfo rootInfo = DiscoverParser.parser(result);
            // A parsed result that reports failure becomes an exception. DiscoverTask turns it
            // into FAILURE with the parser's message. The pull-down callback parses through here
            // as well, so the same rule applies to it.
            if (!rootInfo.isSuccess())
                throw new RuntimeException(rootInfo.getMessage());
            return rootInfo;
        }

        @Override
        public void onSuccess(final OnlineRootInfo rootInfo, boolean isFromDb) {
            ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (!isFragmentAlive()) {
                        return;
                    }
                    // Every first-request success builds a new content view and a new adapter from
                    // the given root info. Building the view also restarts the unread timer.
                    View view = onCreateContentView(getInflater(), getContentContainer(), rootInfo);
                    showContentView(view, OnlineFragmentState.SUCCESS);

                    // Once the guide has been handled, now or in an earlier launch, every first
                    // load goes through autoRefresh, which applies the one-hour rule itself.
                    // Otherwise the guide is tried after 200 ms. It reads the list's measured
                    // size, which is 0 before the first layout pass.
                    if (pullDownShowed) {
                        autoRefresh();
                    } else {
                        ObserverCenter.getInstance().postDelayed(200, new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                showPullDownGuide();
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onState(final OnlineFragmentState state, String message) {
            ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (!isFragmentAlive()) {
                        return;
                    }
                    View contentView = null;
                    if (state == OnlineFragmentState.LOADING) {
                        contentView = onCreateLoadingView(getInflater(), getContentContainer());
                    } else if (state == OnlineFragmentState.FAILURE) {
                        contentView = onCreateFailureView(getInflater(), getContentContainer());
                    } else if (state == OnlineFragmentState.NET_UNAVAILABLE) {
                        contentView = onCreateNetUnavailableView(getInflater(), getContentContainer());
                    } else if (state == OnlineFragmentState.ONLY_WIFI) {
                        contentView = onCreateOnlyWifiView(getInflater(), getContentContainer());
                    }

                    if (contentView != null) {
                        showContentView(contentView, state);
                    }
                }
            });
        }

    };
    private HeadViewCallback mHeadViewCallback = new HeadViewCallback() {
        @Override
        public OnlineRootInfo getHeadRootInfo() {
            return mHeadRootInfo;
        }

        @Override
        public void onSuccess(OnlineRootInfo rootInfo) {
            mHeadRootInfo = rootInfo;
        }
    };

    /**
     * Loads one feed page off the main thread and reports only through Callback. Being static, it
     * reaches the fragment only through the callbacks it is given.
     */
    private static class DiscoverTask implements Runnable {
        private Callback mCallback;
        private String mUrl;
        private String mHeadViewUrl;
        private boolean mDirect;
        private HeadViewCallback mHeadViewCallback;
        private volatile AtomicBoolean mAlive;

        public DiscoverTask(boolean direct, String url, Callback callback) {
            mUrl = url;
            mDirect = direct;
            mCallback = callback;
            mAlive = new AtomicBoolean(true);
        }

        private void startHttpRequest() {
            if (NetworkStateUtil.isAvailable()) {
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    // With the Wi-Fi-only setting on, no request is made; only ONLY_WIFI is
                    // reported.
                    mCallback.onState(OnlineFragmentState.ONLY_WIFI, "Wifi Only");
                } else {
                    mCallback.onState(OnlineFragmentState.LOADING, "start http request");
                    HttpRequest httpRequest = new HttpRequest();
                    HttpResult httpResult = httpRequest.get(mUrl);
                    if (httpResult != null && httpResult.isOk() && null != httpResult.getContent()) {
                        String result = httpResult.getContent();
                        AppLogger.debug("Discover", "url:" + mUrl);
                        AppLogger.debug("Discover", "data:" + result);
                        try {
                            OnlineRootInfo rootInfo =
                                    mCallback.onBackgroundParser(result);
                            if (null != rootInfo) {
                                // The result goes to the callback before it is saved and before
                                // FEED_UPDATE_TIME is stamped, all on the task's thread. The
                                // second argument is true for this network result and false for
                                // the database result in run().
                                mCallback.onSuccess(rootInfo, true);
                                DiscoverFeedDb.insertSections(rootInfo);
                                AppConfigStore.setLong(App.getInstance(), FEED_UPDATE_TIME, System.currentTimeMillis());
                            } else {
                                throw new RuntimeException("Parser error");
                            }
                        } catch (Exception e) {
                            mCallback.onState(OnlineFragmentState.FAILURE, e.getMessage());
                        }
                    } else {
                        mCallback.onState(OnlineFragmentState.FAILURE, "Http Request error");
                    }
                }
            } else {
                mCallback.onState(OnlineFragmentState.NET_UNAVAILABLE, "No Net");
            }
        }

        public final void cancel() {
            mAlive.set(false);
        }

        public final boolean isAlive() {
            return mAlive.get();
        }

        @Override
        public void run() {
            if (null != mHeadViewCallback && mHeadViewCallback.getHeadRootInfo() == null) {
                OnlineRootInfo headViewRootInfo = DiscoverUtils.getHeadViewRootInfo(mHeadViewUrl);
                mHeadViewCallback.onSuccess(headViewRootInfo);
            }
            // Pull-down requests (mDirect) always go to the network after a 300 ms pause. An
            // interrupt during the pause is only printed, and the request still runs. First
            // requests use the locally saved feed when there is one, and go to the network only
            // when the load returns null.
            if (mDirect) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startHttpRequest();
            } else {
                mCallback.onState(OnlineFragmentState.LOADING, "background loading");
                // 请求数据
                OnlineRootInfo rootInfo = DiscoverFeedDb.queryFeedsByType(500);
                if (rootInfo != null) {
                    mCallback.onSuccess(rootInfo, false);
                } else {
                    startHttpRequest();
                }
            }
            // Marks the task finished so requestNetData can start the next one.
            cancel();
        }

        public void setHeadViewUrl(String url) {
            this.mHeadViewUrl = url;
        }

        public void setHeadViewCallback(HeadViewCallback headViewCallback) {
            this.mHeadViewCallback = headViewCallback;
        }

    }

    @Override
    protected void onInVisibleInViewPager() {
        super.onInVisibleInViewPager();
        if (mAdapter != null) {
            mAdapter.pauseVideoView();
            // When the page leaves view, video is paused and pending show logs are sent.
            mAdapter.sendShowStaticLogs();
        }
    }

    private boolean isUserFresh = true;

    @Override
    protected void onVisibleInViewPager() {
        super.onVisibleInViewPager();
        // isFirstRequest is set by firstRequestData and never cleared. So after the first load has
        // been started, becoming visible only tries an auto refresh.
        if (isFirstRequest) {
            autoRefresh();
        } else {
            String url = getDiscoverUrl(FIRST_REQUEST_COUNT, false);
            firstRequestData(url);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in executeInOnCreateView.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(autoRefreshReceiver);
        if (mAdapter != null) {
            mAdapter.closeVideoView();
            mAdapter.sendShowStaticLogs();
        }
        super.onDestroyView();
    }

    @Override
    public void Pause() {
        super.Pause();
        if (mAdapter != null) {
            mAdapter.pauseVideoView();
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        if (mAdapter != null) {
            mAdapter.resumeVideoView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHeadViewAdapter != null) {
            mHeadViewAdapter.release();
        }
        // Nulling the timer makes later startUnReadLayoutCheck calls do nothing.
        if (mKwTimer != null) {
            mKwTimer.stop();
            mKwTimer = null;
        }
    }

    public void autoRefresh() {
        if (!isFragmentAlive())
            return;
        long lastUpdateTime = AppConfigStore.getLong(App.getInstance(), DiscoverFragment.FEED_UPDATE_TIME, 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // Auto refresh runs only if at least one network load has succeeded, and only if that load
        // was more than an hour ago (60 * 60 * 1000 = 3,600,000 ms). FEED_UPDATE_TIME is written
        // only by DiscoverTask after a parsed network result, and 0 means never. So a feed that
        // has only ever been loaded from the local database never triggers it.
        if (lastUpdateTime > 0 && ((currentTimeMillis - lastUpdateTime) > (60 * 60 * 1000))) {
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    try {
                        if (mListView != null) {
                            isUserFresh = false;
                            mListView.setRefreshing();
                        }
                    } catch (Throwable throwable) {
                    }
                }
            });
        }
    }

    private void setUnReadFrameLayoutMargins(int a, int b, int c, int d) {
        ((ViewGroup.MarginLayoutParams) mUnReadFrameLayout
                .getLayoutParams()).setMargins(a, b, c, d);
        mUnReadFrameLayout.requestLayout();
    }

    /**
     * Each call restarts the countdown from zero. So the banner appears only after 15 minutes
     * without a new content view or a successful non-empty pull-down. After onDestroy has cleared
     * mKwTimer, this does nothing.
     */
    private void startUnReadLayoutCheck() {
        if (mKwTimer != null && isFragmentAlive()) {
            if (mKwTimer.isRunning()) {
                mKwTimer.stop();
                AppLogger.info("falcon", "startUnReadLayoutCheck mKwTimer stop");
            }
            mKwTimer.start(TIMER_MINUTE, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The feed video player gets the back key first. If it consumes the key, the
            // fragment's default handling is skipped.
            if (BaseFeedVideoPlayer.backPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public interface HeadViewCallback {
        OnlineRootInfo getHeadRootInfo();

        void onSuccess(OnlineRootInfo rootInfo);
    }

    /**
     * All three methods are called on the DiscoverTask thread. The implementations here post UI
     * work to the main thread and check isFragmentAlive again there.
     */
    public interface Callback {
        OnlineRootInfo onBackgroundParser(String result)
                throws Exception;

        void onState(OnlineFragmentState state, String message);

        void onSuccess(OnlineRootInfo rootInfo, boolean isFromDb);
    }

    private boolean pullDownShowed;

    private void showPullDownGuide() {
        if (pullDownShowed) {
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            return;
        }
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            return;
        }

        MainActivity rootFragment = MainActivity.getInstance();
        if (rootFragment == null) {
            return;
        }

        if (rootFragment.getController().isShowingCarGuide()) {
            // 车载提示页面显示时不显示提示.
            return;
        }

        if (ConfigStore.getInt("appconfig", "feedrecommendguide", 1) <= 0) {
            pullDownShowed = true;
            return;
        }
        // The flag is stored as 0 before mListView is checked. So the guide is offered at most
        // once across launches, even when the popup ends up not shown here.
        ConfigStore.setInt("appconfig", "feedrecommendguide", 0, false);
        if (mListView == null) {
            return;
        }

        GuidePopup guidePopup = GuidePopup.getInstance();
        int listViewHeight = mListView.getMeasuredHeight();
        // This centers a 280 dp popup horizontally. For example, a list 1080 px wide at density 3
        // gives 280 dp = 840 px, so the offset is (1080 - 840) / 2 = 120.
        int xoffset = (mListView.getMeasuredWidth() - DensityUtils.dip2px(280f)) / 2;
        pullDownShowed = true;
        guidePopup.showMenu(getActivity(), true, R.drawable.feed_recommend_tips, mListView, xoffset, -listViewHeight);
    }
}
