/*
 * Shows a native unified ad's video as a background card on the play page, inside a container and
 * layout mode (UI type 1, 2 or 3) given by the ad manager. attacheAdView moves the inflated root
 * into that container, sizes the media view and shows or hides the skip, close, title and bottom
 * views. On the first attach it binds the video through AdViewBindHelper. The bound videoCallback
 * keeps mCurPlayStatus current and starts or stops a ProgressTask that redraws the skip countdown
 * every 500 ms. Skip, close and host pause call skipNowAd for mPostId, and video completion calls
 * closeNowAd; detachAdView stops the loop, removes the view and unbinds.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.SpannableUtils;
import cn.zenrevik.mod.mobilead.longaudio.AdLogger;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.mod.mobilead.longaudio.VideoOpts;
import cn.zenrevik.mod.mobilead.longaudio.ViewOpts;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdViewBindHelper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdWrapper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.IAdMgrView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.interceptors.PlayPageBgInterceptor;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ui.widget.RoundRectLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.nativ.MediaView;
import com.qq.e.tg.nativ.NativeUnifiedADData;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.AdEvent2;

import java.util.ArrayList;
import java.util.List;

/**
 * @see cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.interceptors.PlayPageBgInterceptor
 */
public class PlayPageBgLandVideoAdView implements IAdMgrView, View.OnClickListener {
    // UI type passed to attacheAdView
    private int mUIType;
    /**
     * Holds nativeAdData, which may be null and is checked before each video call, and
     * contentData, which supplies the icon, title and button text.
     */
    @NonNull
    protected final AdWrapper<NativeUnifiedADData> mAdWrapper;
    /**
     * Passed to every ad manager call and log model so the actions apply to this slot.
     */
    private final AdPostId mPostId;

    /*view*/
    protected View view;
    private NativeAdContainer mAdContainer;
    private ImageOptions2 mImageConfig;
    private SimpleDraweeView mSdvIcon;
    private TextView mTvTitle;
    private TextView mTvSkip;
    private View mBtnSkip;
    private TextView mTvDetail;
    private View mCloseV;
    protected MediaView mMediaView;
    @SuppressWarnings("FieldCanBeLocal")
    private RoundRectLayout mRoundLayout;
    private View mTvDetailParent;
    private View mBottomContainer;

    /**
     * Set once in setLocalUI from the interceptor config; refreshSkipBtn does nothing while it is
     * false.
     */
    private boolean isCanSkip;
    /**
     * Null until the first attach; while it stays non-null, later attaches skip binding, the extra
     * progress start and logShow.
     */
    private AdViewBindHelper mBindViewHelper;
    /**
     * Starts as INIT and changes only in videoCallback; getStatus returns it.
     */
    private PlayProxy.Status mCurPlayStatus;
    /**
     * Null means no loop is running; startProgressTask creates at most one task at a time.
     */
    private ProgressTask mProgressTask;

    /**
     * initView must run before setLocalUI, because setLocalUI writes into the views that initView
     * looks up.
     */
    public PlayPageBgLandVideoAdView(AdPostId postId, @NonNull AdWrapper<NativeUnifiedADData> wrapper) {
        mPostId = postId;
        mAdWrapper = wrapper;
        mCurPlayStatus = PlayProxy.Status.INIT;

        initView();
        setLocalUI();
    }

