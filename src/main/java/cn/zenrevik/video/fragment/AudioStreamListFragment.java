/*
 * Hosts a vertically scrolling, immersive list of audio-stream items in a RecyclerView driven by
 * ImmerseListAdapter. The static factories encode a list, a stream id, an extra URL and an
 * ownership flag into a Bundle, and buildArgs or buildArgsWithList choose its KEY_INIT_TYPE from
 * them. onCreate reads those arguments back, builds a VideoFeedLoader-backed DataLoader and calls
 * init; startLoad, or onNewIntent, then shows any local items at once and runs the initial
 * requests. Each finished initial request counts down loadScheduler, and its ListLoadTrigger
 * either shows an error or fills the list. Row actions become loader requests whose results return
 * through onActionSuccess and onActionError, while observers attached in onCreate and detached in
 * onDestroy keep comments, likes and follow state in step. A top tip banner with an auto-hide
 * timer and a three-step guide overlay sit above the list.
 */
package cn.zenrevik.video.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.AudioStreamSection;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.CreatorInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.CountedTrigger;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.moment.request.FollowActions;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.sharenew.AudioStreamPlug;
import cn.zenrevik.ui.share.ShareUtils.OnShareEventListener;
import cn.zenrevik.ui.sharenew.Share;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.LoginJumperUtils;
import cn.zenrevik.ui.utils.StatusBarHelper;
import cn.zenrevik.video.KwBaseVideoPlayer;
import cn.zenrevik.video.KwPlayerViewManager;
import cn.zenrevik.video.fragment.VideoFeedLoader.FeedAction;
import cn.zenrevik.video.fragment.VideoFeedLoader.FeedData;
import cn.zenrevik.video.fragment.VideoFeedLoader.FeedLoadType;
import cn.zenrevik.video.http.DataLoaderContract.DataAction;
import cn.zenrevik.video.http.DataLoaderContract.DataLoadListener;
import cn.zenrevik.video.http.DataLoaderContract.DataLoader;
import cn.zenrevik.video.http.DataLoaderContract.DataRequestType;
import cn.zenrevik.video.immerse.ImmerseListAdapter;
import cn.zenrevik.video.immerse.holders.AudioStreamHolder;
import cn.zenrevik.video.parse.ItemUtils;
import cn.zenrevik.video.widget.DownloadProgressDialog;

import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.AttentionObserver;
import core.app.mod.observer.AudioStreamListener;
import core.app.mod.observer.CommentListener;
import core.app.mod.observer.adapter.AudioStreamListenerAdapter;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DataLoadListener so the DataLoader built in createDataLoader reports initial loads
 * through onLoadSuccess and onLoadError, and per-action results through onActionSuccess and
 * onActionError; each of these handlers returns early once the fragment is destroyed or detached.
 */
public class AudioStreamListFragment extends BaseUserCenterFragment implements DataLoadListener<FeedData> {

    /**
     * Statistics path for this page. onCreate appends this page's segment only when it is already
     * non-null, so assign it through newInstanceWithInfo or setPsrcInfo before onCreate; it then
     * goes to the adapter, share reports, follow requests and play launches.
     */
    public PsrcInfo psrcInfo;

    /**
     * AudioStreamSection 流列表 recyclerView
     */
    private RecyclerView recyclerView;

    /**
     * Item the comment dialog is opened for; only setSelectedItem assigns it, and
     * showCommentDialog does nothing while it is null.
     */
    private BaseQukuItem selectedItem;

    /**
     * Argument keys shared by the factories, by the setters that patch getArguments(), and by
     * readArguments; KEY_SRC is written by the builders but readArguments does not read it.
     */
    private static final String KEY_AUDIO_STREAM_ID = "key_audio_stream_id";
    private static final String KEY_INIT_ITEM_TRACEID = "key_init_item_traceid";
    private static final String KEY_TITLE = "key_title";

    private static final String KEY_INIT_TYPE = "key_init_type";
    private static final String KEY_LOCAL_LIST_ITEM = "key_local_list_item";
    private static final String KEY_LOCAL_LIST_ITEM_PLAY_POSITION = "key_local_list_item_play_position";
    private static final String KEY_PUBLISH_RESULT = "key_publish_result";
    private static final String KEY_COMPLETION_ITEM = "key_completion_item";
    private static final String KEY_SRC = "key_src";
    private static final String KEY_CATEGORY_ID = "key_category_id";

    /**
     * {@link #KEY_INIT_TYPE} 的取值
     */
    private static final int INIT_TYPE_DEFAULT = 0;
    /**
     * The init types are chosen by buildArgs (by id) or buildArgsWithList (by list).
     * INIT_TYPE_MINE and the two *_MINE types make createDataLoader add INIT_LOAD_LIST when no
     * extra URL is set, and INIT_TYPE_DEFAULT makes startLoad show the error view without loading
     * anything.
     */
    private static final int INIT_TYPE_MINE = 1;
    private static final int INIT_TYPE_BY_ID = 2;
    private static final int INIT_TYPE_LOCAL_LIST = 3;
    private static final int INIT_TYPE_BY_ID_MINE = 4;
    private static final int INIT_TYPE_LOCAL_LIST_MINE = 5;
    private static final int INIT_TYPE_LOCAL_LIST_WITH_URL = 6;
    private static final int INIT_TYPE_EXT_URL = 8;
    private static final int INIT_TYPE_EXT_URL_BY_ID = 9;

    private static final String KEY_EXT_URL = "key_ext_url";

    /**
     * Position passed with the page segment that onCreate appends to psrcInfo.
     */
    private static final int NO_POSITION = -1;

    /**
     * Compared against musicAction in the GET_MUSIC branch of onActionError to pick the follow-up
     * after a failure.
     */
    private static final int MUSIC_ACTION_COMMENT = 1;
    private static final int MUSIC_ACTION_ADD_TO_LIST = 2;

    /**
     * Default used before arguments are read; readArguments also falls back to INIT_TYPE_MINE when
     * the key is missing.
     */
    private int initType = INIT_TYPE_MINE;
    /** 音频ID */
    private long audioStreamId;
    /** 音频ID初始化时的 traceid */
    private String initItemTraceId;
    private String title = "";

    /**
     * A non-empty value means list pages come from this URL: INIT_LOAD_LIST_WITH_URL as the
     * initial request and MORE_WITH_EXT_URL for further pages.
     */
    private String extUrl;
    private boolean publishResult; // 是否是发表入口进来的
    /**
     * readArguments sets this to true after reading the bundle, so setupAdapter attaches
     * itemDecorator whenever arguments were present.
     */
    private boolean completionItem; // 是否补全了Item信息
    /**
     * Passed to the adapter through setRid in setupAdapter; 0 when not set.
     */
    private long categoryId;

    /**
     * Handed to the comment dialog by showCommentDialog and cleared right after, so each pending
     * comment is used at most once.
     */
    private CommentInfo pendingComment;
    /**
     * Rebuilt by every startLoad with initialRequestCount and counted down by onLoadSuccess and
     * onLoadError. It must exist before the first initial callback arrives; that holds because
     * startLoad builds it before calling load.
     */
    private CountedTrigger loadScheduler; // 任务调度器
    private DataLoader<FeedData> dataLoader; // 数据加载

    /** 传入的本地列表 */
    private List<BaseQukuItem> localItems;
    /**
     * Index to scroll to once local items are shown; startLoad resets it to 0 when it is below 0
     * or above the item count.
     */
    private int playPosition = 0;

    /**
     * Banner slid in and out by showAnimator and hideAnimator; showTopTip treats VISIBLE as a tip
     * already on screen.
     */
    private View topTipView;
    private LoadingDialog progressDialog;

    /**
     * One-shot timer for the tip on screen; each successful showTopTip replaces it, and Pause and
     * Resume pause and resume it.
     */
    private AutoHideTimer autoHideTimer;

    /**
     * Both animators are built lazily and then reused, so the translation range is fixed from
     * topTipView.getHeight() at the moment each is first built.
     */
    private Animator showAnimator; // 动画
    private Animator hideAnimator; // 动画


    private boolean needPublishTip = false; // 标识处理发表入口的提示消息
    private boolean needFavTip = false; // 标识处理至少有一次喜欢行为的提示消息

    private boolean useTitleView = true;

    private View guideView;
    private LottieAnimationView middleGuideView;
    private LottieAnimationView bottomGuideView;
    /**
     * Guide progress: at 1 a click shows the middle animation, at 2 the bottom one, and at
     * GUIDE_STEP_THREE the overlay hides and autoplay is scheduled; showMiddleGuide and
     * showBottomGuide each add one.
     */
    private int guideStep = 1;
    private static final int GUIDE_STEP_THREE = 3;

    /**
     * Read from ConfigStore in onCreate. populateList opens the guide only when this is true and
     * guideStep is 2, and then stores false under both guide keys.
     */
    private boolean showGuide = false;

    // 保存需要显示的消息
    private final List<TipCallback> pendingTips = new ArrayList<>();

    /**
     * Set by Pause and Resume; setupAdapter reads it to choose between pausing video and
     * scheduling autoplay on a newly built adapter.
     */
    private boolean paused = false;
    /**
     * Set from outside through setVisibleInPager. When it is true, leaving the pager only pauses
     * video, coming back resumes it, and GET_ITEM_INFO results are announced to AUDIOSTREAM
     * observers.
     */
    private boolean visibleInPager = false;

    /**
     * Recorded in DownloadDelegate_Start; when it is non-zero, the download dialog's dismiss
     * listener removes this task.
     */
    private int downloadTaskId = 0;

