/*
 * Shows a native video ad from a `NativeUnifiedADData` in a banner layout inflated once in the
 * constructor, with the media view sized to a 1280:720 box across the screen minus side margins.
 * `attacheAdView` fills the description, binds the ad through `AdViewBindHelper.bindVideoAd`,
 * moves the content view into the given container, reports the show size to the request's
 * `CommListenerTag` and logs the show. `detachAdView` removes the view and unbinds it. Playback
 * calls go straight to the ad data, while `getStatus` reports the state kept by the bind callback.
 * The close button and ad errors both end the ad through the ad manager and tell the listener.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.mobilead.longaudio.AdLogger;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.mod.mobilead.longaudio.VideoOpts;
import cn.zenrevik.mod.mobilead.longaudio.ViewOpts;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdViewBindHelper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdWrapper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.IAdMgrView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.ILongAdMgr;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.ILongAdMgr.Request.CommListenerTag;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.widget.RoundRectLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.tg.nativ.MediaView;
import com.qq.e.tg.nativ.NativeUnifiedADData;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class AdHomeWeexBannerVideoView implements IAdMgrView, View.OnClickListener {
    @NonNull
    private final View mDialogContentView;
    private final View mClickView;

    private final NativeAdContainer mAdContainer;
    protected MediaView mMediaView;
    protected final TextView mTvDesc;
    private final View mVDetail;
    private final View mCloseV;
    private final AdPostId mPostId;

    /**
     * Width and height in pixels of the media view, written by `adjustMediaViewSize` during
     * construction and passed to `onAdShow` on every attach.
     */
    private final int[] size = new int[2];

    protected final AdWrapper<NativeUnifiedADData> mAdWrapper;

    /**
     * Starts as `INIT` and changes only through the video callbacks in `mAdCallback`, so it stays
     * `INIT` until the SDK reports a video event.
     */
    private PlayProxy.Status mCurPlayStatus;
    private AdViewBindHelper mBindAdHelper;
    /**
     * Null unless the request carried a `CommListenerTag`. Every listener call below checks for
     * null first, so a missing tag just skips the notifications.
     */
    private final CommListenerTag listenerTag;

    public AdHomeWeexBannerVideoView(AdPostId postId, AdWrapper<NativeUnifiedADData> data) {
        mPostId = postId;
        mAdWrapper = data;
        mCurPlayStatus = PlayProxy.Status.INIT;
        ILongAdMgr.Request req = data.request;
        CommListenerTag tag = null;
        if (req != null && (req.tag instanceof CommListenerTag)) {
            tag = (CommListenerTag) req.tag;
        }
        listenerTag = tag;
        // Inflated with no parent, so the root's layout params from XML are not applied until the
        // view is added to a container in `attacheAdView`.
        View contentView = LayoutInflater.from(MainActivity.getInstance()).inflate(getLayoutResId(), null);
        mDialogContentView = contentView;

        // 可点击的view
        mClickView = mDialogContentView.findViewById(R.id.ll_rootView);


        mAdContainer = (NativeAdContainer) contentView.findViewById(R.id.long_audio_ad_container);
        mMediaView = (MediaView) contentView.findViewById(R.id.long_audio_ad_media_view);
        mTvDesc = contentView.findViewById(R.id.tv_desc);
        mVDetail = contentView.findViewById(R.id.long_audio_ad_detail_btn);
        mCloseV = contentView.findViewById(R.id.v_close);
        mCloseV.setOnClickListener(this);

        // Runs inside the constructor, so an override in a subclass executes before that
        // subclass's own field initializers; `size` is filled here so it is ready before the first
        // attach.
        adjustMediaViewSize();

        RoundRectLayout roundRectLayout = contentView.findViewById(R.id.long_audio_ad_round_layout);
        roundRectLayout.setCornerRadius(DensityUtils.dp2px(12.0F));
    }

    protected int getMarginSize() {
        return 15;
    }

    private void closeAd() {
        // Shared by the close button; it asks the ad manager to close the ad for this post id,
        // then tells the listener.
        UserManager.getAdManager().closeNowAd(mPostId);
        CommListenerTag tag = listenerTag;
        if (tag != null) {
            tag.onAdClose();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseV) {
            // The close button first marks the ad as unwanted for this post id, then goes through
            // the normal close path.
            UserManager.getAdManager().iHateThisAd(mPostId);
            closeAd();
        }
    }

    @Override
    public int getUIType() {
        // Always 0; the `uiType` passed to `attacheAdView` is not stored.
        return 0;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void startPlay() {
        // Each playback control forwards to the SDK ad data and does nothing when no ad data is
        // present.
        Object object = mAdWrapper.nativeAdData;
        if (object == null) return;
        NativeUnifiedADData unifiedADData = (NativeUnifiedADData) object;
        unifiedADData.startVideo();
    }

    @Override
    public void pausePlay() {
        Object object = mAdWrapper.nativeAdData;
        if (object == null) return;
        NativeUnifiedADData unifiedADData = (NativeUnifiedADData) object;
        unifiedADData.pauseVideo();
    }

    @Override
    public void resumePlay() {
        Object object = mAdWrapper.nativeAdData;
        if (object == null) return;
        NativeUnifiedADData unifiedADData = (NativeUnifiedADData) object;
        unifiedADData.resumeVideo();
    }

    @Override
    public void stopPlay() {
        Object object = mAdWrapper.nativeAdData;
        if (object == null) return;
        NativeUnifiedADData unifiedADData = (NativeUnifiedADData) object;
        unifiedADData.stopVideo();
    }

    @Override
    public int getCurrentPos() {
        Object object = mAdWrapper.nativeAdData;
        // With no ad data, both position and duration report 0.
        if (object == null) return 0;
        NativeUnifiedADData unifiedADData = (NativeUnifiedADData) object;
        return unifiedADData.getVideoCurrentPosition();
    }

    @Override
    public int getDuration() {
        Object object = mAdWrapper.nativeAdData;
        if (object == null) return 0;
        NativeUnifiedADData unifiedADData = (NativeUnifiedADData) object;
        return unifiedADData.getVideoDuration();
    }

    @Override
    public PlayProxy.Status getStatus() {
        return mCurPlayStatus;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void attacheAdView(@Nullable ViewGroup adViewContainer, int uiType) {
        // The description is set before binding, so the bound custom view already holds its final
        // text.
        setContentUI();

        renderAd();

        // 先从父容器移除
        ViewParent parent = mDialogContentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mDialogContentView);
        }
        if (adViewContainer != null) {
            adViewContainer.addView(mDialogContentView);
        }

        CommListenerTag tag = listenerTag;
        if (tag != null) {
            // Reports the media box size computed at construction, e.g. 990 × 556 px on a 1080 px
            // wide screen.
            tag.onAdShow(size[0], size[1]);
        }

        // The show is logged even when `adViewContainer` is null and nothing was added.
        AdLogger.LogModel logModel = AdLogger.createLogModel(mPostId, mAdWrapper);
        AdLogger.logShow(logModel);
    }

    @Override
    public void detachAdView() {
        ViewParent parent = mDialogContentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mDialogContentView);
        }

        // Unbinding releases the binding made by the last `renderAd`; the field is cleared so a
        // second detach skips it.
        if (mBindAdHelper != null) {
            mBindAdHelper.unBind();
            mBindAdHelper = null;
        }

        AdLogger.LogModel logModel = AdLogger.createLogModel(mPostId, mAdWrapper);
        // Detaching is logged as a skip, whether or not the ad was closed first.
        AdLogger.logSkip(logModel);
    }



    /**
     * Each call creates a new binding and stores it in `mBindAdHelper`. The ad logo is placed
     * top-right, 9 dp in from each edge, inside the native container.
     */
    private void renderAd() {
        ViewOpts viewOpts = new ViewOpts();
        viewOpts.nativeAdContainer = mAdContainer;
        viewOpts.mediaView = mMediaView;
        viewOpts.clickViews = getAdClickViews();
        viewOpts.customView = mDialogContentView;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.topMargin = DensityUtils.dp2px(9.0F);
        layoutParams.rightMargin = DensityUtils.dp2px(9.0F);
        layoutParams.width = 0;
        viewOpts.adLogoParams = layoutParams;

        VideoOpts videoOpts = new VideoOpts();
        // The video starts playing on its own with sound off.
        videoOpts.autoPlayMuted = true;

        mBindAdHelper = AdViewBindHelper.bindVideoAd(MainActivity.getInstance(), mAdWrapper.nativeAdData, viewOpts, videoOpts, mAdCallback);
        // `bindMediaView` is called straight after binding so the video is attached to
        // `mMediaView`.
        mBindAdHelper.bindMediaView();
    }

    protected void setContentUI() {
        LongAudioAdData contentData = mAdWrapper.contentData;
        // With no content data the description view keeps its inflated state; an empty description
        // hides it instead.
        if (contentData == null) return;
        String desc = contentData.getDesc();
        if (TextUtils.isEmpty(desc)) {
            mTvDesc.setVisibility(View.GONE);
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(desc);
        }
    }

    protected void adjustMediaViewSize() {
        // Worked example: 1080 px screen, margin 15 dp = 45 px at 3× density, so width = 1080 − 90
        // = 990 and height = 990·720/1280 = 556 by integer division.
        int padding = DensityUtils.dp2px(getMarginSize());
        int width = DisplayUtils.screenWidth - 2 * padding;
        int height = width * 720 / 1280;

        size[0] = width;
        size[1] = height;

        ViewGroup.LayoutParams lp = mMediaView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mMediaView.setLayoutParams(lp);
    }

    protected int getLayoutResId() {
        return R.layout.layout_ams_long_home_weex_video_banner;
    }

    protected List<View> getAdClickViews() {
        // Only the root layout is registered for ad clicks; the close button handles its own
        // clicks.
        List<View> view = new ArrayList<>();
        view.add(mClickView);
        return view;
    }

    /**
     * Created at field initialization, before the constructor body runs, and passed to every
     * binding from `renderAd`.
     */
    private final AdViewBindHelper.SimpleVideoCallback mAdCallback = new AdViewBindHelper.SimpleVideoCallback() {
        @Override
        public void onADClicked() {
            AdLogger.LogModel logModel = AdLogger.createLogModel(mPostId, mAdWrapper);
            AdLogger.logAdClick(logModel);
        }

        @Override
        public void onADError(AdError error) {
            // An SDK error closes the ad but does not mark it unwanted, unlike the close button,
            // and then reports the error code and message to the listener.
            UserManager.getAdManager().closeNowAd(mPostId);
            CommListenerTag tag = listenerTag;
            if (tag != null) tag.onAdLoadFail(error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onADExposed() {
            AdLogger.LogModel logModel = AdLogger.createLogModel(mPostId, mAdWrapper);
            AdLogger.logExposed(logModel);
        }

        @Override
        public void onVideoPause() {
            // Pause becomes `PAUSE`, start and resume become `PLAYING`, and stop, error and
            // completion all become `STOP`.
            mCurPlayStatus = PlayProxy.Status.PAUSE;
        }

        @Override
        public void onVideoStart() {
            mCurPlayStatus = PlayProxy.Status.PLAYING;
        }

        @Override
        public void onVideoResume() {
            mCurPlayStatus = PlayProxy.Status.PLAYING;
        }

        @Override
        public void onVideoStop() {
            mCurPlayStatus = PlayProxy.Status.STOP;
        }

        @Override
        public void onVideoError(AdError error) {
            mCurPlayStatus = PlayProxy.Status.STOP;
        }

        @Override
        public void onVideoCompleted() {
            mCurPlayStatus = PlayProxy.Status.STOP;
        }
    };



}