    /**
     * Type 3 shows the full card: 15dp corners, skip button, bottom bar and title. Types 1 and 2
     * hide the skip button, close view, bottom bar and title. Any other type only gets a
     * transparent background.
     */
    private void adjustUIType(int uiType) {
        mAdContainer.setBackgroundColor(Color.TRANSPARENT);
        switch (uiType) {
            case 3:
                mRoundLayout.setCornerRadius(DensityUtils.dip2px(15));
                mBtnSkip.setVisibility(View.VISIBLE);
                mBottomContainer.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                // Runs on every attach with type 3, not only the first one.
                AdLogger.sendExpLog();
                break;
            case 1:
                // The radius of 90 is passed without dip2px, unlike the type 3 value. The case
                // then falls into type 2 to hide the same views.
                mRoundLayout.setCornerRadius(90);
                // fall through
            case 2:
                mBtnSkip.setVisibility(View.GONE);
                mCloseV.setVisibility(View.GONE);
                mBottomContainer.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the options from the container, media view and click views, then binds the video
     * muted against MainActivity with videoCallback. The ad logo sits at the bottom right, 45dp up
     * plus getAdTagExBom().
     */
    private void bindAdView() {
        ViewOpts opts = new ViewOpts();
        opts.nativeAdContainer = mAdContainer;
        opts.mediaView = mMediaView;
        opts.clickViews = getClickViews();
        // -2 is WRAP_CONTENT for both width and height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = DensityUtils.dip2px(45) + getAdTagExBom();
        opts.adLogoParams = params;

        VideoOpts vopts = new VideoOpts();
        vopts.autoPlayMuted = true;

        mBindViewHelper = AdViewBindHelper.bindVideoAd(MainActivity.getInstance(), mAdWrapper.nativeAdData, opts, vopts, videoCallback);
        mBindViewHelper.bindMediaView();
    }

    /**
     * Chapter and book ids are added only when the player has both a current book and a current
     * chapter; otherwise the model keeps what createLogModel set.
     */
    private AdLogger.LogModel getLogModel() {
        AdLogger.LogModel model = AdLogger.createLogModel(mPostId, mAdWrapper);
        BookBean book = UserManager.getPlayController().getCurBook();
        ChapterBean chapter = UserManager.getPlayController().getCurChapter();
        if (book != null && chapter != null) {
            model.musicId = chapter.chapterId;
            model.albumId = chapter.bookId;
        }
        return model;
    }

    private IContent getNowContent() {
        return mAdWrapper.contentData;
    }

    /**
     * Offset 0 allows skipping at once, a negative offset never allows it, and with no ad data it
     * is allowed. Otherwise the whole seconds played are compared: with offset 5, 4999 ms gives 4
     * and is false, while 5000 ms is true.
     */
    private boolean isSkippable() {
        int offset = getConfigSkipOffset();
        if (offset == 0) return true;
        if (offset < 0) return false;
        if (mAdWrapper.nativeAdData == null) return true;
        return (mAdWrapper.nativeAdData.getVideoCurrentPosition() / 1000) >= offset;
    }

    /**
     * Does nothing unless setLocalUI found skipping configured, nor while attached as type 1 or 2,
     * whose layout hides the skip button and close view. Example: skipTimeInSecond 5 and
     * curPos 2300 give 5 - 2 = 3, shown as "3s后跳过" with "3s" highlighted. At zero or below, the
     * skip button goes INVISIBLE, keeping its space, and the close view takes its place.
     */
    private void refreshSkipBtn(boolean enable, long curPos, int skipTimeInSecond) {
        if (mBtnSkip != null && mTvSkip != null && isCanSkip && mUIType != 1 && mUIType != 2) {
            mBtnSkip.setEnabled(enable);
            int skipSeconds = skipTimeInSecond - (int) (curPos / 1000);
            if (skipSeconds <= 0) {
                mTvSkip.setText("跳过广告");

                mBtnSkip.setVisibility(View.INVISIBLE);
                mCloseV.setVisibility(View.VISIBLE);
                return;
            }
            if (mBtnSkip.getVisibility() != View.VISIBLE) {
                mBtnSkip.setVisibility(View.VISIBLE);
            }
            if (mCloseV.getVisibility() == View.VISIBLE) {
                mCloseV.setVisibility(View.INVISIBLE);
            }

            String nums = skipSeconds + "s";

            CharSequence text = SpannableUtils.highlight(nums + "后跳过",
                    nums, Color.parseColor("#ff5400")
            );

            mTvSkip.setText(text);
        }
    }

    /**
     * Start and resume set PLAYING and start the loop, which does nothing if it already runs.
     * Pause, error, stop and completion stop the loop.
     */
    private final AdViewBindHelper.SimpleVideoCallback videoCallback = new AdViewBindHelper.SimpleVideoCallback() {
        @Override
        public void onADExposed() {
            AdLogger.logExposed(getLogModel());
        }

        @Override
        public void onADClicked() {
            AdLogger.logAdClick(getLogModel());
        }

        @Override
        public void onVideoStart() {
            mCurPlayStatus = PlayProxy.Status.PLAYING;
            startProgressTask();
        }

        @Override
        public void onVideoResume() {
            mCurPlayStatus = PlayProxy.Status.PLAYING;
            startProgressTask();
        }

        @Override
        public void onVideoPause() {
            mCurPlayStatus = PlayProxy.Status.PAUSE;
            stopProgressTask();
        }

        @Override
        public void onVideoError(AdError e) {
            mCurPlayStatus = PlayProxy.Status.STOP;
            stopProgressTask();
        }

        @Override
        public void onVideoStop() {
            mCurPlayStatus = PlayProxy.Status.STOP;
            stopProgressTask();
        }

        @Override
        public void onVideoCompleted() {
            mCurPlayStatus = PlayProxy.Status.STOP;
            stopProgressTask();
            // After the video finishes, the manager closes this slot's ad, unlike the user paths,
            // which call skipNowAd.
            UserManager.getAdManager().closeNowAd(mPostId);
        }
    };


    /**
     * Returns early when there is no contentData, so isCanSkip stays false and the inflated texts
     * stay unchanged. isSkippable is checked only once here; after that, onProgress keeps the
     * button's enabled state current.
     */
    private void setLocalUI() {
        LongAudioAdData data = mAdWrapper.contentData;
        if (data == null) return;

        ImageLoader.getInstance().load(mSdvIcon, data.getIconUrl(), mImageConfig);
        mTvTitle.setText(data.getTitle());
        if (isConfigSkippable()) {
            isCanSkip = true;
            mTvSkip.setVisibility(View.VISIBLE);
            mBtnSkip.setEnabled(isSkippable());
        } else {
            isCanSkip = false;
            mTvSkip.setVisibility(View.GONE);
            mBtnSkip.setEnabled(false);
        }

        if (data.isAppAd()) {
            mTvDetail.setText("下载应用");
        } else {
            mTvDetail.setText("了解详情");
        }
    }

    /**
     * The first run is posted to the root view's queue, not run on the spot.
     */
    private void startProgressTask() {
        if (mProgressTask == null) {
            mProgressTask = new ProgressTask();
            mProgressTask.start();
        }
    }

    /**
     * Sets the cancel flag instead of removing the posted callback. The queued run sees the flag
     * and stops reposting, and clearing the field lets the next start create a fresh task.
     */
    private void stopProgressTask() {
        if (mProgressTask != null) {
            mProgressTask.cancel = true;
            mProgressTask = null;
        }

    }

    /*IAdMgrView*/
    /*-----------------------*/
    @Override
    public int getUIType() {
        return mUIType;
    }

    /**
     * Types 1 and 2 use a width of 45dp with a 16:9 height; for example, 135 px gives 135*9/16 =
     * 75.9, rounded to 76. Type 3 uses a height of 155dp with a 16:9 width, capped at the screen
     * width: height 465 gives a width of 827, so on a 720 px screen it becomes 720 x 405. Other
     * types reapply the params unchanged.
     */
    protected void adjustMediaViewHeight(int uiType) {
        ViewGroup.LayoutParams mediaViewLP = mMediaView.getLayoutParams();
        switch (uiType) {
            case 1:
            case 2:
                mediaViewLP.width = DensityUtils.dip2px(45);
                mediaViewLP.height = Math.round(mediaViewLP.width * 9 / 16F);
                break;
            case 3:
                mediaViewLP.height = DensityUtils.dip2px(155);
                mediaViewLP.width = Math.round(mediaViewLP.height * 16 / 9F);

                int uiWidth = DisplayUtils.screenWidth;
                if (mediaViewLP.width > uiWidth) {
                    mediaViewLP.width = uiWidth;
                    mediaViewLP.height = Math.round(uiWidth * 9 / 16F);
                }
                break;
        }

        mMediaView.setLayoutParams(mediaViewLP);
    }

    /**
     * The root is removed from any old parent before it is added, because Android throws if a view
     * that already has a parent is added again. A null container only detaches it.
     */
    @Override
    public void attacheAdView(@Nullable ViewGroup adSpaceContainer, int uiType) {
        mUIType = uiType;

        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        if (adSpaceContainer != null) {
            adSpaceContainer.addView(view);
        }

        mAdContainer.setVisibility(View.VISIBLE);
        adjustMediaViewHeight(uiType);

        adjustUIType(uiType);

        // Binding, the first progress start and logShow happen only on the first attach.
        if (mBindViewHelper == null) {
            bindAdView();
            startProgressTask();

            AdLogger.logShow(getLogModel());
        }

        // Show observers are notified on every attach, including repeated ones.
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PLAY_PAGE_BG_AD, new ObserverCenter.ObserverCallback<AdEvent2>() {
            @Override
            public void call() {
                ob.onPlayPageBgAdShow();
            }
        });
    }

    /**
     * Hide observers are notified first, then the loop stops, the view is removed and unbound, and
     * a skip event is logged on every detach.
     */
    @Override
    public void detachAdView() {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PLAY_PAGE_BG_AD, new ObserverCenter.ObserverCallback<AdEvent2>() {
            @Override
            public void call() {
                ob.onPlayPageBgAdHide();
            }
        });

        stopProgressTask();

        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }

