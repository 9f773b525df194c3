/*
 * Runs the MV player page: a JCVideoPlayerMv on top and a ViewPager holding an MvRecommendFragment
 * and an MvCommentFragment. The comment tab title carries a running comment count. Factory methods
 * set fields directly, onAttach registers three observers that onDetach removes, and onCreateView
 * builds the pager, prepares the player, installs three static JCVideoPlayer action callbacks and
 * starts playback. An item from the MV update observer replaces mvMusic and reloads the player.
 * The back key or action type 105 leads to closeFragment, which uploads a play log built from the
 * MvPlayMusicData singleton. The window's soft-input mode is switched to resize in onCreate and
 * restored in onDestroy.
 */
package cn.zenrevik.ui.nowplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.ExtMvInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCAction;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCActionNormal;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCUserAction;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayer;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayerMv;
import cn.zenrevik.base.utils.AppEnv;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.SystemUiUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.TextFormatUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.mod.mvcache.MvPlayMusicData;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.nowplay.mv.MvCommentFragment;
import cn.zenrevik.ui.nowplay.mv.MvRecommendFragment;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.AndroidBug5497Workaround;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import app.log.AppLogger;
import app.log.BehaviorLogger;
import app.log.ListTypeHelper;
import app.core.base.log.LogDefine;
import app.log.LogUploader;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observers.MvUpdateObserver;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import app.core.mod.observers.comment.FeedCommentNumObserver;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MVFragment extends BaseFragment {

    public static final String Tag = "MVFragment";

    /**
     * Soft-input mode the window had before onCreate changed it; onDestroy writes it back.
     */
    int mOriginalSoftInputMode;
    /**
     * Copied to video.quality when non-empty, otherwise the player gets an empty quality;
     * updateMvInfo clears it whenever another MV replaces the current one.
     */
    public String mvQuality;
    private JCVideoPlayerMv video;
    private BaseQukuItem mBaseQukuItem;
    private String mVideoUrl;
    private TabAdapter mAdapter;
    private TabPageIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * Tab title to child fragment in insertion order, so TAB_NAME_REC sits at position 0 and
     * TAB_NAME_COM at position 1, the index the title-updating code rewrites.
     */
    private LinkedHashMap<CharSequence, Fragment> fragments;
    private static final String TAB_NAME_REC = "详情";
    private static final String TAB_NAME_COM = "评论";
    private View mRootView;
    /**
     * mvAction and mvActionFull are installed as static JCVideoPlayer callbacks in onCreateView,
     * so the most recently created page's callbacks are the ones in effect; onDetach nulls both
     * fields.
     */
    private JCUserAction mvAction, mvActionFull;
    private JCUserAction mvActionNormal;
    private Music mvMusic = null;
    /**
     * Set by Pause only when the player was in state 1 or 2, so that the next Resume restarts
     * playback once and clears it.
     */
    private boolean isPlaying = false;
    /**
     * Start offset passed to video.setSeek only when greater than zero.
     */
    private long mSeekLength;
	private AndroidBug5497Workaround mWorkaround = null;
    private boolean mFromFeedList;
    /**
     * isFirstVideo becomes false once the update observer swaps in another MV, which adds an extra
     * path segment to share and statistics titles; isFirstObserver confines the keyboard
     * workaround to the first Resume/Pause pair.
     */
    private boolean isFirstVideo = true, isFirstObserver = true;
    /**
     * Count shown in the comment tab title: taken from the feed item, the network reply or the
     * feed observer, and moved by one on each comment sent or deleted; stays 0 until one of these
     * arrives.
     */
    private int count;


    /**
     * Fields are assigned directly on the new instance rather than through arguments;
     * mBaseQukuItem is left null on this path.
     */
    public static MVFragment getInstance(Music mvMusic, String url, String mvQuality, long seekLength,
            boolean fromFeedList) {
        MVFragment mvFragment = new MVFragment();
        mvFragment.mvMusic = mvMusic;
        mvFragment.mvQuality = mvQuality;
        mvFragment.mVideoUrl = url;
        mvFragment.mSeekLength = seekLength;
        mvFragment.mFromFeedList = fromFeedList;
        return mvFragment;

    }

    /**
     * baseItem must be a MusicInfo, or the cast on the next statement throws ClassCastException;
     * its Music becomes mvMusic.
     */
    public static MVFragment getInstance(BaseQukuItem baseItem, String url, String mvQuality, long seekLength,
            boolean fromFeedList) {
        MVFragment mvFragment = new MVFragment();
        mvFragment.mBaseQukuItem = baseItem;
        mvFragment.mvMusic = ((MusicInfo) baseItem).getMusic();
        mvFragment.mSeekLength = seekLength;
        mvFragment.mvQuality = mvQuality;
        mvFragment.mVideoUrl = url;
        mvFragment.mFromFeedList = fromFeedList;
        return mvFragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Old cache files are cleared before any playback starts; the observers registered next
        // stay attached until onDetach.
        UserManager.getMvCacheMgr().autoClearOldCacheFiles();
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_MV_UPDATE, mvUpdateObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_FEED_COMMENT_NUM, feedCommentNumObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置界面自动上移
        mOriginalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        // The mode read on the line above has to be saved before this overwrite, or onDestroy
        // would have nothing to restore.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mvplayer, container, false);
        // Resets the shared play data so the new session's timings and end type start empty.
        MvPlayMusicData.getInstance().clean();
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        mIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        mAdapter = new TabAdapter(getChildFragmentManager());
        fragments = giveMePagerFragments();
        mAdapter.setData(fragments);
        mViewPager.setAdapter(mAdapter);
        // A limit of 1 keeps both tabs alive at once, so the comment fragment looked up by
        // hideCommentSoft exists even while the first tab is shown.
        mViewPager.setOffscreenPageLimit(1);
        mIndicator.setViewPager(mViewPager);
        // Feed entries open on the comment tab and take the count from the item without a request;
        // other entries fetch it over the network.
        if (mFromFeedList) {
            mViewPager.setCurrentItem(1, true); // 来自feed流就直接到评论
            count = mBaseQukuItem.getCommentCnt();
            updateCommentNumText();
        } else {
            requestCommentNum();
        }
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                hideCommentSoft();//切换页面时关闭评论键盘
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        video = (JCVideoPlayerMv) rootView.findViewById(R.id.mv_video);
        // Without an MV only the tabs are shown: no player setup or playback, and mRootView stays
        // null.
        if (mvMusic == null) {
            return rootView;
        }
        if (mSeekLength > 0) video.setSeek(mSeekLength);
        updateVideoMusic();
        video.setFeedVideo(mFromFeedList);
        mvAction = getJcAction();
        mvActionFull = getJcActionFull();
        mvActionNormal = getJcActionNormal();
        JCVideoPlayer.setJcUserAction(mvAction);
        JCVideoPlayer.setJcUserFullAction(mvActionFull);
        JCVideoPlayer.setNormalAction(mvActionNormal);
        video.startPlay();
        mRootView = rootView.findViewById(R.id.comment_root);
		ActivityHelper.onMvPageCreated(getActivity());
        if (AppEnv.isPaused) {
            MainActivity.getInstance().getActionBar().hide();
        }
        return rootView;
    }

    /**
     * Finds the comment fragment by its map key; the instanceof check also covers a null lookup.
     */
    private void hideCommentSoft() {
        Object f = fragments.get(TAB_NAME_COM);
        if (f instanceof MvCommentFragment) ((MvCommentFragment) f).hideSoft();
    }

    //请求评论条数只有不从 FeedList过来的加载
    private void requestCommentNum() {
        // Requests the count with type "7" and the MV rid. "total" is read only when "result"
        // equals OK ignoring case, but the title is refreshed either way. Parse errors are logged,
        // and failures are ignored, leaving the previous count.
        String url = UrlManager.getCommentNumUrl2("7", mvMusic.rid);
        SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("OK".equalsIgnoreCase(jsonObject.optString("result"))) count = jsonObject.optInt("total");
                    updateCommentNumText();
                } catch (Exception e) {
                    AppLogger.logToDebugFile(Tag, "requestCommentNum e = " + e.toString());
                }
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().setSoftInputMode(mOriginalSoftInputMode);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases every video through the static player call, and only when a player view was
        // found.
        if (video != null) {
            JCVideoPlayer.releaseAllVideos();
        }
        mvActionFull = null;
        mvAction = null;
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_MV_UPDATE, mvUpdateObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_FEED_COMMENT_NUM, feedCommentNumObserver);
        // Closes the cache proxy and cleans the shared play data again so nothing from this page
        // outlives it.
        UserManager.getMvCacheMgr().closeCacheProxyWork();
        MvPlayMusicData.getInstance().clean();
    }

    private View.OnClickListener mvDownBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A Boolean false under tag_mv_function stops with the mv_has_down toast; a missing
            // tag or true goes on. Logged-out users are sent to login with entry 7 and no download
            // starts.
            Object tag = v.getTag(R.id.tag_mv_function);
            if (tag != null && !(Boolean) tag) {
                ToastUtils.showToast(getContext().getResources().getString(R.string.mv_has_down));
                return;
            }
            int status = UserManager.getUserInfoMgr().getLoginStatus();
            if (status == UserInfo.STATUS_NOT_LOGIN) {
                LoginHelper.jumpToLogin(UserInfo.LOGIN_ENTRY_DEFAULT, 7, null);
                ToastUtils.showToastRes(R.string.login_to_download);
                return;
            }

            ActivityHelper.onDownloadClick(getActivity());
            MVController.downloadMv(mvMusic, null);
            if (mvMusic != null) {
                String content = mvMusic.psrc + "->" + mvMusic.name;
                BehaviorLogger.sendOperationLog("DOWNLOAD", 5, content, mvMusic.rid, mvMusic.name, "");
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists because setTitleBarHeight looks the title bar up through
        // getView().
        setTitleBarHeight();
    }


    private MvUpdateObserver mvUpdateObserver = new MvUpdateObserver() {

        @Override
        public void IUpdate(BaseQukuItem baseQukuItem, boolean isTopplay) {
            // Null items are ignored. Otherwise the outgoing MV is logged first, because sendMvLog
            // reads and then cleans the shared play data, and the new item must be a MusicInfo for
            // the cast below. Playback restarts only when isTopplay is set.
            if (baseQukuItem == null) {
                return;
            }
            sendMvLog("recMv", mFromFeedList);
            isFirstVideo = false;
            mBaseQukuItem = baseQukuItem;
            mvMusic = ((MusicInfo) mBaseQukuItem).getMusic();
            updateMvInfo(mvMusic);
            if (isTopplay) {
                if (video != null) video.startPlay();
            }
        }
    };

    private View.OnClickListener mvShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doShare();
        }
    };

    private FeedCommentNumObserver feedCommentNumObserver = new FeedCommentNumObserver() {
        @Override
        public void onCommentNumGet(int commentNum) {
            count = commentNum;
            updateCommentNumText();
        }
    };

    private CommentListenerAdapter commentObserver = new CommentListenerAdapter() {

        @Override
        public void onSendCommentSuccess(String content, long address, long audioid, CommentInfo commentInfo) {
            List<CharSequence> titles = mAdapter.getTitles();
            if (titles.size() <= 1) return;
            titles.remove(1);
            count++;
            titles.add(TextFormatUtils.formatTitle(TAB_NAME_COM, count));
            mIndicator.notifyDataSetChanged();
        }

        @Override
        public void onDeleteCommentSuccess(long tid, long cid, String content, long alltime) {
            List<CharSequence> titles = mAdapter.getTitles();
            if (titles.size() <= 1) return;
            titles.remove(1);
            count--;
            titles.add(TextFormatUtils.formatTitle(TAB_NAME_COM, count));
            mIndicator.notifyDataSetChanged();
        }
    };

    /**
     * Rewrites the comment tab title from the current count without changing it; skipped when
     * fewer than two titles exist.
     */
    private void updateCommentNumText() {
        List<CharSequence> titles = mAdapter.getTitles();
        if (titles.size() <= 1) return;
        titles.remove(1);
        titles.add(TextFormatUtils.formatTitle(TAB_NAME_COM, count));
        mIndicator.notifyDataSetChanged();
    }

    /**
     * When mFromFeedList is set, both child fragments get the feed item; otherwise they get an
     * MvInfo wrapping mvMusic. Only the recommend fragment receives the share and download
     * listeners.
     */
    private LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
        LinkedHashMap<CharSequence, Fragment> mFragmentsMap = new LinkedHashMap<>();
        MvInfo item = new MvInfo();
        item.setMusic(mvMusic);
        MvRecommendFragment recomendFragment = MvRecommendFragment.newInstance("", mFromFeedList ? mBaseQukuItem : item, "", mFromFeedList);
        recomendFragment.setShareListener(mvShareClickListener);
        recomendFragment.setMvDownBtnClickListener(mvDownBtnClickListener);
        mFragmentsMap.put(TAB_NAME_REC, recomendFragment);
        MvCommentFragment commentFragment = MvCommentFragment.newInstance("", mFromFeedList ? mBaseQukuItem : item, "", mFromFeedList);
        mFragmentsMap.put(TAB_NAME_COM, commentFragment);
        return mFragmentsMap;
    }

    @Override
    protected void addViewPaddingTop(View paddingParent) {
        // Grows the view's height by TITLE_BAR_DP converted to pixels and pads its top by the same
        // amount, so content below keeps its size. For example, 20 dp at density 2 adds 40 px to
        // both, and the background is painted black.
        if (paddingParent != null) {
            ViewGroup.LayoutParams lp = paddingParent.getLayoutParams();
            int paddinTop = DensityUtils.dip2px(TITLE_BAR_DP);
            lp.height = lp.height + paddinTop;
            paddingParent.setPadding(0, paddinTop, 0, 0);
            paddingParent.setLayoutParams(lp);
            paddingParent.setBackgroundColor(Color.BLACK);
        }
    }


    private void doShare() {
        // Without network only a toast is shown. Feed items are shared through DiscoverUtils with
        // a path title that gains a related-recommendation segment after the first video. Other
        // MVs fetch share data on a worker thread.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showToastRes(R.string.net_error);
            return;
        }
        if (mFromFeedList && mBaseQukuItem != null) {
            StringBuffer title = new StringBuffer("视频->推荐->详情页->");
            String mvName = mBaseQukuItem.getFeedTitle();
            if (!isFirstVideo) {
                title.append("相关推荐->");
                title.append(mvName);
            } else {
                title.append(mvName);
            }
            DiscoverUtils.doShare(mBaseQukuItem, title.toString());
        } else if (mvMusic != null) {
            final long id = mvMusic.rid;
            final String title = mvMusic.name;
            final String desc = mvMusic.artist;
            ThreadUtils.runThread(ThreadUtils.TaskType.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    String album = mvMusic.album;
                    String musicInfoUrl = UrlManager.getPicUrlDefault(id, title, mvMusic.artist, album);
                    final HttpResult result = new HttpRequest().get(musicInfoUrl);
                    // The share is dropped on a null or failed response, empty data, or a fragment
                    // detached in the meantime; the response text is then posted through
                    // ObserverCenter.asyncRun to ShareUtils.
                    if (result == null || !result.isOk()) return;
                    if (result.getDataString() == null) return;
                    if (isDetached()) {
                        return;
                    }
                    ObserverCenter.getInstance().asyncRun(new ObserverCenter.Caller() {
                        @Override
                        public void call() {
                            String url = result.getDataString();
                            ShareUtils.shareMsgInfo(id, 0x86, title, desc, url);
                        }
                    });
                }
            });
            // The share operation log is sent right away, without waiting for the background
            // request.
            String content = mvMusic.psrc + "->" + title;
            BehaviorLogger.sendOperationLog("SHARE", 5, content, id, title, "");
        }

    }

    private void updateMvInfo(Music mvMusic) {
        // Null is ignored. Clearing mvQuality makes updateVideoMusic hand the player an empty
        // quality.
        if (mvMusic != null) {
            this.mvMusic = mvMusic;
            this.mvQuality = "";
            updateVideoMusic();
        }
    }

    /**
     * Needs non-null mvMusic and video. The title is the MV name, falling back to the feed title
     * when the name is empty and a feed item exists, plus "-artist" when an artist is present:
     * name "A", artist "B" gives "A-B". Only an ext_mv feed item passes a real play URL at
     * DisplayUtils.defaultQuality; every other case passes an empty string.
     */
    private void updateVideoMusic() {
        StringBuilder title = new StringBuilder();
        String tmpMvName = TextUtils.isEmpty(mvMusic.name) && mBaseQukuItem != null ? mBaseQukuItem.getFeedTitle() : mvMusic.name;
        title.append(tmpMvName);
        if (!TextUtils.isEmpty(mvMusic.artist)) {
            title.append("-").append(mvMusic.artist);
        }
        if (!TextUtils.isEmpty(mvQuality)) {
            video.quality = mvQuality;
        } else {
            video.quality = "";
        }
        video.setMvInfo(mvMusic);
        boolean extMv = mFromFeedList && mBaseQukuItem != null && "ext_mv".equals(mBaseQukuItem.getQukuItemType());
        video.setUp(extMv ? ((ExtMvInfo) mBaseQukuItem).getPlayUrl(DisplayUtils.defaultQuality) : "", 0, title.toString());
    }


    /**
     * Types 0 and 101 send a statistics log for feed items, adding the related segment only when
     * the item isSimilarFeedMv and it is not the first video. Type 104 shares.
     */
    private JCAction getJcAction() {
        return new JCAction() {
            @Override
            public void onEvent(int type, String url, int screen, Object... objects) {
                switch (type) {
                    case 0:
                    case 101:
                        if (mFromFeedList && mBaseQukuItem != null) {
                            StringBuffer title = new StringBuffer("视频->推荐->详情页->");
                            if (mBaseQukuItem.isSimilarFeedMv && !isFirstVideo) title.append("相关推荐->");
                            DiscoverUtils.sendOperationStatisticsLog(mBaseQukuItem, title.toString());
                        }
                        break;
                    case 104:
                        doShare();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The full-screen callback reacts only to type 104, which shares.
     */
    private JCAction getJcActionFull() {
        return new JCAction() {
            @Override
            public void onEvent(int type, String url, int screen, Object... objects) {
                switch (type) {
                    case 104:
                        doShare();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private JCActionNormal getJcActionNormal() {
        return new JCActionNormal() {
            @Override
            public void onEvent(int type, String url, int screen, Object... objects) {
                switch (type) {
                    case 105:
                        // End type 2 is kept as it is; any other end type becomes 1 before the
                        // keyboard is hidden and the page closes.
                        if (MvPlayMusicData.getInstance().getEndType() != 2)
                            MvPlayMusicData.getInstance().setEndType(1); //设置mv播放结束！
                        hideCommentSoft();
                        closeFragment("clicklistener()--->mv_btnreturn-->close()");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void Resume() {
        // Restarts playback only if Pause stopped it. On the first Resume, on KitKat and later,
        // the keyboard workaround attaches a global listener to mRootView.
        super.Resume();
        AppLogger.logToDebugFile(Tag, "fragment resume");
        if (video != null && isPlaying) {
            video.startPlay();
            isPlaying = false;
        }
        if (isFirstObserver) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWorkaround = new AndroidBug5497Workaround();
                mWorkaround.attachGlobalListener(mRootView);
            }
        }
		SystemUiUtils.refresh(getActivity());
    }

    @Override
    public void Pause() {
        super.Pause();
        // backPress is called before the state check. States 1 and 2 are paused with their
        // progress saved, the global state is set to 4, and isPlaying is set so Resume restarts
        // playback.
        if (video != null) {
            JCVideoPlayer.backPress();
            int state = video.currentState;
            if (state == 2 || state == 1) {
                isPlaying = true;
                video.pausePlay();
                video.saveProgress();
                JCVideoPlayer.setGlobalState(4);
            }
        }
        // The workaround is detached after the first Pause only; clearing isFirstObserver keeps
        // later Resume calls from attaching it again.
        if (isFirstObserver) {
            if (mWorkaround != null) {
                mWorkaround.detachGlobalListener();
            }
            isFirstObserver = false;
        }
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false so they can be handled elsewhere. Back is first offered to the
        // player; if the player does not consume it, the end type is marked the same way as for
        // action type 105, and the page closes and consumes the key.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (JCVideoPlayer.backPress()) {
                return true;
            }
        }
        if (MvPlayMusicData.getInstance().getEndType() != 2) {
            MvPlayMusicData.getInstance().setEndType(1); //设置mv播放结束！
        }
        closeFragment("onKeyDown()--->KEYCODE_BACK-->close()");
		return true;
	}


    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    /**
     * Only stores the field; the player is not reloaded until updateVideoMusic runs.
     */
    public void setMvMusic(Music mv) {
        this.mvMusic = mv;
    }

    /**
     * Sets global player state 4, logs the session (sendMvLog reads and then cleans the shared
     * play data), closes the cache proxy, then closes the page registered under Tag.
     */
    private void closeFragment(String trace) {
        AppLogger.logToDebugFile(Tag, "MV---closeFragment---" + trace);
        JCVideoPlayer.setGlobalState(4);
        sendMvLog(trace, mFromFeedList);
        UserManager.getMvCacheMgr().closeCacheProxyWork();
        FragmentNavigator.getInstance().close(Tag, true);
    }


    /**
     * Builds one pipe-separated key:value record from the shared play data. It returns quietly
     * when no MV was played, and any exception is only printed.
     */
    public static void sendMvLog(String exitSrc, Boolean isFromFeedList) {
        try {
            AppLogger.logToDebugFile("MvLog", "source");
            MvPlayMusicData mvData = MvPlayMusicData.getInstance();
            if (mvData == null || mvData.getPlayMv() == null) {
                return;
            }
            Music item = mvData.getPlayMv();
            long mvTime = item.updateTime; // 更新/入库时间 单位ms
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date date = new Date();
            // A zero update time leaves the date at the current time, so PSRC still gets a
            // formatted day in parentheses after psrc, or after the fallback text when psrc is
            // empty.
            if (mvTime != 0) {
                date.setTime(mvTime);
            }
            String updateTime = sdf.format(date);
            AppLogger.logToDebugFile(Tag, "psrc:logInfo.logMusic: " + item.rid);
            StringBuilder pSrc = new StringBuilder();
            String dbpsrc = item.psrc; //是从数据库中取出来的了
            if (!TextUtils.isEmpty(dbpsrc)) {
                pSrc.append(dbpsrc).append("(").append(updateTime).append(")");
                AppLogger.logToDebugFile(Tag, "psrc:get psrc from db : " + pSrc);
            } else {
                pSrc.append("其他").append("(").append(updateTime).append(")");
            }
            AppLogger.logToDebugFile(Tag, "psrc:final psrc : " + pSrc);
            StringBuilder mvLogBuilder = new StringBuilder(2048);
            // DELAY is play start minus buffering start, or -1 when playback never started, e.g.
            // 1800 − 1000 = 800. BCT is buffer completion minus buffering start, or -1 when
            // buffering never completed. DUR is converted from ms to s only when positive. PT is
            // also converted from ms to s.
            mvLogBuilder.append("|SERVER:")
                    .append(mvData.getUrl())
                    .append("|NA:")
                    .append(item.name)
                    .append("|AR:")
                    .append(item.artist)
                    .append("|RID:")
                    .append(item.rid)
                    .append("|T:")
                    .append(2)
                    .append("|SUBTYPE:")
                    .append("MV")
                    .append("|DELAY:")
                    .append(mvData.getStartPlayTime() == 0 ? -1L : mvData.getStartPlayTime() - mvData.getStartBufferingTime())
                    .append("|BCT:")
                    .append(mvData.getBufferCompleteTime() != 0 ? mvData.getBufferCompleteTime() - mvData.getStartBufferingTime() : -1L)
                    .append("|DUR:")
                    .append(mvData.getDuration() > 0 ? (mvData.getDuration() / 1000) : mvData.getDuration())
                    .append("|PCENT:")
                    .append(mvData.getBufPercent())
                    .append("|MVQUALITY:")
                    .append(mvData.getMvQuality())
                    .append("|BR:")
                    .append(mvData.getCurPlayingBitrate())
                    .append("|ISSEEK:")
                    .append(mvData.isSeek())
                    .append("|CACHE:")
                    .append(mvData.isHasCache() ? "mv1" : "mv0")
                    .append("|DOWNLOAD:")
                    .append("2")
                    .append("|PT:")
                    .append(MvPlayMusicData.getInstance().getPlayingPosition() / 1000L)
                    .append("|PSRC:")
                    .append(pSrc.toString())
                    .append("|FEED:")
                    .append(isFromFeedList)
                    .append("|EXITSRC:")
                    .append(exitSrc)
                    .append("|WOPROXY:")
                    .append(KwFlowManager.getInstance(MainActivity.getInstance()).isProxying() ? "1" : "0");
            // Search keyword, count and position are added only when PSRC contains "搜索".
            if (pSrc.toString().contains("搜索")) {
                mvLogBuilder.append("|keyword:")
                        .append(ListTypeHelper.getInstance().getKeyword())
                        .append("|SNUM:")
                        .append(ListTypeHelper.getInstance().getSearchNum())
                        .append("|SEARCHNO:")
                        .append(ListTypeHelper.getInstance().getSearchNo());
            }
            // Every record is sent as PLAY_MUSIC; a second PLAY record with argument 900 is sent
            // only when the end type is 2.
            LogUploader.sendLog(LogDefine.LogType.PLAY_MUSIC.name(), mvLogBuilder.toString(), 0);
            ActivityHelper.onMvPlayLogged(MainActivity.getInstance());
            if (mvData.getEndType() == 2) {
                LogUploader.sendLog(LogDefine.LogType.PLAY.name(), mvLogBuilder.toString(), 900);
                ActivityHelper.onMvPlayEndLogged(MainActivity.getInstance());
            }
            MvPlayMusicData.getInstance().clean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTitleBarHeight() {
        // Only on KitKat and later: the view tagged "mvtitleBar" gets the extra top padding;
        // nothing happens before the view exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (getView() == null) return;
            View paddingParent = getView().findViewWithTag("mvtitleBar");
            addViewPaddingTop(paddingParent);
        }
    }

    /**
     * Holds titles and fragments as parallel lists filled by setData from the map's order.
     * getTitles hands out the live list, so callers edit titles in place and then notify the
     * indicator.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {

        private List<CharSequence> mTabNames = new ArrayList<>();
        private List<Fragment> mFragments = new ArrayList<>();

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabNames.get(position);
        }

        public List<CharSequence> getTitles() {
            return mTabNames;
        }

        public void setData(LinkedHashMap<CharSequence, Fragment> fragments) {
            mTabNames.clear();
            mFragments.clear();
            for (Map.Entry<CharSequence, Fragment> entry : fragments.entrySet()) {
                mTabNames.add(entry.getKey());
                mFragments.add(entry.getValue());
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every item as removed on an adapter
            // notifyDataSetChanged and create it again.
            return POSITION_NONE;
        }
    }
}
