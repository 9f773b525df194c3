package cn.zenrevik.ui.discover.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.uilib.listvideoview.jcnew.BaseFeedVideoPlayer;
import cn.zenrevik.base.uilib.listvideoview.jcnew.FeedAudioDetailPlayer;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.BannerViewPager;

/**
 * The views of the feed detail page (DiscoverDetailFragment): the video or audio player on top,
 * title and description, the related-feeds banner, the first comments, the bottom buttons, and
 * the loading / empty / error / Wi-Fi-only states.
 */
public class DetailViewHolder {

    /** Player of a video feed ("mv" / "ext_mv"). */
    public BaseFeedVideoPlayer fvp_video;
    /** Player of an audio feed ("music" and the like). */
    public FeedAudioDetailPlayer fvp_audio;
    /** Related feeds. */
    public BannerViewPager adapter_banner;
    /** The dots under the banner, one per related feed. */
    public LinearLayout adapter_indicator;
    /** The first comments of the feed. */
    public ListView commentListView;

    private BaseQukuItem mQukuItem;
    private final String mVideoUrl;
    private final long mVideoSeek;

    private View.OnClickListener mClickListener;
    private BannerViewPager.OnCarouselListener mCarouselListener;
    private BaseFeedVideoPlayer.OnVideoStateListener mVideoStateListener;
    private FeedAudioDetailPlayer.PlayerStateListener mAudioStateListener;

    private View mRootView;
    private View mContentView;
    private View mLoadingView;
    private View mTipView;
    private TextView mTipText;
    private View mBannerLayout;
    private View mCommentLayout;
    private TextView mTitleView;
    private TextView mDescView;
    private TextView mCommentCountView;
    private FeedDetailBottomView mAddView;
    private FeedDetailBottomView mCommentView;
    private FeedDetailBottomView mShareView;
    private FeedDetailBottomView mDownloadView;

    /**
     * @param item  the feed shown first
     * @param url   play address of a video feed ("" plays by id)
     * @param seek  where the video starts, in ms (it goes on from where the list row stopped)
     */
    public DetailViewHolder(BaseQukuItem item, String url, long seek) {
        mQukuItem = item;
        mVideoUrl = url;
        mVideoSeek = seek;
    }

    /** Listeners of the clicks, the banner carousel and the two players; all null detaches them. */
    public void setListener(View.OnClickListener clickListener, BannerViewPager.OnCarouselListener carouselListener,
                            BaseFeedVideoPlayer.OnVideoStateListener videoStateListener,
                            FeedAudioDetailPlayer.PlayerStateListener audioStateListener) {
        mClickListener = clickListener;
        mCarouselListener = carouselListener;
        mVideoStateListener = videoStateListener;
        mAudioStateListener = audioStateListener;
        if (mRootView != null) {
            applyListeners();
        }
    }

    public void initView(View root) {
        mRootView = root;
        mContentView = root.findViewById(R.id.feed_detail_content);
        mLoadingView = root.findViewById(R.id.feed_detail_loading);
        mTipView = root.findViewById(R.id.feed_detail_tip);
        mTipText = (TextView) root.findViewById(R.id.feed_detail_tip_text);
        mTitleView = (TextView) root.findViewById(R.id.feed_detail_title);
        mDescView = (TextView) root.findViewById(R.id.feed_detail_desc);
        mBannerLayout = root.findViewById(R.id.feed_detail_banner_layout);
        mCommentLayout = root.findViewById(R.id.feed_detail_comment_layout);
        mCommentCountView = (TextView) root.findViewById(R.id.tv_comment_count);
        fvp_video = (BaseFeedVideoPlayer) root.findViewById(R.id.fvp_video);
        fvp_audio = (FeedAudioDetailPlayer) root.findViewById(R.id.fvp_audio);
        adapter_banner = (BannerViewPager) root.findViewById(R.id.adapter_banner);
        adapter_indicator = (LinearLayout) root.findViewById(R.id.adapter_indicator);
        commentListView = (ListView) root.findViewById(R.id.feed_detail_comment_list);
        mAddView = (FeedDetailBottomView) root.findViewById(R.id.fbv_add);
        mCommentView = (FeedDetailBottomView) root.findViewById(R.id.fbv_comment);
        mShareView = (FeedDetailBottomView) root.findViewById(R.id.fbv_share);
        mDownloadView = (FeedDetailBottomView) root.findViewById(R.id.fbv_download);
        applyListeners();
        showBannerLayout(false);
        showCommentLayout(false);
        showBaseInfo();
        setUpPlayer();
    }