        if (mBindViewHelper != null) {
            mBindViewHelper.unBind();
        }

        AdLogger.logSkip(getLogModel());
    }

    /**
     * Both the container and the bottom bar are registered with the ad SDK as click targets.
     */
    protected List<View> getClickViews() {
        List<View> views = new ArrayList<>();
        views.add(mAdContainer);
        views.add(mBottomContainer);
        return views;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Milliseconds from the SDK, or 0 when there is no ad data.
     */
    @Override
    public int getCurrentPos() {
        return mAdWrapper.nativeAdData == null ? 0 : mAdWrapper.nativeAdData.getVideoCurrentPosition();
    }

    @Override
    public int getDuration() {
        // Milliseconds, or 0 without ad data; onProgress treats 0 or less as unknown.
        return mAdWrapper.nativeAdData == null ? 0 : mAdWrapper.nativeAdData.getVideoDuration();
    }

    @Override
    public PlayProxy.Status getStatus() {
        return mCurPlayStatus;
    }

    /**
     * The layout is inflated with a null root, so it has no parent until attacheAdView adds it.
     * Only the close view and the skip button get this class as their click listener.
     */
    protected void initView() {
        view = LayoutInflater.from(MainActivity.getInstance()).inflate(getLayoutResId(), null);
        mImageConfig = new ImageOptions2.ImageOptionsBuilder().setLoadingImage(R.drawable.ixrovik_default_square_img)
                .setFailureImage(R.drawable.ixrovik_default_square_img).setRoundedCornerRadius(DensityUtils.dip2px(6)).build();

        mAdContainer = view.findViewById(R.id.long_audio_ad_container);

        mMediaView = view.findViewById(R.id.long_audio_ad_media_view);
        mSdvIcon = view.findViewById(R.id.long_audio_ad_icon);
        mTvTitle = view.findViewById(R.id.long_audio_ad_title);

        mTvSkip = view.findViewById(R.id.long_audio_ad_skip_text);
        mBtnSkip = view.findViewById(R.id.long_audio_ad_skip_btn);

        mTvDetail = view.findViewById(R.id.long_audio_ad_detail_btn_text);
        mCloseV = view.findViewById(R.id.v_close);
        mTvDetailParent = view.findViewById(R.id.long_audio_ad_detail_btn);
        mBottomContainer = view.findViewById(R.id.long_audio_ad_bottom_container);
        mRoundLayout = view.findViewById(R.id.long_audio_ad_round_layout);

        mCloseV.setOnClickListener(this);
        mBtnSkip.setOnClickListener(this);
    }

    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.layout_long_audio_ad_bg_video_land;
    }

    /**
     * Extra bottom margin, in px, for the ad logo; this class adds none.
     */
    protected int getAdTagExBom() {
        return 0;
    }

    protected boolean isConfigSkippable() {
        return PlayPageBgInterceptor.getInstance().isConfigSkippable();
    }

    protected int getConfigSkipOffset() {
        return PlayPageBgInterceptor.getInstance().getConfigSkipOffset();
    }

    @Override
    public void onClick(View v) {
        // The close view and the skip button both skip the current ad.
        if (v == mBtnSkip || v == mCloseV) {
            UserManager.getAdManager().skipNowAd(mPostId);
        }
    }

    @Override
    public void onPause() {
        // When the host pauses, the ad is skipped instead of its video being paused.
        UserManager.getAdManager().skipNowAd(mPostId);
    }

    @Override
    public void onResume() {

    }

    /**
     * Called every 500 ms by ProgressTask on the view's thread. Example: offset 5, duration 30000
     * and curPos 2300 give enableSkip false and skipTime 5, so the countdown shows 3.
     */
    protected void onProgress() {
        int curPos = getCurrentPos();
        int duration = getDuration();

        boolean enableSkip = isSkippable();

        int skipTime = getConfigSkipOffset();
        // Caps the configured offset, in seconds, at the video's length once getDuration() (ms)
        // knows it. A negative offset passes through unchanged.
        skipTime = duration <= 0 || skipTime <= duration / 1000 ? skipTime : duration / 1000;
        // The button's enabled state comes from isSkippable, while the countdown uses the capped
        // skipTime, so the two can differ after the cap.
        refreshSkipBtn(enableSkip, curPos, skipTime);
    }

    @Override
    public void startPlay() {
        if (mAdWrapper.nativeAdData == null) return;
        mAdWrapper.nativeAdData.startVideo();
    }

    @Override
    public void pausePlay() {
        if (mAdWrapper.nativeAdData == null) return;
        mAdWrapper.nativeAdData.pauseVideo();
    }

    @Override
    public void resumePlay() {
        if (mAdWrapper.nativeAdData == null) return;
        mAdWrapper.nativeAdData.resumeVideo();
    }

    @Override
    public void stopPlay() {
        if (mAdWrapper.nativeAdData == null) return;
        mAdWrapper.nativeAdData.stopVideo();
    }

    public void setVideoMute(boolean mute) {
        if (mAdWrapper.nativeAdData == null) return;
        mAdWrapper.nativeAdData.setVideoMute(mute);
    }

    /**
     * Repeats itself through the root view's post queue until cancelled; stopProgressTask owns
     * cancelling it.
     */
    private class ProgressTask implements Runnable {
        private static final int PROGRESS_INTERVAL = 500;
        private boolean cancel;

        private void start() {
            View view = PlayPageBgLandVideoAdView.this.view;
            if (view == null) return;
            view.post(this);
        }

        @Override
        public void run() {
            // Checked at the start of every tick, so a cancelled task exits at its next run and
            // never reposts.
            if (cancel) return;
            if (PlayPageBgLandVideoAdView.this.view == null) return;

            notifyProgress();
            // The next tick is queued only after the UI has been refreshed, so the ticks keep a
            // 500 ms gap.
            PlayPageBgLandVideoAdView.this.view.postDelayed(this, PROGRESS_INTERVAL);
        }

        private void notifyProgress() {
            onProgress();
        }
    }



}
