/*
 * Shows a detail page for one item, with a carousel of related items on top and a short comment
 * list below. onCreateView builds the view holder, attaches the comment and MV download observers,
 * and starts the banner and comment requests together. Their callbacks fill the banner pager and
 * the comment adapter. Both loads share mEmptyCount and mFailCount, so the empty or error screen
 * appears only after two such results. Clicking a banner item makes it the current item and
 * reloads both requests. Async callbacks check isViewDestroyed, and onDestroyView detaches the
 * observers and stops the carousel timer.
 */
package cn.zenrevik.ui.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.core.base.image.loader.cache.ImageCacheManager;
import app.core.base.image.option.ImageDisplayOptions;
import app.log.AppLogger;
import app.log.BehaviorLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.ixrovik.observer.DownloadObserver;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.ExtMvInfo;
import cn.zenrevik.base.bean.online.FeedBiBiInfo;
import cn.zenrevik.base.bean.online.FeedPGCInfo;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.listvideoview.jcnew.BaseFeedMediaManager;
import cn.zenrevik.base.uilib.listvideoview.jcnew.BaseFeedVideoPlayer;
import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;
import cn.zenrevik.base.uilib.listvideoview.jcnew.FeedAudioDetailPlayer;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.comment.runner.CommentListLoader;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.comment.CommentResultListener;
import cn.zenrevik.ui.common.BannerViewPager;
import cn.zenrevik.ui.discover.adapter.BannerItemAdapter;
import cn.zenrevik.ui.discover.adapter.CommentFeedAdapter;
import cn.zenrevik.ui.discover.parser.DiscoverParser;
import cn.zenrevik.ui.discover.utils.DetailViewHolder;
import cn.zenrevik.ui.discover.utils.DiscoverDetailHelper;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 发现详情页
 */
public final class DiscoverDetailFragment extends BaseFragment {

    public static final String TAG = "DiscoverDetailFragment";
    /**
     * Created in onCreateView; handles music danmaku, navigation to the comment page, sharing and
     * the comment list footer.
     */
    private DiscoverDetailHelper mDetailHelper;
    private DetailViewHolder mViewHolder;
    private CommentListLoader commentLoader;
    private String mPsrc;
    /**
     * Digest of the item currently shown. onAllSuccess compares each response's digest with it,
     * and a banner click replaces it before the reload starts.
     */
    private String mDigest;
    protected ImageDisplayOptions mBlackImgOpt;

    /**
     * One indicator dot per banner item, in item order, rebuilt by each setBannerAdapter call.
     */
    private List<ImageView> mHintList;
    /**
     * Stays null until the first non-empty comment response, which builds it; later responses only
     * replace its data.
     */
    CommentFeedAdapter commentadapter;

    /**
     * These three are set by getInstance before the view exists; init passes them to the view
     * holder.
     */
    public BaseQukuItem mQukuItem;
    public String mVideoUrl;
    public long mVideoSeek;// MV起始播放时间
    private Music mvMusic;

    /**
     * Current user id read in init; used in both the banner URL and the comment request.
     */
    private int mUid = 0;// 用于请求网络数据的用户ID
    /**
     * Offset sent with every comment request; set back to 0 on item change, retry, stopDanmaku and
     * resetRequestParam.
     */
    private int offSet = 0;// 评论列表偏移量
    /**
     * Shared by the banner and comment loads. For example, an empty banner (1) followed by an
     * empty comment response (2) shows the empty view.
     */
    private int mEmptyCount = 0;
    /**
     * Failure counter that works the same way as mEmptyCount: the second failure shows the error
     * view, and any successful load sets it back to 0.
     */
    private int mFailCount = 0;
    /**
     * requestCommentData sends a request only while this is true. addTipCommontToDanmaku clears it
     * when no comments came back.
     */
    private boolean hasMoreComments = true;
    private boolean isFirstLoadComment = true;
    /**
     * 0 means idle or failed, 1 means waiting or downloading, 2 means finished; set by
     * mvDownloadObserver. While it is 1 the download button shows a toast instead of starting
     * again.
     */
    private int mDownloadStatus = 0;
    /**
     * Play mode captured in init; releaseAll restores it for music items unless it is -1.
     */
    private int mPlayMode;
    /**
     * Set at the start of onDestroyView so that callbacks arriving later return without touching
     * the views.
     */
    private boolean isViewDestroyed = false;