    private void applyListeners() {
        int[] clickIds = {R.id.iv_feed_back, R.id.btn_commentlist_empty, R.id.menu_bottom_comment,
                R.id.fbv_add, R.id.fbv_comment, R.id.fbv_share, R.id.fbv_download};
        for (int id : clickIds) {
            View view = mRootView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(mClickListener);
            }
        }
        if (adapter_banner != null) {
            adapter_banner.setOnCarouselListener(mCarouselListener);
        }
        if (fvp_video != null) {
            fvp_video.setVideoStateListener(mVideoStateListener);
        }
        if (fvp_audio != null) {
            fvp_audio.setChangeListener(mAudioStateListener);
        }
    }

    /** The first feed starts playing: a video from the given address and position, audio at once. */
    private void setUpPlayer() {
        if (mQukuItem == null) {
            return;
        }
        if (isVideo(mQukuItem)) {
            if (fvp_video != null) {
                fvp_video.setRid(BaseQukuItem.TYPE_MV.equals(mQukuItem.getQukuItemType()) ? mQukuItem.getId() : -1L);
                fvp_video.resumePosition = (int) Math.max(mVideoSeek, 0);
                fvp_video.setUp(mVideoUrl == null ? "" : mVideoUrl, 1, mQukuItem.getFeedTitle());
            }
        } else if (fvp_audio != null) {
            fvp_audio.setUp(mQukuItem);
        }
    }

    public void setQukuItem(BaseQukuItem item) {
        mQukuItem = item;
    }

    /** Title, description, the player that fits the feed, and the buttons that apply to it. */
    public void showBaseInfo() {
        if (mQukuItem == null) {
            return;
        }
        String title = DiscoverUtils.getVideoTitle(mQukuItem);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
        if (mDescView != null) {
            String desc = mQukuItem.getDescription();
            mDescView.setText(desc);
            mDescView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        }
        boolean video = isVideo(mQukuItem);
        if (fvp_video != null) {
            fvp_video.setVisibility(video ? View.VISIBLE : View.GONE);
        }
        if (fvp_audio != null) {
            fvp_audio.setVisibility(video ? View.GONE : View.VISIBLE);
        }
        boolean music = BaseQukuItem.TYPE_MUSIC.equals(mQukuItem.getQukuItemType());
        // Only a song can be added to a list; songs and videos can be downloaded.
        if (mAddView != null) {
            mAddView.setVisibility(music ? View.VISIBLE : View.GONE);
        }
        if (mDownloadView != null) {
            mDownloadView.setVisibility(music || video ? View.VISIBLE : View.GONE);
        }
        if (mShareView != null) {
            mShareView.setVisibility(View.VISIBLE);
        }
    }

    /** The comment count on the comment button and above the comments; 0 or less shows none. */
    public void showCommentCount(int count) {
        String text = count > 0 ? String.valueOf(count) : "";
        if (mCommentView != null) {
            mCommentView.setDesc(text);
        }
        if (mCommentCountView != null) {
            mCommentCountView.setText(count > 0 ? "评论(" + count + ")" : "评论");
        }
    }

    public void showBannerLayout(boolean show) {
        if (mBannerLayout != null) {
            mBannerLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showCommentLayout(boolean show) {
        if (mCommentLayout != null) {
            mCommentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showLoading() {
        setState(true, false, null);
    }

    public void showContent() {
        setState(false, true, null);
    }

    public void showEmpty() {
        setState(false, false, "暂时没有相关内容，点击重试");
    }

    public void showError() {
        setState(false, false, "加载失败，点击重试");
    }

    public void showOnlyWifi() {
        setState(false, false, "当前为仅WiFi联网模式，点击重试");
    }

    /** Exactly one of loading, content and the tip (with its text) is visible. */
    private void setState(boolean loading, boolean content, String tip) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(content ? View.VISIBLE : View.GONE);
        }
        if (mTipView != null) {
            mTipView.setVisibility(tip != null ? View.VISIBLE : View.GONE);
        }
        if (mTipText != null && tip != null) {
            mTipText.setText(tip);
        }
    }

    /** Stops the audio player's progress updates (the page is going away). */
    public void cancelProgressTimer() {
        if (fvp_audio != null) {
            fvp_audio.cancelProgressTimer();
        }
    }

    private static boolean isVideo(BaseQukuItem item) {
        String type = item.getQukuItemType();
        return BaseQukuItem.TYPE_MV.equals(type) || BaseQukuItem.TYPE_EXT_MV.equals(type);
    }
}