    /**
     * Number of initial request types chosen by createDataLoader, from 0 to 2; startLoad sizes
     * loadScheduler with it and skips load() when it is 0.
     */
    private int initialRequestCount = 0;

    /**
     * Holds the outcome of the initial load and decides what to show; each startLoad resets it.
     */
    private final ListLoadTrigger loadTrigger = new ListLoadTrigger();

    /**
     * Created lazily by showDownloadDialog and reused for later downloads.
     */
    public DownloadProgressDialog downloadDialog;

    /**
     * Goes through buildArgs with mine set to false, so the type depends only on whether
     * audioStreamId is positive and whether extUrl is empty.
     */
    private static AudioStreamListFragment newInstanceForSong(long audioStreamId, String extUrl,
        String title, String src) {
        AudioStreamListFragment fragment = new AudioStreamListFragment();
        Bundle args = buildArgs(audioStreamId, false, extUrl, title, src);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Patches the existing arguments, so it takes effect only when called after setArguments and
     * before onCreate runs readArguments; without arguments it does nothing.
     */
    public void setInitItemTraceId(String traceId) {
        Bundle arguments = getArguments();
        if(arguments == null) {
            return;
        }
        arguments.putString(KEY_INIT_ITEM_TRACEID, traceId);
    }

    /**
     * Same as newInstanceById with an empty title and mine set to false: a positive id gives
     * INIT_TYPE_BY_ID, anything else gives INIT_TYPE_DEFAULT.
     */
    private static AudioStreamListFragment newInstanceForAudioStreamId(long audioStreamId, String src) {
        return newInstanceById(audioStreamId, false, "", src);
    }

    /**
     * buildArgsWithList drops null entries; if none remain, no list is stored and the type falls
     * back to the URL-based or default types.
     */
    private static AudioStreamListFragment newInstanceFromList(List<BaseQukuItem> items, int playPosition, String extUrl, String title, String src) {
        AudioStreamListFragment fragment = new AudioStreamListFragment();
        final Bundle args = buildArgsWithList(items, playPosition, false, extUrl, title, src);
        fragment.setArguments(args);
        return fragment;
    }

    private static AudioStreamListFragment newInstanceById(long audioStreamId, boolean isMine, String title, String src) {
        AudioStreamListFragment fragment = new AudioStreamListFragment();
        final Bundle args = buildArgs(audioStreamId, isMine, "", title, src);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes a null list and a topic URL from UrlManager, so the type is INIT_TYPE_EXT_URL when
     * that URL is non-empty and INIT_TYPE_DEFAULT otherwise.
     */
    private static AudioStreamListFragment newInstanceWithTraceId(long topicId, String topicTag, String src) {
        List<BaseQukuItem> items = null;
        final String extUrl = UrlManager.getTopicAudioListUrl(topicId, topicTag);
        Bundle args = buildArgsWithList(items, 0, false, extUrl, "", src);
        AudioStreamListFragment fragment = new AudioStreamListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wraps a single info in a one-element list. A null info with isMine true gives
     * INIT_TYPE_MINE, and with isMine false gives INIT_TYPE_DEFAULT. psrc is set on the instance
     * directly rather than stored in the arguments.
     */
    public static AudioStreamListFragment newInstanceWithInfo(AudioStreamInfo info, boolean isMine,
        String title, PsrcInfo psrc) {

        AudioStreamListFragment fragment = new AudioStreamListFragment();

        List<BaseQukuItem> items = null;
        if (info != null) {
            items = new ArrayList<>(1);
            items.add(info);
        }
        Bundle args = buildArgsWithList(items, 0, isMine, "", title, "");
        fragment.setArguments(args);
        fragment.psrcInfo = psrc;

        return fragment;
    }

    /**
     * Null info with isMine true, so buildArgsWithList yields INIT_TYPE_MINE and createDataLoader
     * issues only the INIT_LOAD_LIST request.
     */
    public static AudioStreamListFragment newInstanceWithPsrc(PsrcInfo psrcInfo) {
        return newInstanceWithInfo(null, true, "", psrcInfo);
    }

    /**
     * Uses the caller's bundle as given; missing keys take the defaults in readArguments,
     * including INIT_TYPE_MINE for the type.
     */
    public static AudioStreamListFragment newInstance(Bundle bundle) {
        AudioStreamListFragment fragment = new AudioStreamListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Copies the bundle into fields with defaults: empty strings, type INIT_TYPE_MINE, position 0
     * and category 0, while a missing list or URL stays null. onCreate calls it, and onNewIntent
     * calls it again and overwrites the earlier values. A null bundle leaves every field
     * unchanged.
     */
    private void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        audioStreamId = bundle.getLong(KEY_AUDIO_STREAM_ID);
        initItemTraceId = bundle.getString(KEY_INIT_ITEM_TRACEID, "");
        title = bundle.getString(KEY_TITLE, "");
        initType = bundle.getInt(KEY_INIT_TYPE, INIT_TYPE_MINE);

        // Unchecked cast of the serialized ArrayList stored by buildArgsWithList; it is null when
        // no list was stored.
        localItems = (List<BaseQukuItem>) bundle.getSerializable(KEY_LOCAL_LIST_ITEM);
        extUrl = bundle.getString(KEY_EXT_URL);
        playPosition = bundle.getInt(KEY_LOCAL_LIST_ITEM_PLAY_POSITION, 0);
        publishResult = bundle.getBoolean(KEY_PUBLISH_RESULT, false);
        completionItem = bundle.getBoolean(KEY_COMPLETION_ITEM, false);
        categoryId = bundle.getLong(KEY_CATEGORY_ID, 0);
        // completionItem ends up true whatever the bundle held, which makes setupAdapter attach
        // itemDecorator.
        completionItem = true;
    }

    /**
     * Filters out nulls, then picks the type from three facts: whether items remain, whether
     * extUrl is empty, and mine. Example: two items, an empty URL and mine false give
     * INIT_TYPE_LOCAL_LIST; no items with a URL give INIT_TYPE_EXT_URL whatever mine is. No stream
     * id is stored, so readArguments reads 0.
     */
    private static Bundle buildArgsWithList(List<BaseQukuItem> items, int playPosition,
        boolean mine, String extUrl, String title, String src) {
        Bundle bundle = new Bundle();
        ArrayList<BaseQukuItem> localItems = null;
        if (items != null && items.size() > 0) {
            localItems = new ArrayList<>();
            for (BaseQukuItem it : items) {
                if (it != null) {
                    localItems.add(it);
                }
            }
        }
        if (localItems == null || localItems.size() == 0) {
            if (TextUtils.isEmpty(extUrl)) {
                if (mine) {
                    bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_MINE);
                } else {
                    bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_DEFAULT);
                }
            } else {
                bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_EXT_URL);
            }
        } else {
            if (TextUtils.isEmpty(extUrl)) {
                if (mine) {
                    bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_LOCAL_LIST_MINE);
                } else {
                    bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_LOCAL_LIST);
                }
            } else {
                bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_LOCAL_LIST_WITH_URL);
            }
            // The list is stored only when at least one non-null item survived the filter.
            bundle.putSerializable(KEY_LOCAL_LIST_ITEM, localItems);
        }
        bundle.putInt(KEY_LOCAL_LIST_ITEM_PLAY_POSITION, playPosition);
        bundle.putString(KEY_SRC, src);
        if (!TextUtils.isEmpty(extUrl)) {
            bundle.putString(KEY_EXT_URL, extUrl);
        }
        // A null or empty title is stored as an empty string.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        bundle.putString(KEY_TITLE, title);

        return bundle;
    }

    /**
     * With an empty URL, a positive id gives BY_ID or BY_ID_MINE and a non-positive id gives MINE
     * or DEFAULT; with a URL, mine is ignored and the result is EXT_URL_BY_ID or EXT_URL. Example:
     * id 42, an empty URL and mine true give INIT_TYPE_BY_ID_MINE.
     */
    private static Bundle buildArgs(long audioStreamId, boolean mine, String extUrl, String title,
        String src) {
        Bundle bundle = new Bundle();
        // Stored as a boxed Long through putSerializable; readArguments reads it back with
        // getLong.
        bundle.putSerializable(KEY_AUDIO_STREAM_ID, audioStreamId);
        bundle.putString(KEY_SRC, src);
        bundle.putString(KEY_TITLE, title);
        if (TextUtils.isEmpty(extUrl)) {
            if (audioStreamId > 0) {
                if (mine) {
                    bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_BY_ID_MINE);
                } else {
                    bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_BY_ID);
                }
            } else {
                if (mine) {
                    bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_MINE);
                } else {
                    bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_DEFAULT);
                }
            }
        } else {
            if (audioStreamId > 0) {
                bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_EXT_URL_BY_ID);
            } else {
                bundle.putInt(KEY_INIT_TYPE, INIT_TYPE_EXT_URL);
            }
            bundle.putString(KEY_EXT_URL, extUrl);
        }
        return bundle;
    }

    /**
     * Empty-list tip on a black background; onCreateFailView returns this same view.
     */
    @Override
    protected View onCreateErrorView(LayoutInflater inflater, ViewGroup container) {
        if (inflater == null) {
            return null;
        }

        final View loadingView = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) loadingView.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.list_empty, R.string.as_list_empty, -1, -1, -1);

        tipView.setForceCDBlackBackground();
        loadingView.setBackgroundResource(R.color.black);

        return loadingView;
    }

    @Override
    protected View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
        if (inflater == null) {
            return null;
        }

        final View loadingView = OnlineUtils.createTipView(getInflater(), container);
        KwTipView tipView = (KwTipView) loadingView.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.list_empty, R.string.as_list_empty, -1, -1, -1);

        tipView.setForceCDBlackBackground();
        loadingView.setBackgroundResource(R.color.black);

        return loadingView;
    }

    /**
     * Transparent loading view with white text whose message depends on whether KwFlowManager
     * reports proxying.
     */
    @Override
    protected View onCreateLoadingView(LayoutInflater inflater, ViewGroup container) {

        if (inflater == null) {
            return null;
        }
        View loadingView = inflater.inflate(R.layout.layout_loading, container,
            false);
        loadingView.setBackgroundResource(R.color.transparent);

        CommonLoadingView view = (CommonLoadingView) loadingView
            .findViewById(R.id.view_loading);
        view.setTextColor(Color.WHITE);
        if (KwFlowManager.getInstance(getContext()).isProxying()) {
            view.setTextMessage("正在免流量加载...");
        } else {
            view.setTextMessage("正在加载");
        }
        ViewGroup.LayoutParams loadingLayoutParams = loadingView
            .getLayoutParams();
        // Gravity is set only when the inflated params are FrameLayout params; any other kind is
        // kept unchanged.
        if (loadingLayoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) loadingLayoutParams).gravity = Gravity.CENTER;
        }
        loadingView.setLayoutParams(loadingLayoutParams);

        view.setVisibility(View.VISIBLE);

        return loadingView;
    }

    public void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    /**
     * Needs an Activity. Builds the dialog once, with a dismiss listener that removes the task in
     * downloadTaskId, and dismisses a dialog already showing before showing it again.
     */
    public void showDownloadDialog() {
        if (getActivity() == null) {
            return;
        }
        if (downloadDialog == null) {
            downloadDialog = new DownloadProgressDialog(getActivity());
            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppLogger.printRaw("BaseFragmentV3", "移除任务: " + downloadTaskId);
                    // 关闭弹窗时移除下载任务
                    if (downloadTaskId != 0) {
                        ServiceMgr.getDownloadProxy().removeTask(downloadTaskId);
                    }
                }
            });
        }
        if (downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog.show();
    }

    private boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The same positive-id test that buildArgs uses to pick the by-id types.
     */
    private boolean hasAudioStreamId() {
        return audioStreamId > 0;
    }

    /** 列表初始化 */
    private boolean isListInitType() {
        // True for INIT_TYPE_MINE, INIT_TYPE_BY_ID_MINE and INIT_TYPE_LOCAL_LIST_MINE;
        // createDataLoader uses it to add INIT_LOAD_LIST when no extra URL is set.
        return initType == INIT_TYPE_MINE || initType == INIT_TYPE_BY_ID_MINE || initType == INIT_TYPE_LOCAL_LIST_MINE;
    }

    // 通过传递过来的type确定加载类型
    private DataLoader<FeedData> createDataLoader() {
        // Example: INIT_TYPE_BY_ID_MINE with id 42 and no URL yields INIT_LOAD_INFO and
        // INIT_LOAD_LIST, so initialRequestCount is 2; INIT_TYPE_LOCAL_LIST with no id and no URL
        // yields no requests.
        List<DataRequestType> requestTypes = new ArrayList<>();
        if (hasAudioStreamId()) {
            requestTypes.add(FeedLoadType.INIT_LOAD_INFO);
        }


        // An extra URL takes precedence, so INIT_LOAD_LIST_WITH_URL and INIT_LOAD_LIST are never
        // both added.
        if (hasExtUrl()) {
            requestTypes.add(FeedLoadType.INIT_LOAD_LIST_WITH_URL);
        } else if (isListInitType()) {
            requestTypes.add(FeedLoadType.INIT_LOAD_LIST);
        }
        // Recorded here because startLoad sizes loadScheduler from it, so createDataLoader must
        // run before startLoad.
        initialRequestCount = requestTypes.size();

        // The tracker receives every feed type and action, while only the chosen requestTypes are
        // handed to the DataLoader as initial requests.
        VideoFeedLoader dataTracker = new VideoFeedLoader(FeedLoadType.values(),
            FeedAction.values());
        if (hasAudioStreamId()) {
            dataTracker.setItemInfo(audioStreamId, initItemTraceId);
        }
        dataTracker.setItems(localItems);
        dataTracker.setExtUrl(extUrl);

        DataLoader<FeedData> dataLoader = new DataLoader<>(dataTracker
            , this
            , requestTypes.toArray(new DataRequestType[requestTypes.size()])
            , FeedAction.values());
        return dataLoader;
    }

    private boolean hasExtUrl() {
        return !TextUtils.isEmpty(extUrl);
    }

    private boolean hasLocalItems() {
        return localItems != null && localItems.size() > 0;
    }

    @Override
    protected boolean isPreloadInViewPager() {
        return false;
    }

    /**
     * Statistics path string derived from psrcInfo; the adapter, the comment dialog and share
     * reports use it.
     */
    @Override
    protected String getPsrc() {
        return PsrcUtils.resolve(psrcInfo).getPsrc();
    }

    @Override
    public boolean isNeedSwipeBack() {
        return true;
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    /**
     * Reuses one LoadingDialog, which touches outside it do not cancel, and dismisses it first if
     * it is visible before showing it with the new message.
     */
    private void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity(), 1);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Like the other argument patchers, this affects only the next readArguments call, which sets
     * completionItem to true anyway.
     */
    public void markCompletionItem() {
        Bundle arguments = getArguments();
        if(arguments == null) {
            return;
        }
        arguments.putBoolean(KEY_COMPLETION_ITEM, true);
    }

    /**
     * publishResult makes onCreate skip the guide setup, and makes startLoad disable load-more and
     * offer to share the first local item.
     */
    public void markPublished() {
        Bundle arguments = getArguments();
        if(arguments == null) {
            return;
        }

        // 标记为发表界面跳转过来
        arguments.putBoolean(KEY_PUBLISH_RESULT, true);
    }

    /**
     * readArguments reads this value and setupAdapter passes it to the adapter through setRid.
     */
    public void setCategoryId(long categoryId) {
        Bundle arguments = getArguments();
        if(arguments == null) {
            return;
        }
        arguments.putLong(KEY_CATEGORY_ID, categoryId);
    }

    /**
     * Only with a non-empty list: releases the adapter and jumps to the first item.
     */
    public void resetToTop() {
        ImmerseListAdapter adapter = getAdapter();
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0 && recyclerView != null) {
            adapter.release();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Must be called before onCreate, because it decides whether guide state is read, whether a
     * title view is used and whether Resume turns the status bar text white.
     */
    public void setUseTitleView(boolean useTitleView) {
        this.useTitleView = useTitleView;
    }

    /**
     * Order matters here: arguments are read first because createDataLoader depends on
     * audioStreamId, extUrl, localItems and initType, and init runs before any later startLoad
     * calls load.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments(getArguments());

        if (psrcInfo != null) {
            // Appends this page's label segment with NO_POSITION; a null psrcInfo stays null.
            psrcInfo = PsrcUtils.append(psrcInfo, "酷剧场短视频页", NO_POSITION);
        }

        dataLoader = createDataLoader();
        dataLoader.init();

        // With publishResult set, the guide stays off. Otherwise the first ConfigStore flag, which
        // defaults to true, turns the guide on at step 1; when that flag is false, the step
        // becomes 2 and the praise-guide flag decides instead.
        if (useTitleView) { // 初始化引导信息
            if (publishResult) {
                needPublishTip = false;
            } else {
                showGuide = ConfigStore.getBoolean("audio_stream", "key_audio_stream_list_guide", true);
                if(!showGuide) {
                    guideStep = 2;

                    showGuide = ConfigStore.getBoolean("audio_stream", "key_audio_stream_list_praise_guide", true);
                }
            }

            needFavTip = false;
        }

        // Attached for the fragment's whole life; onDestroy detaches the same three listeners.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_COMMENT, commentListener);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ATTENTION, attentionListener);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_AUDIOSTREAM, audioStreamListener);
    }

    /**
     * Inflates the list with its tip banner and guide overlay; both overlays start hidden.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, String src) {
        View contentView = inflater.inflate(R.layout.fragment_audio_stream_list,
            getContentContainer(), false);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);

        topTipView = contentView.findViewById(R.id.rl_top_tip);
        guideView = contentView.findViewById(R.id.fl_guide);

        bottomGuideView = (LottieAnimationView) contentView.findViewById(R.id.iv_guide_bom);

        middleGuideView = (LottieAnimationView) contentView.findViewById(R.id.iv_guide_middle);
        middleGuideView.setImageAssetsFolder("lottie/immerse/middle/images/");
        middleGuideView.setAnimation("lottie/immerse/middle/data.json");

        bottomGuideView.setImageAssetsFolder("lottie/immerse/bom/images/");
        bottomGuideView.setAnimation("lottie/immerse/bom/data.json");

        // With the guide on, the middle animation is a square whose side is the shorter screen
        // side, and the bottom one is that width by 0.58 of it. For a 1080 by 2340 screen that
        // gives 1080 by 1080 and 1080 by 626.
        if (showGuide) {
            ViewGroup.LayoutParams layoutParams = middleGuideView.getLayoutParams();
            int realSize = Math.min(DisplayUtils.screenWidth, DisplayUtils.screenHeight);
            layoutParams.width = realSize;
            layoutParams.height = realSize;
            middleGuideView.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams parameter = bottomGuideView.getLayoutParams();
            parameter.width = realSize;
            parameter.height = (int) (realSize * 0.580F);
            bottomGuideView.setLayoutParams(parameter);
        }
        guideView.setVisibility(View.GONE);
        topTipView.setVisibility(View.INVISIBLE);
        // Closing by hand hides the banner and passes on the tip held by the current auto-hide
        // timer, if there is one.
        contentView.findViewById(R.id.iv_tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTopTip(autoHideTimer != null ? autoHideTimer.tipCallback : null);
            }
        });

        // Each click moves the guide one step; see guideStep.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideStep == GUIDE_STEP_THREE) {
                    guideView.setVisibility(View.GONE);
                    if (getAdapter() != null) {
                        getAdapter().scheduleAutoPlay();
                    }
                } else if (guideStep == 1) {
                    showMiddleGuide();
                } else if (guideStep == 2) {
                    showBottomGuide();
                }
            }
        });

        return contentView;
    }

    /**
     * Returns false without showing anything while the banner is sliding in or already visible, so
     * callers queue the tip in pendingTips. On success the tip binds its text, the slide-in
     * starts, and any previous timer is cancelled before a new 3000 ms auto-hide timer starts.
     */
    private boolean showTopTip(TipCallback tipCallback) {

        // Built once, with a start offset of minus the banner height read at this first call.
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(topTipView, "translationY",
                -topTipView.getHeight(), 0);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    topTipView.setVisibility(View.VISIBLE);
                }

            });
        }

        // 动画运行中或提示已显示时，消息留待后续显示
        if(showAnimator.isRunning() || topTipView.getVisibility() == View.VISIBLE) {
            return false;
        }

        if(tipCallback != null) {
            tipCallback.bindTipView(topTipView);
        }

        showAnimator.start();

        if(autoHideTimer != null) {
            autoHideTimer.cancelAutoHide();
        }
        // 自动隐藏提示
        autoHideTimer = new AutoHideTimer(tipCallback);
        autoHideTimer.startTimer();

        return true;
    }

    /**
     * Advances guideStep before the null check, then shows the bottom animation and hides the
     * middle one.
     */
    private void showBottomGuide() {
        guideStep++;
        if (guideView == null) {
            return;
        }
        guideView.setVisibility(View.VISIBLE);
        middleGuideView.setVisibility(View.GONE);
        bottomGuideView.setVisibility(View.VISIBLE);
        if (!bottomGuideView.isAnimating()) {
            bottomGuideView.playAnimation();
        }
    }

    /**
     * Advances guideStep before the null check, then shows the middle animation and hides the
     * bottom one.
     */
    private void showMiddleGuide() {
        guideStep++;
        if (guideView == null) {
            return;
        }
        guideView.setVisibility(View.VISIBLE);
        bottomGuideView.setVisibility(View.GONE);

        middleGuideView.setVisibility(View.VISIBLE);
        if (!middleGuideView.isAnimating()) {
            middleGuideView.playAnimation();
        }
    }

    /**
     * Returns early while a slide-out is already running; otherwise starts it and cancels the
     * auto-hide timer. When the slide-out ends, the banner becomes invisible, the tip is closed
     * and a queued tip is shown.
     */
    private void hideTopTip(TipCallback tipCallback) {
        if (showAnimator != null) {
            showAnimator.cancel();//必须要取消掉
        }

        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(topTipView, "translationY", topTipView.getTranslationY(),
                -topTipView.getHeight());
            // This listener is attached once, when hideAnimator is built, and keeps the
            // tipCallback passed to that first call.
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    topTipView.setVisibility(View.INVISIBLE);

                    if(tipCallback != null) {
                        tipCallback.close();
                    }

                    // pendingTips is filled by addPublishTip and addFavTip when the banner is
                    // busy. Taking from the end means the most recently queued tip shows first: a
                    // publish tip queued before a like tip shows after it.
                    if(pendingTips.size() > 0) {
                        // 展示消息队列后面的消息
                        TipCallback nextTip = pendingTips.remove(pendingTips.size() - 1);
                        showTopTip(nextTip);
                    }
                }
            });
        }

        if (hideAnimator.isRunning()) {
            return;
        }
        hideAnimator.start();

        if(autoHideTimer != null) {
            autoHideTimer.cancelAutoHide();
        }
    }

    /**
     * Returns null before the content view exists or before setupAdapter has set an adapter on the
     * RecyclerView.
     */
    private ImmerseListAdapter getAdapter() {
        if (recyclerView == null) {
            return null;
        }
        final ImmerseListAdapter immerseListAdapter = (ImmerseListAdapter) recyclerView.getAdapter();
        return immerseListAdapter;
    }

    /**
     * Listener the adapter calls for each item it lands on; setupAdapter attaches it only when
     * completionItem is true.
     */
    private final ImmerseListAdapter.ViewHolderDecorator.OnItemSelectedListener itemDecorator = new ImmerseListAdapter.ViewHolderDecorator.OnItemSelectedListener() {

        // Keeps the end-of-section toast to one showing for the life of this listener, which lasts
        // as long as the fragment.
        private boolean toastShown;
        private void maybeShowSectionTip(int position) {
            if(toastShown) {
                return;
            }
            // 提示信息打印
            if(loadTrigger.pageData != null && loadTrigger.pageData.getSection() != null) {
                BaseOnlineSection section = loadTrigger.pageData.getSection();
                if(section instanceof AudioStreamSection) {
                    AudioStreamSection streamSection = (AudioStreamSection) section;
                    // Example: a total count of 20 gives a size of 19, so the toast appears once
                    // the selected position reaches 19, and only if the section's end tip is
                    // non-empty.
                    int size = streamSection.getTotalCount() - 1;
                    String footerText = streamSection.getEndTip();
                    if(!(size <= position && !TextUtils.isEmpty(footerText))) {
                        return;
                    }
                    ToastUtils.showLong(footerText);
                    toastShown = true;
                }
            }
        }

        @Override
        public void onItemSelected(final BaseQukuItem item, int position) {

            if(item == null) {
                return ;
            }

            if(dataLoader == null) {
                return;
            }
            if(isDestroyedOrDetached()) {
                return;
            }

            maybeShowSectionTip(position);

            // Stream items are announced to AUDIOSTREAM observers on every selection, before the
            // creator-name check.
            if(item instanceof AudioStreamInfo) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_AUDIOSTREAM, new ObserverCenter.ObserverCallback<AudioStreamListener>() {
                    @Override
                    public void call() {
                        ob.onAudioStreamShow((AudioStreamInfo) item);
                    }
                });
            }

            // Only items with a missing creator name trigger a GET_ITEM_INFO request by id;
            // onActionSuccess replaces the item with the result.
            if(!ItemUtils.isCreatorNameMissing(item)) {
                return;
            }
            final DataAction getItemInfo = FeedAction.GET_ITEM_INFO;
            final long id = item.getId();
            Bundle args = new Bundle();
            args.putLong("key_id", id);
            dataLoader.request(getItemInfo, args);
        }
    };

    /**
     * Turns global comment events into local loader actions; the results come back as
     * LOCAL_PLUS_COMMENT or LOCAL_DEC_COMMENT in onActionSuccess, which updates the item with that
     * target id and digest.
     */
    private final CommentListener commentListener = new CommentListenerAdapter() {

        // Events are handled only while attached, with a loader present, and when the digest
        // string equals "122"; any other digest is ignored.
        private boolean shouldSkip(String digest) {
            if(isDestroyedOrDetached()) {
                return true;
            }
            if(dataLoader == null) {
                return true;
            }

            if(!"122".equals(digest)) {
                return true;
            }
            return false;
        }

        @Override
        public void onSendCommentSuccess(String fragmentPsrc, long targetId, long mentionId, CommentInfo comment) {
            if(shouldSkip(fragmentPsrc)) {
                return;
            }
            Bundle args = new Bundle();
            args.putLong("key_id", targetId);
            args.putString("key_item_digest", fragmentPsrc);
            dataLoader.request(FeedAction.LOCAL_PLUS_COMMENT, args);
        }

        @Override
        public void onDeleteCommentSuccess(long targetId, long commentId, String fragmentPsrc, long audioStreamId) {
            if(shouldSkip(fragmentPsrc)) {
                return;
            }
            Bundle args = new Bundle();
            args.putLong("key_id", targetId);
            args.putString("key_item_digest", fragmentPsrc);
            dataLoader.request(FeedAction.LOCAL_DEC_COMMENT, args);
        }

        // Passes "122" itself, so only the lifecycle and loader checks can suppress the error
        // toast.
        @Override
        public void onLikeClickError(long tid, int sft, String message) {
            if(shouldSkip("122")) {
                return;
            }

            ToastUtils.show(message);
        }


        @Override
        public void onLikeClickSuccess(long tid, int sft, boolean isLike) {
        }

    };

    /**
     * Set in ListLoadTrigger.trigger when the initial load fails with 1001 while local items are
     * shown.
     */
    private boolean wifiLimitShown = false;

    /**
     * Routes each finished action. MORE and MORE_WITH_EXT_URL append a page and mark load-more
     * complete or ended. GET_MUSIC closes the progress dialog. The two local comment actions
     * update one item by target id and digest. GET_ITEM_INFO swaps in the completed item, and
     * GET_MUSIC_COVER updates a cover by album rid. LIKE changes nothing here.
     */
    @Override
    public void onActionSuccess(DataAction requestItem, FeedData data) {
        if(isDestroyedOrDetached()) {
            return;
        }
        ImmerseListAdapter adapter = getAdapter();
        if(adapter == null) {
            return;
        }

        if(requestItem.getId() == FeedAction.MORE.getId() || requestItem.getId() == FeedAction.MORE_WITH_EXT_URL.getId()) {
            adapter.addData(data.getItems());
            if(data.hasMoreItems()) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        } else if(requestItem.getId() == FeedAction.LIKE.getId()) {
            // 点赞成功无需处理
        } else if(requestItem.getId() == FeedAction.GET_MUSIC.getId()) {
            // When no progress dialog is showing, the GET_MUSIC result is ignored.
            if(!isProgressShowing()) {
                return;
            }
            dismissProgressDialog();
        } else if(requestItem.getId() == FeedAction.LOCAL_PLUS_COMMENT.getId()) {
            adapter.updateComment(data.getCommentTargetId(), data.getCommentDigest());
        } else if(requestItem.getId() == FeedAction.LOCAL_DEC_COMMENT.getId()) {
            adapter.updateComment(data.getCommentTargetId(), data.getCommentDigest());
        } else if(requestItem == FeedAction.GET_ITEM_INFO) {
            final BaseQukuItem item = data.getSelectedItem();
            adapter.replaceItem(item);
            // Only a fragment marked visible in its pager announces the completed item to
            // AUDIOSTREAM observers.
            if(visibleInPager && item instanceof AudioStreamInfo) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_AUDIOSTREAM, new ObserverCenter.ObserverCallback<AudioStreamListener>() {
                    @Override
                    public void call() {
                        ob.onAudioStreamShow((AudioStreamInfo) item);
                    }
                });
            }
        } else if(requestItem == FeedAction.GET_MUSIC_COVER) {
            adapter.updateMusicCoverUrl(data.getAlbumRid());
        }
    }

    /**
     * Handles each action first, then shows a shared toast unless the branch turned it off.
     * Example: a MORE failure with 1005 marks load-more failed and shows the "网络连接错误" toast; with
     * 1001 it shows list_onlywifi; with 1006 it shows nothing outside debug builds.
     */
    @Override
    public void onActionError(DataAction requestItem, int errorCode, Bundle args) {
        if(isDestroyedOrDetached()) {
            return;
        }

        boolean needToast = true;
        if(requestItem.getId() == FeedAction.MORE.getId() || requestItem.getId() == FeedAction.MORE_WITH_EXT_URL.getId()){
            ImmerseListAdapter adapter = getAdapter();
            if(adapter != null) {
                adapter.loadMoreFail();
            }
        } else if(requestItem.getId() == FeedAction.LIKE.getId()) {
            ImmerseListAdapter adapter = getAdapter();
            if(adapter != null && args != null) {
                // canLike sent the item under key_item, so the adapter redraws that item's
                // favourite state from the copy carried with the request.
                final BaseQukuItem item = (BaseQukuItem) args.getSerializable("key_item");
                if(item != null) {
                    List<BaseQukuItem> updatedItems = new ArrayList<>();
                    updatedItems.add(item);
                    adapter.refreshFavorite(updatedItems);
                }
            }
        } else if(requestItem.getId() == FeedAction.GET_MUSIC.getId()) {
            // 音乐获取错误处理
            if(!isProgressShowing()) {
                // With no progress dialog showing, the method ends here and skips both the shared
                // toast and the debug toast.
                return;
            }
            dismissProgressDialog();
            // musicAction picks the follow-up: the comment action still opens the comment dialog
            // without music, and adding to a list shows vip_copyright_play_tips_forsimplesong for
            // error 1006.
            if(musicAction == MUSIC_ACTION_COMMENT) {
                showCommentDialog(null);
            } else if(musicAction == MUSIC_ACTION_ADD_TO_LIST) {
                if(errorCode == 1006) {
                    ToastUtils.showRes(R.string.vip_copyright_play_tips_forsimplesong);
                }
            }
        } else if(requestItem == FeedAction.GET_ITEM_INFO) {
            // Failures of background item completion, hot comments and covers stay silent.
            needToast = false;
        } else if(requestItem == FeedAction.GET_GOD_HOT_COMMENT) {
            needToast = false;
        } else if(requestItem == FeedAction.GET_MUSIC_COVER) {
            needToast = false;
        }

        if(needToast) {
            if (errorCode != 1006 && errorCode != 1001) {
                ToastUtils.show("网络连接错误");
            }
            if (errorCode == 1001) {
                ToastUtils.showRes(R.string.list_onlywifi);
            }
        }

        // Debug builds add a toast naming the action id for 1006.
        if(AppInfo2.debuggable) {
            if(errorCode == 1006) {
                ToastUtils.show("ACTION:" + requestItem.getId() + " - 服务器返回错误");
            }
        }
    }

    /**
     * Keeps only the latest error code; once any code is recorded, trigger takes the error path
     * even if another initial request succeeded.
     */
    @Override
    public void onLoadError(DataRequestType requestType, int errorCode) {
        if(isDestroyedOrDetached()) {
            return;
        }
        loadTrigger.triggerCode = errorCode;
        loadScheduler.countDown();
    }

    /**
     * Each success overwrites pageData, so with two initial requests the last one to finish
     * supplies the data that populateList reads.
     */
    @Override
    public void onLoadSuccess(DataRequestType requestType, FeedData data) {
        if(isDestroyedOrDetached()) {
            return;
        }
        loadTrigger.pageData = data;
        loadScheduler.countDown();
    }

    @Override
    public void onStateChanged(DataLoadListener.State state) {
    }

    /**
     * Pauses video and the tip timer, and sets paused so that an adapter built while paused does
     * not autoplay.
     */
    @Override
    public void Pause() {
        super.Pause();
        paused = true;
        StatusBarHelper.resetStatusBarTextColor(getActivity());
        ImmerseListAdapter adapter = getAdapter();
        if(adapter != null) {
            adapter.pauseVideo("NBQH");
        }
        if(autoHideTimer != null) {
            autoHideTimer.pauseTimer();
        }
    }

    /**
     * Clears paused, whitens the status bar text only when the title view is used, and resumes
     * video and the tip timer.
     */
    @Override
    public void Resume() {
        super.Resume();
        paused = false;
        if(useTitleView) {
            StatusBarHelper.setStatusBarTextColorWhite(getActivity());
        }
        ImmerseListAdapter adapter = getAdapter();
        if(adapter != null) {
            adapter.resumeVideo();
        }
        if(autoHideTimer != null) {
            autoHideTimer.resumeTimer();
        }
    }

    public void setPsrcInfo(PsrcInfo psrcInfo) {
        this.psrcInfo = psrcInfo;
    }

    /**
     * A single shared instance. onShareClicked and the publish flow set shareItem, and
     * onShareClicked also sets shareTaskPosition, before a share starts; while shareItem is null,
     * onFinish does nothing.
     */
    private class ShareResultListener implements OnShareEventListener {

        private AudioStreamInfo shareItem = null;
        private int shareTaskPosition;

        @Override
        public void onFinish(int err) {
            if(shareItem == null) {
                return ;
            }
            int code = 0;
            // Maps the share result to a report code: 1 to 1, 2 to 2, 3 to 5, 5 to 3 and 6 to 4;
            // any other value leaves 0 and nothing is reported.
            switch (err) {
                case 1:
                    code = 1;
                    break;
                case 2:
                    code = 2;
                    break;
                case 3:
                    code = 5;
                    break;
                case 5:
                    code = 3;
                    break;
                case 6:
                    code = 4;
                    break;
            }
            if(code > 0) {
                // The report carries a path string built from getPsrc, the "80$" plus item id
                // segment and the share label, together with a PsrcInfo holding the same segments
                // at positions shareTaskPosition and 4.
                final PsrcInfo sendPsrc = PsrcUtils.append(psrcInfo, "80$"+ shareItem.getId(), shareTaskPosition);
                StatReporter.reportEvent("NTS_SHARE", shareItem.getName(), shareItem.getId(), 80
                    , code, getPsrc() + "->" + "80$"+ shareItem.getId() + "->" + "分享", PsrcUtils.append(sendPsrc, "分享", 4));
            }
        }

        @Override
        public void onCancel() {

        }
    }

    private final ShareResultListener shareListener = new ShareResultListener();

    /**
     * Ignores non-stream items; otherwise stores the item and opens the comment dialog with its
     * related music.
     */
    private void setSelectedItem(final BaseQukuItem item, CommentInfo commentInfo) {
        if(!(item instanceof AudioStreamInfo)) {
            return;
        }
        selectedItem = item;

        showCommentDialog(((AudioStreamInfo)item).getRelatedMusic());
    }

    /**
     * Needs both an adapter and a selected item; pendingComment is passed along once and then
     * cleared.
     */
    private void showCommentDialog(MusicInfo info) {
        final ImmerseListAdapter adapter = getAdapter();
        if(adapter == null) {
            return;
        }
        if(selectedItem == null) {
            return;
        }
        // 评论弹窗
        JumperUtils.jump2VideoCommentDialogFragment(selectedItem, getPsrc(), psrcInfo, pendingComment, new AudioCommentDialogFragment.ShowDismissListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {

            }
        });
        pendingComment = null;
    }


    /**
     * Shows the tip at once, or queues it in pendingTips when showTopTip reports the banner busy.
     */
    private void addPublishTip() {
        if (!needPublishTip) {
            return;
        }
        PublishTip publishTip = new PublishTip();
        boolean showTipSuccess = showTopTip(publishTip);
        if(!showTipSuccess) {
            pendingTips.add(publishTip);
        }
    }

    private void addFavTip() {
        if (!needFavTip) {
            return;
        }
        LikeTip likeTip = new LikeTip();
        boolean showTipSuccess = showTopTip(likeTip);
        if(!showTipSuccess) {
            pendingTips.add(likeTip);
        }
    }

    /**
     * Receives a percentage from the download progress callback; it is ignored when the dialog is
     * not showing.
     */
    private void updateDownloadProgress(int percent) {
        if(downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.setProgress(percent);
        }
    }

    /**
     * Starts playback of the item's file name through PlayLauncher with this page's psrcInfo.
     */
    private void copyItemLink(AudioStreamInfo item) {
        PlayLauncher.play(item.getFileName(), psrcInfo);
    }

    /**
     * One-shot countdown on the main thread for a single tip. Pause and Resume stop it and restart
     * it with the remaining time, and dismissTip or run hide the banner for the tip it was created
     * with.
     */
    private class AutoHideTimer implements Runnable {
        private long startTimeMillis;

        private boolean isStarted;
        private boolean isPaused;
        private boolean isFinished;
        private long elapsedMillis = 0L;

        private final Handler handler = new Handler(Looper.getMainLooper());

        private TipCallback tipCallback;

        private static final int AUTO_HIDE_DELAY = 3000; // 延迟3000毫秒

        private AutoHideTimer(TipCallback tipCallback) {
            this.tipCallback = tipCallback;
        }

        /**
         * Guarded by isStarted, so each timer starts only once; showTopTip creates a new timer for
         * each tip.
         */
        private void startTimer() {
            if(isStarted) {
                return;
            }

            isPaused = false;
            isFinished = false;
            isStarted = true;
            startTimeMillis = System.currentTimeMillis();
            handler.postDelayed(this, AUTO_HIDE_DELAY);
        }

        /**
         * Records the time since start only while elapsedMillis is 0, so a second pause before a
         * resume keeps the first reading.
         */
        private void pauseTimer() {
            if(isFinished) {
                return;
            }
            isPaused = true;
            if(elapsedMillis == 0L) {
                long currentMillis = System.currentTimeMillis();
                elapsedMillis = currentMillis - startTimeMillis;
            }

            handler.removeCallbacks(this);
        }

        /**
         * Example: paused 1200 ms after start, resume posts the remaining 1800 ms and clears
         * elapsedMillis; if 3000 ms or more had passed, the tip is hidden at once.
         */
        private void resumeTimer() {
            if(isFinished) {
                return;
            }
            isPaused = false;
            long elapsed = AUTO_HIDE_DELAY - elapsedMillis;
            if(elapsed > 0L) {
                handler.postDelayed(this, elapsed);
                elapsedMillis = 0L;
            } else {
                // 倒计时结束
                dismissTip();
            }
        }

        private void dismissTip() {
            isPaused = true;
            isFinished = true;
            handler.removeCallbacks(this);
            hideTopTip(tipCallback);
        }

        /**
         * Stops the countdown without hiding the banner; used when a new tip takes over, when the
         * banner is hidden by other means, and on view teardown.
         */
        private void cancelAutoHide() {
            isPaused = true;
            isFinished = true;
            handler.removeCallbacks(this);
        }

        /**
         * Marks the timer finished first, so later pause and resume calls return early; a paused
         * timer does not hide the banner.
         */
        @Override
        public void run() {
            isFinished = true;
            if(isPaused) {
                return;
            }
            hideTopTip(tipCallback);
        }
    }

    /**
     * bindTipView fills the banner before it slides in, and close runs after the slide-out ends.
     */
    public interface TipCallback {
        void bindTipView(View view);

        void close();
    }

    private class PublishTip implements TipCallback {

        @Override
        public void bindTipView(View view) {
            TextView viewById = (TextView) view.findViewById(R.id.tv_tip1);
            viewById.setText("已发布的音乐片段在：");
        }

        /**
         * Turns the publish tip off and stores false under key_as_publish_tip.
         */
        @Override
        public void close() {
            needPublishTip = false;
            ConfigStore.setBoolean("audio_stream", "key_as_publish_tip", needPublishTip, false);
        }
    }

    private class LikeTip implements TipCallback {

        @Override
        public void bindTipView(View view) {
            TextView textView = (TextView) view.findViewById(R.id.tv_tip1);
            textView.setText("赞过的音乐片段在：");
        }

        /**
         * Turns the like tip off and stores false under key_as_fav_success_tip.
         */
        @Override
        public void close() {
            needFavTip = false;
            ConfigStore.setBoolean("audio_stream", "key_as_fav_success_tip", needFavTip, false);
        }
    }

    /**
     * Clears pending comment state, detaches the three observers attached in onCreate, destroys
     * the loader and then calls KwPlayerViewManager.resumePlayIfPaused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioCommentDialogFragment.clearPending();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_COMMENT, commentListener);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ATTENTION, attentionListener);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_AUDIOSTREAM, audioStreamListener);

        if (dataLoader != null) {
            dataLoader.destroy();
        }

        KwPlayerViewManager.resumePlayIfPaused();
    }

    @Override
    protected boolean isUseTitleView() {
        return this.useTitleView;
    }

    /**
     * Releases the adapter and stops the timer and both animators before the base class drops the
     * views, so no delayed hide or animation runs on a detached banner.
     */
    @Override
    public void onDestroyView() {
        final ImmerseListAdapter adapter = getAdapter();
        if(adapter != null) {
            adapter.release();
        }
        if(autoHideTimer != null) {
            autoHideTimer.cancelAutoHide();
        }

        if(showAnimator != null) {
            showAnimator.cancel();
        }

        if(hideAnimator != null) {
            hideAnimator.cancel();
        }

        super.onDestroyView();
    }

    /**
     * A fragment marked visible in its pager only pauses video when hidden; otherwise the adapter
     * is released.
     */
    @Override
    protected void onInVisibleInViewPager() {
        super.onInVisibleInViewPager();
        if(visibleInPager) {
            final ImmerseListAdapter adapter = getAdapter();
            if(adapter != null) {
                adapter.pauseVideo("NBQH");
            }
        } else {
            final ImmerseListAdapter adapter = getAdapter();
            if(adapter != null) {
                adapter.release();
            }
        }
    }

    /**
     * Back is offered first to KwBaseVideoPlayer, other keys to the adapter; anything left
     * unhandled goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            boolean handled = KwBaseVideoPlayer.handleBackPress();
            if(handled) {
                return true;
            }
        } else {
            final ImmerseListAdapter adapter = getAdapter();
            if(adapter != null) {
                if(adapter.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces any earlier adapter with a new one over data. Load-more requests use
     * MORE_WITH_EXT_URL when an extra URL is set and MORE otherwise, and their pages come back
     * through onActionSuccess.
     */
    private void setupAdapter(List<BaseQukuItem> data, boolean loadMoreEnabled) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        ImmerseListAdapter adapter = new ImmerseListAdapter(data, getPsrc(), recyclerView);
        ImmerseListAdapter.ViewHolderDecorator.PrefetchPagerStrategy pagerBehavior = new ImmerseListAdapter.ViewHolderDecorator.PrefetchPagerStrategy();
        adapter.setPagerBehavior(pagerBehavior);
        adapter.setRid(this.categoryId);
        adapter.setListener(this.psrcInfo);

        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener(){
            @Override
            public void onLoadMoreRequested() {
                if(hasExtUrl()) {
                    dataLoader.request(FeedAction.MORE_WITH_EXT_URL, null);
                } else {
                    dataLoader.request(FeedAction.MORE, null);
                }
            }
        }, recyclerView);
        adapter.setEnableLoadMore(loadMoreEnabled);
        adapter.setStreamListener(new ItemActionCallback());

        if(completionItem) {
            adapter.setSelectListener(itemDecorator);
        }

        // A list built while the fragment is paused starts with video paused instead of scheduling
        // autoplay.
        if(paused) {
            adapter.pauseVideo("NBQH");
        } else {
            adapter.scheduleAutoPlay();
        }
    }

    /**
     * Row-button callbacks from the adapter; actions not overridden here fall back to
     * NoOpActionListener.
     */
    private class ItemActionCallback extends AudioStreamHolder.NoOpActionListener {

        /**
         * A positive artist id takes precedence; otherwise the creator's user id selects the
         * personal page.
         */
        @Override
        public void onCreatorClicked(BaseQukuItem item) {
            if(item == null || item.getCreatorInfo() == null) {
                return;
            }
            final CreatorInfo creatorInfo = item.getCreatorInfo();
            PersonalIdInfo info = new PersonalIdInfo();
            if(creatorInfo.getArtistId() > 0) {
                info.setArtistId(creatorInfo.getArtistId());
            } else {
                info.setToUserId(creatorInfo.getUserId());
            }

            LoginHelper.jumpToPersonalPage(psrcInfo, info);
        }

        /**
         * Returns false, blocking the like, when there is no network, nobody is logged in, or the
         * item is not a stream item. The LIKE request carries the item and key_like_status, which
         * is 1 when the item is already favourited and 0 when it is not.
         */
        @Override
        public boolean canLike(BaseQukuItem item) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.showLong(getContext().getString(R.string.network_no_available));
                return false;
            }

            if (checkLogin(R.string.login_to_praise)) {
                return false;
            }

            if(!(item instanceof AudioStreamInfo)) {
                return false;
            }

            // The like tip is offered only when liking an item that is not yet a favourite.
            if(!item.getFeedFavorite()) {
                addFavTip();
            }

            if(dataLoader != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_item", item);
                bundle.putInt("key_like_status", item.getFeedFavorite() ? 1 : 0);
                dataLoader.request(FeedAction.LIKE, bundle);
            }
            return true;
        }

        /**
         * An already-followed creator gets a confirm dialog, and false is returned. Otherwise,
         * after the network and login checks, the follow request is sent and true is returned.
         */
        @Override
        public boolean onFollowClicked(final BaseQukuItem item) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.showLong(getContext().getString(R.string.network_no_available));
                return false;
            }

            CreatorInfo creatorInfo = item.getCreatorInfo();
            if(creatorInfo.isFollowed()) {
                showFollowDialog(creatorInfo);
            } else {
                // 关注/取消关注
                if(checkLogin(R.string.login_page_tip)) {
                    return false;
                }
                followCreator(creatorInfo, false);
                return true;
            }
            return false;
        }

        /**
         * Passes !needFollow on: true from the follow path and false from the confirm dialog.
         * attentionListener receives the result.
         */
        private void followCreator(CreatorInfo info, boolean needFollow) {
            PersonalIdInfo idInfo = new PersonalIdInfo();
            if(info.getArtistId() > 0) {
                idInfo.setArtistId(info.getArtistId());
            } else {
                idInfo.setToUserId(info.getUserId());
            }

            FollowActions.followOrUnfollow(!needFollow, idInfo, psrcInfo);
        }

        /**
         * Confirm dialog shown before acting on an already-followed creator; OK calls
         * followCreator with needFollow true.
         */
        private void showFollowDialog(final CreatorInfo info) {
            if (isDestroyedOrDetached()) {
                return;
            }

            KwDialog dialog = new KwDialog(getActivity(), 0);
            dialog.setOnlyMessage(R.string.attention_tips);
            dialog.setCancelBtn(getString(R.string.cancel), null);
            dialog.setOkBtn(getString(R.string.ensure),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        followCreator(info, true);
                    }
                });

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        /**
         * setSelectedItem runs before the null and login checks, so the comment dialog can open
         * even when the reply input is not shown afterwards.
         */
        @Override
        public void onCommentReply(BaseQukuItem item, CommentInfo info) {

            // 评论操作调用弹窗
            setSelectedItem(item, info);

            if(item == null) {
                return;
            }
            if(checkLogin(R.string.login_page_tip)) {
                return;
            }

            AudioCommentDialogFragment.showCommentInput(info, item.getId(), item.getDigest(),
                                                      getPsrc(), getFragmentManager());
        }

        /**
         * Returns true, after sending the user to login with the given message, when nobody is
         * logged in; callers stop on true.
         */
        private boolean checkLogin(int msgId) {
            int loginStatus = UserManager.getUserMgr().getLoginStatus();
            if (loginStatus == UserInfo.STATUS_NOT_LOGIN) {
                LoginJumperUtils.jumpToLoginWithToast(UserInfo.LOGIN_FROM_DEFAULT, msgId, null);
                return true;
            }
            return false;
        }

        /**
         * Checks the network before opening the comment dialog for the item.
         */
        @Override
        public void onCommentClicked(BaseQukuItem item) {
            // 评论操作调用弹窗
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.showLong(getContext().getString(R.string.network_no_available));
                return;
            }

            setSelectedItem(item, null);
        }

        /**
         * Likes or unlikes the item's hot comment, not the item itself, and does nothing when
         * there is none.
         */
        @Override
        public void onLikeClicked(BaseQukuItem item) {
            if(!(item instanceof AudioStreamInfo)) {
                return;
            }
            CommentInfo hotComment = ((AudioStreamInfo) item).getHotComment();
            if(hotComment == null) {
                return;
            }

            String userName = UserManager.getUserMgr().getUserInfo().getUserName();
            int uid = UserManager.getUserMgr().getCurrentUserId();
            // The cast to int keeps only the low 32 bits of the item id.
            int cid = (int) item.getId();
            boolean likeTag = !hotComment.isIs_like();

            //调用点赞或取消点赞操作
            UserManager.getCommentMgr().likeClick(userName, uid, cid, likeTag, hotComment.getDigest(), hotComment.getSid(), null);
        }

        /**
         * Sharing starts only after WifiLimitHelper's dialog confirms; the shared listener is
         * pointed at this item and position first, so onFinish reports this one.
         */
        @Override
        public void onShareClicked(final BaseQukuItem item, final int position) {
            // 分享
            if(!(item instanceof AudioStreamInfo)) {
                return;
            }

            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                @Override
                public void onClickConnnet() {
                    shareListener.shareItem = (AudioStreamInfo) item;
                    shareListener.shareTaskPosition = position;
                    shareItem(item, shareListener, downloadCallback);
                }

            });
        }

        @Override
        public void onOpenPlayPage(BaseQukuItem item) {
            copyItemLink((AudioStreamInfo) item);
        }

        @Override
        public void onPlayClicked(BaseQukuItem item) {
            if(!(item instanceof AudioStreamInfo)) {
                return;
            }
            copyItemLink((AudioStreamInfo)item);
        }
    }

    /**
     * Non-stream items and items whose hasLyric() is true are not shared; otherwise Share receives
     * the listener for results and downloadCallback for downloads.
     */
    private void shareItem(BaseQukuItem item, OnShareEventListener shareEventListener,
        AudioStreamPlug.AudioStreamDownloadCallback downloadCallback) {

        if(!(item instanceof AudioStreamInfo)) {
            return;
        }
        final AudioStreamInfo updated = (AudioStreamInfo) item;
        if(updated.hasLyric()) {
            return;
        }
        Share.shareAudioStreamInfo(updated, getActivity(), shareEventListener, downloadCallback);
    }

    /**
     * Starts the download through DiscoverUtils; each UI step from the delegate callbacks is
     * posted through ObserverCenter.runOnMain.
     */
    private final AudioStreamPlug.AudioStreamDownloadCallback downloadCallback = new AudioStreamPlug.AudioStreamDownloadCallback() {
        @Override
        public void startDownload(final AudioStreamInfo item) {
            DiscoverUtils.startDownloadAudioStream(item, getContext(), new DownloadDelegate() {

                @Override
                public void DownloadDelegate_Finish(int taskId, DownloadDelegate.ErrorCode arg1, String arg2) {
                    ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task2() {

                        @Override
                        public void call() {
                            dismissDownloadDialog();
                            StatReporter.reportEvent("NTS_DOWNLOAD", item.getName(), item.getId(), 80, -1
                                , "", null);
                        }
                    });
                }

                @Override
                public void DownloadDelegate_Progress(int taskId, final int total, final int received, float arg3) {
                    AppLogger.printRaw("BaseFragmentV3", "下载进度: " + received);
                    ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            // Example: 512 of 2048 received gives 25. When total is 0, the float
                            // division yields Infinity or NaN, which cast to Integer.MAX_VALUE or
                            // 0.
                            int progress = (int) (received * 1.f / total * 100);
                            // 进度条显示
                            updateDownloadProgress(progress);
                        }
                    });
                }

                @Override
                public void DownloadDelegate_Start(int taskId, String arg1, String arg2, int arg3,
                    int arg4, int arg5, DownloadDelegate.DataSrc arg6) {
                    // The task id is stored before the dialog is shown so the dialog's dismiss
                    // listener can remove this task.
                    downloadTaskId = taskId;
                    ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            showDownloadDialog();
                        }
                    });
                }
            });
        }
    };

    /**
     * Liked and unliked events both redraw the praise state of the single item carried by the
     * event.
     */
    private final AudioStreamListener audioStreamListener = new AudioStreamListenerAdapter() {
        @Override
        public void onAudioStreamUnliked(AudioStreamInfo audioStreamInfo) {
            if(isDestroyedOrDetached()) {
                return;
            }
            final ImmerseListAdapter adapter = getAdapter();
            if(adapter == null) {
                return;
            }
            List<BaseQukuItem> items = new ArrayList<>();
            items.add(audioStreamInfo);
            adapter.refreshPraise(items);
        }

        @Override
        public void onAudioStreamLiked(AudioStreamInfo audioStreamInfo) {
            if(isDestroyedOrDetached()) {
                return;
            }
            final ImmerseListAdapter adapter = getAdapter();
            if(adapter == null) {
                return;
            }
            List<BaseQukuItem> items = new ArrayList<>();
            items.add(audioStreamInfo);
            adapter.refreshPraise(items);
        }
    };

    /**
     * Maps a follow result to the adapter: a non-zero artist id marks an artist, otherwise the
     * target user id is used, and -1 remains if reading the id throws.
     */
    private final AttentionObserver attentionListener = new AttentionObserver() {

        @Override
        public void onAttentionSuccess(boolean needFollow, PersonalIdInfo infos) {
            if(isDestroyedOrDetached()) {
                return;
            }

            final ImmerseListAdapter adapter = getAdapter();
            if(adapter == null) {
                return;
            }

            boolean isArtist = false;
            long artistOrUserId = -1L;
            if(infos.getArtistId() != 0) {
                isArtist = true;
            }
            try {
                artistOrUserId = isArtist ? infos.getArtistId() : infos.getToUserId();
            } catch (Exception e) {
                // 获取失败时保持 -1
            }
            adapter.updateRelationship(isArtist, artistOrUserId, needFollow);
        }

        @Override
        public void onAttentionFail(boolean needFollow, PersonalIdInfo infos) {
            if(isDestroyedOrDetached()) {
                return;
            }

            final ImmerseListAdapter adapter = getAdapter();
            if(adapter == null) {
                return;
            }

            boolean isArtist = false;
            long artistOrUserId = -1L;
            if(infos.getArtistId() != 0) {
                isArtist = true;
            }
            try {
                artistOrUserId = isArtist ? infos.getArtistId() : infos.getToUserId();
            } catch (Exception e) {
                // 获取失败时保持 -1
            }
            // On failure the flag is inverted, so the adapter shows the opposite of the state that
            // was requested.
            needFollow = !needFollow;
            adapter.updateRelationship(isArtist, artistOrUserId, needFollow);

        }
    };

    /**
     * Read in the GET_MUSIC error branch; onSaveInstanceState resets it to -1.
     */
    private int musicAction = -1;

    /**
     * Restarts the page with a new bundle: stops timers and animations, drops queued tips,
     * releases players, destroys the old loader, reads the new arguments, clears the content
     * container, then builds and inits a new loader and calls startLoad. readArguments must come
     * before createDataLoader because the requests come from the fields it sets.
     */
    @Override
    public void onNewIntent(Bundle bundle) {
        super.onNewIntent(bundle);

        AudioCommentDialogFragment.clearPending();
        if(bundle == null|| isDestroyedOrDetached()) {
            return;
        }

        if(autoHideTimer != null) {
            autoHideTimer.cancelAutoHide();
        }

        if(showAnimator != null) {
            showAnimator.cancel();
        }

        if(hideAnimator != null) {
            hideAnimator.cancel();
        }

        pendingTips.clear();
        if(topTipView != null) {
            topTipView.setVisibility(View.INVISIBLE);
        }

        ImmerseListAdapter adapter = getAdapter();
        if(adapter != null) {
            adapter.release();
        }

        if(dataLoader != null) {
            dataLoader.destroy();
        }

        readArguments(bundle);
        if(getContentContainer() != null) {
            getContentContainer().removeAllViews();
        }
        dataLoader = createDataLoader();
        dataLoader.init();

        // 处理列表显示
        startLoad();
    }

    /**
     * Builds a fresh scheduler and resets the trigger first. INIT_TYPE_DEFAULT then shows error
     * 1000 and stops; local items are shown right away; otherwise the loading view waits. Initial
     * requests run only when createDataLoader chose at least one.
     */
    @Override
    protected void startLoad() {
        loadScheduler = new CountedTrigger(initialRequestCount, loadTrigger);
        loadTrigger.resetState();

        if (initType == INIT_TYPE_DEFAULT) {
            showErrorView(1000);
            return;
        }
        if(hasLocalItems()) {
            showContentView();
            List<BaseQukuItem> data = new ArrayList<>();
            if (hasLocalItems()) {
                data.addAll(localItems);
            }
            setupAdapter(data, true);
            if(hasLocalItems() && getAdapter() != null) {
                int count = getAdapter().getItemCount();
                // Example: with 5 items, a playPosition of 7 scrolls to 0, while a playPosition
                // equal to the count is kept.
                if(playPosition < 0 || playPosition > count) {
                    playPosition = 0;
                }
                recyclerView.scrollToPosition(playPosition);
            }
            // Publish flow: load-more is turned off, and the first local item is offered for
            // sharing once the wifi dialog confirms; declining adds the publish tip instead.
            if (publishResult) {
                // 发表结束页
                final BaseQuickAdapter adapter = getAdapter();
                if(adapter != null) {
                    adapter.setEnableLoadMore(false);
                }
                if(!hasLocalItems()) {
                    return;
                }
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
                        if(!hasLocalItems()) {
                            return;
                        }
                        BaseQukuItem item = localItems.get(0);
                        if(!(item instanceof AudioStreamInfo)) {
                            return;
                        }
                        shareListener.shareItem = (AudioStreamInfo) item;
                        shareItem(item, shareListener, downloadCallback);
                    }

                    @Override
                    public void unClickConnet() {
                        addPublishTip();
                    }
                });
            }
        } else {
            showLoadingView();
        }
        if(initialRequestCount > 0) {
            dataLoader.load();
        }

    }

    /**
     * Resets musicAction to -1 after the base class saves state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);
        musicAction = -1;
    }

    /**
     * Transparent title bar without skin whose back button closes the page.
     */
    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        final KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_noskin_titlebar,
            container, false);
        titleBar.setBackgroundResource(R.color.transparent);
        titleBar.setStyleByThemeType(false);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                close();
            }
        });
        return titleBar;
    }

    /**
     * The base view is recoloured to match the black page; a null view is returned as it is.
     */
    @Override
    protected View onCreateOnlyWifiView(LayoutInflater inflater, ViewGroup container) {
        final View view = super.onCreateOnlyWifiView(inflater, container);
        if(view != null) {
            final KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
            tipView.setForceCDBlackBackground();
            view.setBackgroundResource(R.color.black);
        }
        return view;
    }

    /**
     * Same black recolouring as the only-wifi view, applied to the base no-network view.
     */
    @Override
    protected View onCreateNoNetView(LayoutInflater inflater, ViewGroup container) {
        final View view = super.onCreateNoNetView(inflater, container);
        if(view != null) {
            final KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
            tipView.setForceCDBlackBackground();
            view.setBackgroundResource(R.color.black);
        }
        return view;
    }


    /**
     * Same black recolouring, applied to the base no-sdcard view.
     */
    @Override
    protected View onCreateNoSdcardView(LayoutInflater inflater, ViewGroup container) {
        final View view = super.onCreateNoSdcardView(inflater, container);
        if(view != null) {
            final KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
            tipView.setForceCDBlackBackground();
            view.setBackgroundResource(R.color.black);
        }
        return view;
    }

    /**
     * Failure shows the same empty-list tip as the error view.
     */
    @Override
    protected View onCreateFailView(LayoutInflater inflater, ViewGroup container) {
        return onCreateErrorView(inflater, container);
    }

    /**
     * Paints the parent of the content container black so every state view sits on the same
     * background.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initStateViews();

        ViewParent parent;
        if(getContentContainer() != null) {
            parent = getContentContainer().getParent();
        } else {
            parent = null;
        }

        if(parent instanceof ViewGroup) {
            ((ViewGroup)parent).setBackgroundResource(R.color.black);
        }
    }

    /**
     * Only a fragment marked visible in its pager resumes video when shown again.
     */
    @Override
    protected void onVisibleInViewPager () {
        super.onVisibleInViewPager();
        if(visibleInPager) {
            final ImmerseListAdapter adapter = getAdapter();
            if(adapter != null) {
                adapter.resumeVideo();
            }
        }
    }

    public void setVisibleInPager(boolean visibleInPager) {
        this.visibleInPager = visibleInPager;
    }

    /**
     * Gathers pageData and triggerCode from onLoadSuccess and onLoadError; trigger then either
     * shows an error or calls populateList.
     */
    private class ListLoadTrigger implements CountedTrigger.LoadTrigger {

        private FeedData pageData;
        private int triggerCode = -1;

        /**
         * With local items already shown, the current audio and fetched snapshot are appended to
         * the existing adapter and load-more is enabled. With nothing fetched, the empty view
         * shows. Otherwise a new adapter is built from the current audio followed by the snapshot,
         * with load-more off only for INIT_TYPE_LOCAL_LIST.
         */
        private void populateList() {


            AudioStreamInfo currentAudio = pageData.getCurrentAudio();
            if(hasLocalItems()) {
                ImmerseListAdapter adapter = getAdapter();

                if(adapter != null && pageData.getItemsSnapshot() != null) {
                    if(currentAudio != null) {
                        adapter.addData(currentAudio);
                    }

                    adapter.addData(pageData.getItemsSnapshot());

                    adapter.setEnableLoadMore(true);
                }
            } else if(pageData.isEmpty() && pageData.getCurrentAudio() == null) {
                // 处理空列表
                showEmptyView();
            } else {
                showContentView();
                List<BaseQukuItem> data = new ArrayList<>();
                List<BaseQukuItem> itemsSnapshot = pageData.getItemsSnapshot();
                if(currentAudio != null) {
                    data.add(currentAudio);
                }
                if(itemsSnapshot != null && itemsSnapshot.size() > 0) {
                    data.addAll(itemsSnapshot);
                }

                boolean enableMore = true;
                if(initType == INIT_TYPE_LOCAL_LIST) {
                    enableMore = false;
                }
                setupAdapter(data, enableMore);
            }

            // The load-more state then follows hasMoreItems for whichever adapter is now set.
            BaseQuickAdapter adapter = getAdapter();
            if(adapter != null && adapter.isLoadMoreEnable()) {
                if (!pageData.hasMoreItems()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }


            // Opens the guide only when step 2 was reached in onCreate. Both guide flags are
            // stored as false first, and the click moves straight to the bottom animation and step
            // 3.
            if (showGuide && guideStep == 2 && guideView != null) {
                showGuide = false;
                ConfigStore
                    .setBoolean("audio_stream", "key_audio_stream_list_guide"
                        , showGuide, false);
                ConfigStore
                    .setBoolean("audio_stream", "key_audio_stream_list_praise_guide"
                        , showGuide, false);

                guideView.performClick();
            }
        }

        private void resetState() {
            triggerCode = -1;
            pageData = null;
        }

        /**
         * No data and no error counts as code 1000. 1005 always shows the "网络连接错误" toast. With
         * local items on screen, 1001 shows list_onlywifi, 1007 shows nothing and other codes show
         * the "网络连接错误" toast, so the list stays; without local items, the error view for that code
         * replaces the loading view.
         */
        @Override
        public void trigger() {
            if(pageData == null && triggerCode == -1) {
                triggerCode = 1000;
            }

            if(-1 != triggerCode) {
                if(triggerCode == 1005) {
                    ToastUtils.show("网络连接错误");
                } else if(hasLocalItems()) {
                    if(triggerCode == 1001) {
                        wifiLimitShown = true;
                        ToastUtils.showRes(R.string.list_onlywifi);
                    } else if(triggerCode != 1007) {
                        ToastUtils.show("网络连接错误");
                    }
                } else {
                    showErrorView(triggerCode);
                }
            } else {
                populateList();
            }
        }
    }
}