    /**
     * Creates the fragment and assigns the item, video URL and seek position directly to fields.
     * quItem must be non-null, because init, the loads and releaseAll use it without a null check.
     */
    public static DiscoverDetailFragment getInstance(BaseQukuItem quItem, String url, long seek) {
        DiscoverDetailFragment fragment = new DiscoverDetailFragment();
        fragment.mQukuItem = quItem;
        fragment.mVideoUrl = url;
        fragment.mVideoSeek = seek;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        isViewDestroyed = false;
        // Cleared so that the first comment response on a newly created view builds a fresh
        // adapter for the new list view.
        commentadapter = null;
        View view = inflater.inflate(R.layout.fragment_discover_detail, container, false);
        mDetailHelper = new DiscoverDetailHelper();
        // Must run before the loads below, because they use mViewHolder and the digest and user id
        // that init sets.
        init(view);
        // The carousel timer is created once per view; releaseCarousel stops it and sets it to
        // null on destroy.
        this.kwTimer = new RefreshTimer(this.timerListener);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_MVDOWNLOAD, mvDownloadObserver);

        // The two requests run at the same time, and either one may call showEmptyLayout or
        // showErrorLayout first.
        loadBannerData(mUid, mQukuItem);
        loadCommentData(mUid, mQukuItem);
        DiscoverUtils.sendOperationEnterLog(mQukuItem, mPsrc);
        return view;
    }

    @Override
    protected boolean needToHideMainContent() {
        // Returns false, so the main content stays visible behind this fragment.
        return false;
    }

    private void init(View view) {
        mBlackImgOpt = DiscoverUtils.getImageLoaderOption();
        this.mPsrc = "";
        // The digest and user id are read once here; the user id is not read again when the item
        // changes.
        mDigest = DiscoverUtils.getDigest(mQukuItem);
        mUid = UserManager.getUserInfoManager().getCurrentUserId();
        mPlayMode = DiscoverDetailHelper.getPlayMode(mQukuItem);
        // The view holder receives the listeners before initView so the inflated views can use
        // them.
        mViewHolder = new DetailViewHolder(mQukuItem, mVideoUrl, mVideoSeek);
        mViewHolder.setListener(mOnClickListener, bannerCarouseListener, videoChangeListener, audioBtnClickListener);
        mViewHolder.initView(view);
    }

    /**
     * Under the Wi-Fi-only restriction this shows that notice and sends nothing. Otherwise it
     * shows loading and runs the request on ThreadUtils; the result arrives in bannerCallback.
     */
    private void loadBannerData(long uid, BaseQukuItem quItem) {
        if (NetworkStateUtil.isOnlyWifiRestricted()) {
            mViewHolder.showOnlyWifi();
            return;
        }
        mViewHolder.showLoading();
        // The digest comes from mQukuItem rather than quItem; every call site passes mQukuItem, so
        // the two are the same.
        String digest = DiscoverUtils.getDigest(mQukuItem);
        String url = DiscoverUtils.getBannerUrl(uid, quItem.getId(), digest);
        DiscoverUtils.DiscoverTask request = new DiscoverUtils.DiscoverTask(url, bannerCallback);
        ThreadUtils.runTask(ThreadUtils.TaskType.IMMEDIATELY, request);
    }

    /**
     * Applies the same Wi-Fi-only check as the banner load, then shows loading and delegates to
     * requestCommentData.
     */
    private void loadCommentData(long uid, BaseQukuItem quItem) {
        if (NetworkStateUtil.isOnlyWifiRestricted()) {
            mViewHolder.showOnlyWifi();
            return;
        }

        mViewHolder.showLoading();
        requestCommentData(uid, quItem);
    }

    /**
     * Receives the result of the banner request. ERROR and ONLY_WIFI states each count as one
     * failure; other states are ignored.
     */
    private DiscoverUtils.Callback bannerCallback = new DiscoverUtils.Callback() {
        @Override
        public void onState(OnlineFragmentState state, String url) {
            if (isViewDestroyed) {
                return;
            }
            if (state == OnlineFragmentState.ERROR || state == OnlineFragmentState.ONLY_WIFI) {
                showErrorLayout();
            }
        }

        @Override
        public void onSuccess(String msg) {
            try {
                if (isViewDestroyed) {
                    return;
                }
                // An empty body counts as one empty result. A parse JSONException counts as one
                // failure.
                if (TextUtils.isEmpty(msg)) {
                    showEmptyLayout();
                    return;
                }
                AppLogger.logToDebugFile(TAG, "" + msg);
                OnlineRootInfo rootInfo = DiscoverParser.parser(msg);
                // A null root from the parser changes no layout and no counter.
                if (rootInfo != null) {
                    if (rootInfo.getSections().size() <= 0) {
                        showEmptyLayout();
                        return;
                    }
                    // Only the first section is used; it must have at least one item, or the
                    // result counts as empty.
                    BaseOnlineSection section = rootInfo.getSections().get(0);
                    if (section == null || section.getItems() == null || section.getItemCount() <= 0) {
                        showEmptyLayout();
                        return;
                    }

                    // Success resets both counters. A later single empty comment response then
                    // brings mEmptyCount only to 1, so the banner stays visible.
                    mEmptyCount = 0;
                    mFailCount = 0;
                    mViewHolder.showContent();
                    mViewHolder.showBannerLayout(true);
                    List<BaseQukuItem> list = section.getItems();
                    setBannerAdapter(list);
                }
            } catch (JSONException e) {
                showErrorLayout();
            }
        }
    };

    /**
     * Receives the comment request's result. mLoadingDanmaku is cleared before the destroyed-view
     * check, so a request is never left marked in flight.
     */
    private CommentResultListener mResultListener = new CommentResultListener() {

        @Override
        public void onAllFail(String digest, long rid, int code, String msg) {
            mLoadingDanmaku = false;
            if (isViewDestroyed) {
                return;
            }
            showErrorLayout();
        }

        @Override
        public void onAllSuccess(String digest, long rid, CommentRoot commentRoot) {
            mLoadingDanmaku = false;
            if (isViewDestroyed) {
                return;
            }
            // commentLoader is the handle returned by the last requestAllList call; while it is
            // null, the response is dropped.
            if (commentLoader == null)
                return;

            // A response whose digest differs from mDigest, for example item A's reply arriving
            // after a banner click switched to item B, is treated as having no comments.
            if (digest == null || !digest.equals(mDigest)) { // response for another item
                addTipCommontToDanmaku();
                showEmptyLayout();
                mViewHolder.showCommentCount(0);
            } else if (commentRoot != null && commentRoot.getInfo() != null
                    && commentRoot.getInfo().size() > 0) {
                // infoSize() is checked as well as getInfo().size(); either one being zero or less
                // leads to the empty path.
                if (commentRoot.infoSize() <= 0) {
                    addTipCommontToDanmaku();
                    showEmptyLayout();
                } else {
                    mEmptyCount = 0;
                    mFailCount = 0;
                    mViewHolder.showContent();
                    mViewHolder.showCommentLayout(true);
                    if (commentadapter == null) {
                        MultiTypeClickListenerV3 listener = new MultiTypeClickListenerV3();
                        // The first response builds the adapter with a new click listener, an
                        // empty source and -1 for frsFormat.
                        setCommnentAdapter(commentRoot, mQukuItem, "", null, listener, -1L);
                    } else {
                        updateCommentData(commentRoot);
                    }
                    // The count label is updated only when the total is positive; otherwise the
                    // earlier value stays.
                    int newTotal = commentRoot.getNew_total();
                    if (newTotal > 0) {
                        mViewHolder.showCommentCount(newTotal);
                    }
                    addCommontToDanmaku(commentRoot);
                }
            } else {
                addTipCommontToDanmaku();
                showEmptyLayout();
                mViewHolder.showCommentCount(0);
            }
            if (commentRoot != null) {
                AppLogger.info(TAG, "DanmakuControl CommentResultListener [onAllSuccess] " + commentRoot.getNew_total() + ":" + commentRoot.infoSize() + ":::" + hasMoreComments);
            }
        }

        @Override
        public void onRecommendFail(String digest, long rid, int code, String msg) {
        }

        @Override
        public void onRecommendSuccess(String digest, long rid,
                                       CommentRoot commentRoot) {
        }

    };

    /**
     * Lets the banner pager start and stop the auto-advance timer; releaseCarousel does nothing
     * here.
     */
    BannerViewPager.OnCarouselListener bannerCarouseListener = new BannerViewPager.OnCarouselListener() {

        @Override
        public void startCarousel() {
            handlerCarousel(true);
        }

        @Override
        public void stopCarousel() {
            handlerCarousel(false);
        }

        @Override
        public void releaseCarousel() {

        }
    };

    /**
     * Null after releaseCarousel, which makes handlerCarousel a no-op from then on.
     */
    public RefreshTimer kwTimer;// 轮播计时器

    /**
     * A true argument starts the timer with a 3000 ms interval only if it is not already running,
     * so repeated calls keep the current interval. A false argument stops it.
     */
    public void handlerCarousel(boolean refresh) {
        if (kwTimer != null) {
            if (refresh) {
                if (!kwTimer.isRunning()) {
                    kwTimer.start(3000);
                }
            } else {
                stopCarousel();
            }
        }
    }

    private void stopCarousel() {
        if (kwTimer != null && kwTimer.isRunning()) {
            kwTimer.stop();
        }
    }

    /**
     * Stops the timer and drops it, so the timer callback cannot advance a destroyed pager.
     */
    private void releaseCarousel() {
        stopCarousel();
        kwTimer = null;
    }

    /**
     * Each tick moves the pager forward by one page with smooth scrolling. The index is not
     * wrapped here; onPageSelected reduces it modulo the item count.
     */
    RefreshTimer.TimerCallback timerListener = new RefreshTimer.TimerCallback() {
        @Override
        public void onTimer(RefreshTimer timer) {
            if (isViewDestroyed) {
                return;
            }
            int currentItem = mViewHolder.adapter_banner.getCurrentItem();
            mViewHolder.adapter_banner.setCurrentItem(currentItem + 1, true);
        }
    };

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setBannerAdapter(List<BaseQukuItem> mData) {
        // A null or empty list leaves the current adapter and indicator dots unchanged.
        if (mData == null || mData.size() <= 0) {
            return;
        }
        final int picCount = mData.size();
        mHintList = new ArrayList<ImageView>(picCount);
        BannerItemAdapter adapter = new BannerItemAdapter(getActivity(),
                mData, "", 0, null, null);
        mViewHolder.adapter_banner.setAdapter(adapter);
        // Dots from an earlier item are removed so the dot count matches the new list.
        if (mViewHolder.adapter_indicator.getChildCount() > 0)
            mViewHolder.adapter_indicator.removeAllViews();

        // Dots are 5 dp square with 5 dp side margins. One params object is shared by all dots and
        // given the same values on each pass.
        int w = DensityUtils.dipToPx(5f);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(w, w);
        for (int i = 0; i < picCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setTag(String.valueOf(i));

            params.setMargins(w, 0, w, 0);
            params.weight = 1;
            // The first dot starts out selected to match page 0.
            if (i == 0)// 初始化第一个点
                imageView.setImageResource(R.drawable.feed_banner_indicator_selected);
            else
                imageView.setImageResource(R.drawable.feed_banner_indicator_narmal);
            mViewHolder.adapter_indicator.addView(imageView, params);
            mHintList.add(imageView);
        }
        // Each call registers another page change listener that highlights the dot for the
        // selected page.
        mViewHolder.adapter_banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 当页面被选中，动态的改变指示点的位置
            @Override
            public void onPageSelected(int arg0) {
                // The page index can grow beyond the item count. For example, with 4 items, page 6
                // gives 6 % 4 = 2, which selects the third dot.
                int mPosition = arg0 % picCount;
                for (int i = 0; i < picCount; i++) {
                    // The size check stops a shorter mHintList from causing an out-of-range get.
                    if (mHintList != null && mHintList.size() > i) {
                        if (i == mPosition)
                            mHintList.get(i).setImageResource(R.drawable.feed_banner_indicator_selected);
                        else
                            mHintList.get(i).setImageResource(R.drawable.feed_banner_indicator_narmal);
                    }
                }

            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // A banner click makes the clicked item current, starts its playback in the matching
        // player, sends a play log and reloads the banner and comments.
        adapter.setItemClickListener(new BannerItemAdapter.OnBannerClickListener() {
            @Override
            public void onPlayClick(BaseQukuItem item) {
                // The digest and item change first, so responses for the old item fail the digest
                // check in onAllSuccess.
                mDigest = DiscoverUtils.getDigest(item);
                mQukuItem = item;
                offSet = 0;
                mViewHolder.setQukuItem(mQukuItem);
                mViewHolder.showBaseInfo();
                // Logged as type 0 with an empty name when the item type matches none of the
                // branches.
                int type = 0;
                String name = "";
                if ("".equals(item.getQukuItemType())) {
                    // Clearing this lets the new video send its own play log on its next
                    // qualifying state.
                    isSendPlayLog = false;
                    mDownloadStatus = 0;
                    // This branch casts the item to ExtMvInfo and plays its URL at the MV density,
                    // with rid -1.
                    mViewHolder.fvp_video.setRid(-1L);
                    mViewHolder.fvp_video.setUp(((ExtMvInfo) item).getPlayUrl(DisplayUtils.MV_DENSITY), 1, item.getFeedTitle());
                    ImageCacheManager.getInstance().displayImage(mViewHolder.fvp_video.thumbImageView, item.getImageUrl(), mBlackImgOpt);
                    mViewHolder.fvp_video.resetView();

                    type = 5;
                    name = item.getFeedTitle();
                } else if ("".equals(item.getQukuItemType())) {
                    isSendPlayLog = false;
                    mDownloadStatus = 0;
                    // This branch gives the player the item id as rid and an empty URL.
                    mViewHolder.fvp_video.setRid(item.getId());
                    mViewHolder.fvp_video.setUp("", 1, item.getFeedTitle());
                    ImageCacheManager.getInstance().displayImage(mViewHolder.fvp_video.thumbImageView, item.getImageUrl(), mBlackImgOpt);
                    mViewHolder.fvp_video.resetView();

                    type = 126;
                    name = item.getFeedTitle();
                } else if ("music".equals(item.getQukuItemType())) {
                    // Music items play in the audio player and open the music danmaku for the new
                    // mQukuItem.
                    mViewHolder.fvp_audio.setUp(item);
                    ImageCacheManager.getInstance().displayImage(mViewHolder.fvp_audio.thumbView, item.getImageUrl(), mBlackImgOpt);
                    mDetailHelper.openMusicDanmaku(getContext(), mQukuItem, mPsrc);

                    type = 2;
                    name = item.getName();
                } else if ("".equals(item.getQukuItemType())) {
                    mViewHolder.fvp_audio.setUp(item);
                    String urlPath = item.getImageUrl();
                    // For a FeedBiBiInfo, a non-empty cover URL replaces the image URL as the
                    // thumbnail.
                    if (item instanceof FeedBiBiInfo) {
                        String thumbUrl = ((FeedBiBiInfo) item).getCoverUrl();
                        if (!TextUtils.isEmpty(thumbUrl)) {
                            urlPath = thumbUrl;
                        }
                    }
                    ImageCacheManager.getInstance().displayImage(mViewHolder.fvp_audio.thumbView, urlPath, mBlackImgOpt);
                    mDetailHelper.playBiBi(getContext(), item);

                    type = 124;
                    name = item.getName();
                }
                // The log source is mPsrc followed by "->related->" and the item name; for
                // example, an empty mPsrc and the name X give "->related->X".
                BehaviorLogger.sendLog("PLAY",
                        type,
                        mPsrc + "->" + "related" + "->" + name,
                        item.getId(), name, "");

                // Paging and counters are reset before reloading, so a stale hasMoreComments=false
                // cannot block the new item's comments.
                resetRequestParam();
                loadBannerData(mUid, mQukuItem);
                loadCommentData(mUid, mQukuItem);
            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == null)
                return;
            // Dispatches clicks by view id; ids not listed are ignored.
            switch (view.getId()) {
                case R.id.iv_feed_back:
                    FragmentNavigator.getInstance().back();
                    break;
                case R.id.btn_commentlist_empty:
                    // The retry button resets paging and both counters so that one new result can
                    // be enough to show content, then reloads both parts and logs a CLICK.
                    offSet = 0;
                    mEmptyCount = 0;
                    mFailCount = 0;

                    hasMoreComments = true;
                    loadBannerData(mUid, mQukuItem);
                    loadCommentData(mUid, mQukuItem);
                    DiscoverUtils.sendOperationClickLog("CLICK", mQukuItem, mPsrc, "");
                    break;
                case R.id.menu_bottom_comment:
                    mDetailHelper.gotoCommentFragment(mQukuItem, mDigest, mPsrc);
                    break;
                case R.id.fbv_add:
                    // Adding to a list only applies to music items, which are cast to MusicInfo to
                    // get their Music.
                    if ("music".equals(
                            mQukuItem.getQukuItemType())) {
                        Music music = ((MusicInfo) mQukuItem).getMusic();
                        mDetailHelper.addToMusicList(music);
                    }
                    break;
                case R.id.fbv_comment:
                    mDetailHelper.gotoCommentFragment(mQukuItem, mDigest, mPsrc);
                    break;
                case R.id.fbv_share:
                    if ("music".equals(
                            mQukuItem.getQukuItemType())) {
                        Music music = ((MusicInfo) mQukuItem).getMusic();
                        MineUtility.share(music);
                    } else if (!"".equals(mQukuItem.getQukuItemType())) {
                        if ("".equals(mQukuItem.getQukuItemType())) {
                            mvMusic = ((MusicInfo) mQukuItem).getMusic();
                            if (!isDetached()) {
                                mDetailHelper.shareMv(mvMusic);
                            }
                        } else if ("".equals(mQukuItem.getQukuItemType())) {
                            FeedPGCInfo feedPGCInfo = (FeedPGCInfo) mQukuItem;
                        }
                    }
                    DiscoverUtils.sendOperationClickLog("SHARE", mQukuItem, mPsrc, "");
                    break;
                case R.id.fbv_download:
                    if ("music".equals(mQukuItem.getQukuItemType())) {
                        Music music = ((MusicInfo) mQukuItem).getMusic();
                        MineUtility.downloadMusic(music);
                    } else if ("".equals(mQukuItem.getQukuItemType())) {
                    } else if ("".equals(mQukuItem.getQukuItemType())) {
                        // A download already waiting or running (status 1) gets a toast and no new
                        // request; the DOWNLOAD log is skipped.
                        if (mDownloadStatus == 1) {
                            ToastUtils.show("");
                            return;
                        }
                        // Stored so mvDownloadObserver can match incoming task states to this MV
                        // by rid.
                        mvMusic = ((MusicInfo) mQukuItem).getMusic();
                        // Logged-out users are sent to login with an extended psrc, and the method
                        // returns before logging.
                        if (UserManager.getUserInfoManager().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGOUT) {
                            PsrcInfo psrcInfo = PsrcUtils.append(PsrcUtils.create(mPsrc, -1), "");
                            LoginHelper.jumpToLogin(UserInfo.MV_DOWNLOAD_LOGIN,
                                    7, psrcInfo);
                            return;
                        } else {
                            ActivityHelper.prepareForDownload(getActivity());
                            MVController.downloadMv(mvMusic, null);
                        }
                    }
                    DiscoverUtils.sendOperationClickLog("DOWNLOAD", mQukuItem, mPsrc, "");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the comment adapter from at most the first five comments and binds it to the list
     * view. data is also kept in commentData so like callbacks can update it.
     */
    private void setCommnentAdapter(CommentRoot data, BaseQukuItem item, String from, OnlineExtra extra, MultiTypeClickListenerV3 listener, long frsFormat) {
        commentData = data;
        PsrcInfo psrcInfo = PsrcUtils.append(PsrcUtils.create(mPsrc, -1), "");

        if (data.infoSize() > 5) {
            // subList returns a view backed by data.getInfo(); for example, 50 comments give an
            // adapter over items 0 to 4.
            List<CommentInfo> infoList = data.getInfo().subList(0, 5);
            commentadapter = new CommentFeedAdapter(getActivity(),
                    infoList, item, from, extra, listener, frsFormat, psrcInfo);
        } else {
            commentadapter = new CommentFeedAdapter(getActivity(),
                    data.getInfo(), item, from, extra, listener, frsFormat, psrcInfo);
        }
        // The footer count check means the footer is added only once across repeated calls.
        if (mViewHolder.commentListView.getFooterViewsCount() <= 0) {
            mViewHolder.commentListView.addFooterView(mDetailHelper.createFooter(getActivity(), mQukuItem));
        }
        mViewHolder.commentListView.setAdapter(commentadapter);
    }

    /**
     * 评论
     */
    CommentRoot commentData;

    /**
     * Requests up to 50 comments from offSet for quku's digest and id. The current account id is
     * sent, or an empty string when there is no user info. While no more comments are expected, it
     * only clears the loading flag.
     */
    private void requestCommentData(long uid, BaseQukuItem quku) {
        String myId = "";
        UserInfo userInfo = UserManager.getUserInfoManager().getUserInfo();
        if (userInfo != null) {
            myId = userInfo.getAccountId();
        }

        if (hasMoreComments) {
            // Stays true until mResultListener reports success or failure; loadDanmakuIfNeed skips
            // while it is true.
            mLoadingDanmaku = true;
            int size = 50;
            String digest = DiscoverUtils.getDigest(quku);
            commentLoader = UserManager.getCommentManager().requestAllList(myId, uid,
                    digest, quku.getId(), offSet, size, true, mResultListener);

        } else {
            mLoadingDanmaku = false;
        }
    }

    /**
     * True while a comment request is in flight.
     */
    private boolean mLoadingDanmaku;

    /**
     * Asks for more comments only when the fragment is alive, no request is in flight and more are
     * expected. Under the Wi-Fi-only restriction it returns without showing the notice that
     * loadCommentData shows.
     */
    public void loadDanmakuIfNeed() {
        if (!isFragmentAlive()//当前fragment不在Activity中时，不执行任何方法
                || mLoadingDanmaku
                || !hasMoreComments) {
            return;
        }

        if (NetworkStateUtil.isOnlyWifiRestricted()) {
            return;
        }
        AppLogger.info(TAG, "DanmakuControl loadDanmakuIfNeed  ");
        requestCommentData(mUid, mQukuItem);
    }

    /**
     * Requires an activity that is not finishing and a fragment that is not detached.
     */
    public final boolean isFragmentAlive() {
        return getActivity() != null && !getActivity().isFinishing()
                && !isDetached();
    }

    public void startDanmaku(List<CommentInfo> commentList, boolean isEmpty) {

    }

    /**
     * Resets paging so the next comment request starts from the first page.
     */
    public void stopDanmaku() {
        offSet = 0;
        hasMoreComments = true;
        isFirstLoadComment = true;
    }

    /**
     * Marks the comment stream as finished, so requestCommentData stops requesting until a reset,
     * and passes a one-item placeholder list to startDanmaku.
     */
    private void addTipCommontToDanmaku() {
        isFirstLoadComment = false;
        hasMoreComments = false;
        List<CommentInfo> list = new ArrayList<CommentInfo>(1);
        CommentInfo commentInfo = new CommentInfo();
        commentInfo.setMsg("还没有人评论，赶紧去抢沙发吧！");
        list.add(commentInfo);
        startDanmaku(list, !hasMoreComments);
    }

    private void addCommontToDanmaku(CommentRoot commentRoot) {

    }

    /**
     * Handles comment events published through ObserverCenter, attached in onCreateView and
     * detached in releaseAll.
     */
    private CommentListenerAdapter commentObserver = new CommentListenerAdapter() {

        @Override
        public void onLikeClickError(long cid, int position, String msg) {
            if (isViewDestroyed) {
                return;
            }
            if (commentadapter != null) {
                // After a failed like, the list is redrawn from data that was not changed.
                commentadapter.notifyDataSetChanged();
            }
            super.onLikeClickError(cid, position, msg);
        }

        @Override
        public void onLikeClickSuccess(long cpusrc, int position, boolean islike) {
            if (isViewDestroyed) {
                return;
            }
            if (commentData != null) {
                // The like state is changed in commentData, whose list also backs the adapter's
                // first five entries, and the list is then redrawn.
                commentData.changeCommentLike(cpusrc, islike, position);
                if (mViewHolder != null) {
                    commentadapter.notifyDataSetChanged();
                }
            }
            super.onLikeClickSuccess(cpusrc, position, islike);
        }

        @Override
        public void onSendCommentSuccess(String fromType, long rid, long tid, CommentInfo comment) {
        }

        @Override
        public void onSendCommentError(String fromType, long rid, long tid, int errorcode, String msg) {
        }

    };

    /**
     * Receives the audio player's button events. Continue and pause go to the global play control
     * and then to the danmaku hooks.
     */
    private FeedAudioDetailPlayer.PlayerStateListener audioBtnClickListener = new FeedAudioDetailPlayer.PlayerStateListener() {
        @Override
        public void onContinueBtnClick(BaseQukuItem quItem) {
            UserManager.getPlayControl().continuePlay();
            resumeDanmaku();
        }

        @Override
        public void onStartBtnClick(BaseQukuItem quItem) {
            if ("music".equals(quItem.getQukuItemType())) {
                // Starting a music item opens the danmaku for mQukuItem rather than for the quItem
                // argument.
                mDetailHelper.openMusicDanmaku(getContext(), mQukuItem, mPsrc);
            }
        }

        @Override
        public void onCloseBtnClick(BaseQukuItem quItem) {
        }

        @Override
        public void onPauseBtnClick(BaseQukuItem quItem) {
            UserManager.getPlayControl().pause("");
            pauseDanmaku();
        }

        @Override
        public void OnStateChanged(FeedAudioDetailPlayer player, int state) {
        }

        @Override
        public void onOpenDetailBtnClick(BaseQukuItem quItem) {
        }
    };

    /**
     * Sends at most one MV play log per play. State 2 re-arms the log; the first of state 6 or 8
     * sends it. For example, 6 followed by 8 logs once.
     */
    private BaseFeedVideoPlayer.OnVideoStateListener videoChangeListener = new BaseFeedVideoPlayer.OnVideoStateListener() {

        @Override
        public void OnStateChanged(BaseFeedVideoPlayer player, int state) {
            if (state == 2) {
                isSendPlayLog = false;
            } else if (state == 6
                    || state == 8) {
                if (isSendPlayLog) {
                    return;
                }
                isSendPlayLog = true;
                if ((mQukuItem != null && "".equals(mQukuItem.getQukuItemType()))
                        || "".equals(mQukuItem.getQukuItemType())) {
                    // The item is cast to MvInfo, and the log carries the played position, the
                    // duration and the state, with the label "detail".
                    MvInfo mvInfo = (MvInfo) mQukuItem;
                    DiscoverUtils.sendMvPlayLog(mvInfo, mViewHolder.fvp_video.getPlayedPosition(),
                            mViewHolder.fvp_video.getDuration(), state, "detail");
                }
            }
        }

        @Override
        public void onStartBtnClick() {
        }

        @Override
        public void onProgressTrigger(String msg) {
        }

        @Override
        public void onSecondProgressTrigger(String msg) {
        }

        @Override
        public void onSavePauseInfo(int tag, String msg) {
        }

        @Override
        public void onShareBtnClick() {
        }

    };

    public void resumeDanmaku() {
    }

    public void pauseDanmaku() {
    }

    /**
     * Shows the empty view only from the second empty result on; a successful load in between sets
     * the count back to 0.
     */
    private void showEmptyLayout() {
        mEmptyCount += 1;
        if (mEmptyCount >= 2) {
            mViewHolder.showEmpty();
        }
    }

    /**
     * Shows the error view only from the second failure on, using the same rule as
     * showEmptyLayout.
     */
    private void showErrorLayout() {
        mFailCount += 1;
        if (mFailCount >= 2) {
            mViewHolder.showError();
        }
    }

    /**
     * Replaces the adapter's data, keeping the same five-comment limit as setCommnentAdapter.
     */
    private void updateCommentData(CommentRoot commentRoot) {
        commentData = commentRoot;
        List<CommentInfo> dataSource = (commentRoot.infoSize() > 5) ?
                commentRoot.getInfo().subList(0, 5) : commentRoot.getInfo();

        commentadapter.setData(dataSource);
    }

    /**
     * Restores the state for a first comment load, so the next requestCommentData runs.
     */
    private void resetRequestParam() {
        offSet = 0;
        mEmptyCount = 0;
        mFailCount = 0;
        isFirstLoadComment = true;
        hasMoreComments = true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Cancels the view holder's progress timer, resets comment paging, restores the saved play
     * mode for music, stops the carousel and detaches both observers. mQukuItem must be non-null.
     */
    private void releaseAll() {
        mViewHolder.cancelProgressTimer();
        stopDanmaku();
        if ("music".equals(mQukuItem.getQukuItemType()) && mPlayMode != -1) {
            UserManager.getPlayControl().setPlayMode(mPlayMode);
        }
        releaseCarousel();

        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_MVDOWNLOAD, mvDownloadObserver);
    }

    @Override
    public void Resume() {
        super.Resume();
    }

    @Override
    public void Pause() {
        // && binds tighter than ||, so the fvp_video null check guards only the second type
        // comparison.
        if ("".equals(mQukuItem.getQukuItemType())
                || "".equals(mQukuItem.getQukuItemType()) && mViewHolder.fvp_video != null) {
            // The shared feed media player is paused only when it exists and is playing, and the
            // video view is then set to UI state 5.
            if (BaseFeedMediaManager.instance().mediaPlayer != null
                    && BaseFeedMediaManager.instance().mediaPlayer.isPlaying()) {
                BaseFeedMediaManager.instance().mediaPlayer.pause();
            }
            pauseDanmaku();
            mViewHolder.fvp_video
                    .setUiWitStateAndScreen(5);
        }
        super.Pause();
    }

    /**
     * Only state changes are handled. A task counts when its rid equals mvMusic's and its quality
     * ordinal is at least the ordinal chosen from the player's qualityFlag; an empty flag stops
     * processing.
     */
    private DownloadObserver mvDownloadObserver = new DownloadObserver() {
        @Override
        public void IDownloadObserver_OnListChanged(int act) {
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            if (isViewDestroyed) {
                return;
            }
            if (task != null && task.music != null && mvMusic != null) {
                DownloadProxy.Quality nowQuality = task.music.downQuality;
                String pathQuality = mViewHolder.fvp_video.qualityFlag;
                if (TextUtils.isEmpty(pathQuality)) {
                    return;
                }
                // The flag picks Q_MV_HIGH or Q_MV_LOW. A task whose quality ordinal is lower than
                // the chosen one does not update mDownloadStatus.
                DownloadProxy.Quality currentQuality = "".equals(pathQuality) ? DownloadProxy.Quality.Q_MV_HIGH : DownloadProxy.Quality.Q_MV_LOW;
                if (task.music.rid == mvMusic.rid
                        && nowQuality.ordinal() >= currentQuality.ordinal()) {
                    switch (task.state) {
                        case Finished:
                            mDownloadStatus = 2;
                            ToastUtils.show("");
                            break;
                        case Downloading:
                            mDownloadStatus = 1;
                            break;
                        case Failed:
                            mDownloadStatus = 0;
                            ToastUtils.show("");
                            break;
                        case Waiting:
                            mDownloadStatus = 1;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The flag is set first so that any callback already queued returns before the listeners
        // and timer are released.
        isViewDestroyed = true;
        if (mViewHolder != null) {
            // Clearing the listeners stops the old views from calling back into this fragment.
            mViewHolder.setListener(null, null, null, null);
        }
        releaseAll();
        ControlsHider.hideAll();
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && BaseFeedVideoPlayer.backPress()) {
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * True once a play log has been sent for the current video; cleared by state 2 and by
     * switching to another video through the banner.
     */
    private boolean isSendPlayLog;

}
