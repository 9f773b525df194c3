/*
 * Shows a qq.e native unified video ad in a portrait layout that is inflated once in the
 * constructor and then moved into whatever container attacheAdView receives. The first attach
 * binds the ad to the SDK through AdViewBindHelper. From then on, SDK video callbacks update
 * mCurPlayStatus, notify the play state manager and TME video observers, and start or stop a
 * ProgressTask. That task polls the video position every 500 ms on the view's message queue to
 * drive the skip countdown. Skip clicks, video errors and completion all go through playContent,
 * and detachAdView unbinds, logs and hands playback back to IXROVIK content.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.SpanUtils;
import cn.zenrevik.mod.mobilead.longaudio.AdLogger;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.mod.mobilead.longaudio.PlayVideoAdImpl;
import cn.zenrevik.mod.mobilead.longaudio.VideoOpts;
import cn.zenrevik.mod.mobilead.longaudio.ViewOpts;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdViewBindHelper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdWrapper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.IAdMgrView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.interceptors.PlayPageDanmuInterceptor;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.base.utils.ImageUtils;
import cn.zenrevik.tingshuweb.ui.fragment.X5WebFragment;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.widget.IconView;
import cn.zenrevik.ui.widget.RoundRectLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.nativ.MediaView;
import com.qq.e.tg.nativ.NativeUnifiedADData;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.config.ImageConfig;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.base.log.StatReporter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.TmeVideoPlayObserver;
import app.ixrovik.charge.JsBridge;
import lib.app.feature.play.charge.PlayChargeBean;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：竖版视频广告展示类
 */
public class DanmakuPortAdView implements IAdMgrView, View.OnClickListener {

    /**
     * Ad slot id, passed to every log model, to skipNowAd and to logUnlockPlayStart.
     */
    private final AdPostId mPostId;
    @NonNull
    private final AdWrapper<NativeUnifiedADData> mAdWrapper;
    private ImageConfig mImageConfig;
    private AdViewBindHelper mBindViewHelper;
    /**
     * Starts as INIT and is written only by videoCallback; onPause reads it to decide whether to
     * schedule the screen-rest log.
     */
    private PlayProxy.Status mCurPlayStatus;
    private View view;
    private NativeAdContainer mAdContainer;
    private MediaView mMediaView;
    private SimpleDraweeView mSdvIcon;
    private TextView mTvTitle;
    private TextView mTvSkip;
    private View mBtnSkip;
    private View mVipBtn;
    private TextView mTvDetail;
    private IconView mArrowView;
    private View mAdDetailContainer;
    /**
     * Non-null only while polling is active, so startProgressTask and stopProgressTask can use it
     * as the running flag.
     */
    private ProgressTask mProgressTask;
    /**
     * The uiType from the most recent attacheAdView call, returned by getUIType.
     */
    private int mUIType;
    /**
     * Full-size tap target that is visible only in the compact layouts (uiType 1 and 2).
     */
    private View clickView;
    private TextView mVipText;
    /**
     * When true at the moment the delayed check in onPause runs, that check clears it and skips
     * the rest_screen_during_ad log.
     */
    private boolean isAdClicked;

    private RoundRectLayout mRoundLayout;
    private View mTopContainer;
    private View mBottomBackground;
    private View mBottomContainer;
    private View ivBack;
    private SimpleDraweeView imageView;
    private TextView mTitleView;
    /**
     * Length in milliseconds of the fade-in of the detail button background in setLocalUI.
     */
    private static final int ANIM_DURATION = 600;


    /**
     * Inflation and local UI filling happen right away, so MainActivity.getInstance() must already
     * return an activity. No SDK binding happens until the first attach.
     */
    public DanmakuPortAdView(AdPostId adPostId, @NonNull AdWrapper<NativeUnifiedADData> adWrapper) {
        this.mPostId = adPostId;
        this.mAdWrapper = adWrapper;
        mCurPlayStatus = PlayProxy.Status.INIT;
        initView();
        setLocalUI();
    }

    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.layout_long_audio_ad_danma_video_port;
    }

    /**
     * Types 1 and 2 differ only in corner radius (90 vs 15): both hide all chrome and show
     * clickView. Type 3 shows skip, VIP, back, album and title views with square corners. Any
     * other value leaves visibility as it was. Type 3 sends an exposure log on every attach that
     * uses it, not only the first.
     */
    private void adjustUIType(int type) {
        mAdContainer.setBackgroundColor(Color.TRANSPARENT);
        switch (type) {
            default:
                break;
            case 1:
                mRoundLayout.setCornerRadius(90);
                mBtnSkip.setVisibility(View.GONE);
                mVipBtn.setVisibility(View.GONE);
                mBottomContainer.setVisibility(View.GONE);
                mBottomBackground.setVisibility(View.GONE);
                mTopContainer.setVisibility(View.GONE);
                clickView.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                break;
            case 2:
                mRoundLayout.setCornerRadius(15);
                mBtnSkip.setVisibility(View.GONE);
                mVipBtn.setVisibility(View.GONE);
                mBottomContainer.setVisibility(View.GONE);
                mBottomBackground.setVisibility(View.GONE);
                mTopContainer.setVisibility(View.GONE);
                clickView.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                break;
            case 3:
                mRoundLayout.setCornerRadius(0);
                mBtnSkip.setVisibility(View.VISIBLE);
                mVipBtn.setVisibility(View.VISIBLE);
                mBottomContainer.setVisibility(View.VISIBLE);
                mBottomBackground.setVisibility(View.VISIBLE);
                mTopContainer.setVisibility(View.VISIBLE);
                clickView.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.VISIBLE);
                //视图激活
                AdLogger.sendExpLog();
                break;
        }
    }

    /**
     * Builds a new model on each call, filling album and chapter ids from the charge bean current
     * at that moment. Logs sent later therefore reflect the charge bean at send time.
     */
    private AdLogger.LogModel getLogModel() {
        AdLogger.LogModel logModel = AdLogger.createLogModel(mPostId, mAdWrapper);
        logModel.albumId = UserManager.getVideoAdMgr().getAlbumId(UserManager.getVideoAdMgr().getPlayChargeBean());
        logModel.musicId = UserManager.getVideoAdMgr().getChapterId(UserManager.getVideoAdMgr().getPlayChargeBean());
        return logModel;
    }

    @Override
    public PlayProxy.Status getStatus() {
        return mCurPlayStatus;
    }

    /**
     * uiType is ignored. The media view always fills its parent in both directions.
     */
    protected void adjustMediaViewHeight(int uiType) {
        ViewGroup.LayoutParams layoutParams = mMediaView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mMediaView.setLayoutParams(layoutParams);
    }

    @Override
    public void attacheAdView(@Nullable ViewGroup viewGroup, final int uiType) {
        mUIType = uiType;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        if (viewGroup != null) {
            viewGroup.addView(view);
        }
        mAdContainer.setVisibility(View.VISIBLE);
        adjustMediaViewHeight(uiType);
        adjustUIType(uiType);
        if (mBindViewHelper == null) {
            bindAdView();
            startProgressTask();
            AdLogger.logShow(getLogModel());
        }
    }

    /**
     * These views are handed to the SDK as its click views, so taps on them go to the SDK rather
     * than to onClick; onADClicked then logs them.
     */
    protected List<View> getClickViews() {
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mAdContainer);
        clickViews.add(mBottomContainer);
        return clickViews;
    }

    /**
     * Inflates with a null root, using MainActivity as context. Only the skip button, VIP button,
     * back arrow and clickView get this class as listener.
     */
    private void initView() {
        MainActivity mainActivity = MainActivity.getInstance();
        view = LayoutInflater.from(mainActivity).inflate(getLayoutResId(), null);
        mImageConfig = ImageOptions.create(10);
        mAdContainer = view.findViewById(R.id.long_audio_ad_container);
        mMediaView = view.findViewById(R.id.long_audio_ad_media_view);
        mSdvIcon = view.findViewById(R.id.long_audio_ad_icon);
        mTvTitle = view.findViewById(R.id.long_audio_ad_title);
        mTvSkip = view.findViewById(R.id.long_audio_ad_skip_text);
        mBtnSkip = view.findViewById(R.id.long_audio_ad_skip_btn);
        mVipBtn = view.findViewById(R.id.long_audio_ad_vip_btn);
        mTvDetail = view.findViewById(R.id.long_audio_ad_detail_btn_text);
        mArrowView = view.findViewById(R.id.long_audio_ad_arrow);
        mAdDetailContainer = view.findViewById(R.id.long_audio_ad_detail_btn);
        mBottomContainer = view.findViewById(R.id.long_audio_ad_bottom_container);
        mTopContainer = view.findViewById(R.id.long_audio_ad_top_container);
        mBottomBackground = view.findViewById(R.id.long_audio_ad_bottom_background);
        mRoundLayout = view.findViewById(R.id.round_layout);
        clickView = view.findViewById(R.id.v_click);
        ivBack = view.findViewById(R.id.iv_title_back);
        imageView = view.findViewById(R.id.iv_album);
        mTitleView = view.findViewById(R.id.tv_title);
        mVipText = view.findViewById(R.id.tv_text);

        mBtnSkip.setOnClickListener(this);
        mVipBtn.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        clickView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            FragmentNavigator.getInstance().back();
        } else if (v == clickView) {
            resumePlay();
            MiniPlayController.openPlayingFragment();
        } else if (v == mBtnSkip) {
            playContent();
        } else if (v == mVipBtn) {
            // Opens the member web page at the URL from the video ad manager. The NTS_OPENVIP stat
            // is reported only when both a charge bean and its book exist.
            PlayVideoAdImpl videoAdImpl = UserManager.getVideoAdMgr();
            String arUrl = videoAdImpl.getArUrl();
            X5WebFragment.WebParams aliveParams = LoginHelper.createWebParams(arUrl, "会员中心", "", "");
            aliveParams.backgroundRes = R.color.search_result_bg;
            LoginHelper.openWeb(aliveParams);
            JsBridge bean = UserManager.getVideoAdMgr().getPlayChargeBean();
            if (bean != null && bean.chargeBook != null) {
                StatReporter.report(new StatReporter.Builder("NTS_OPENVIP")
                        .setSource(String.valueOf(13))
                        .setBookId(bean.chargeBook.bookId)
                        .setBookName(bean.chargeBook.name)
                        .addParam("ORDER_ID", "-1")
                        .addParam("TYPE", "null")
                        .addParam("OPR", "-1")
                        .addParam("PAYTYPE", "null"));
            }
        }
    }

    /**
     * Builds ViewOpts for the SDK: container, media view, click views, and the SDK logo placed at
     * the bottom right.
     */
    private void bindAdView() {
        ViewOpts viewOpts = new ViewOpts();
        viewOpts.nativeAdContainer = mAdContainer;
        viewOpts.mediaView = mMediaView;
        viewOpts.clickViews = getClickViews();
        //广点通广告标识
        FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLogoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Logo bottom margin is half the screen height left over after width × 1.7777778, plus
        // 59dp. Example: width 1080 gives o = 1920; height 2340 gives (2340 − 1920) / 2 = 210 px
        // plus dip2px(59). A screen shorter than o makes the first term negative.
        int o = Math.round(1.7777778f * DisplayUtils.screenWidth);
        adLogoParams.bottomMargin = ((DisplayUtils.screenHeight - o) / 2) + DensityUtils.dip2px(59.0f);
        viewOpts.adLogoParams = adLogoParams;

        mBindViewHelper = AdViewBindHelper.bindVideoAd(MainActivity.getInstance(), mAdWrapper.nativeAdData, viewOpts, null, videoCallback);
        // The media view is bound right after the helper is created. openPlayPage then runs on
        // that same first bind.
        mBindViewHelper.bindMediaView();
        openPlayPage();
    }


    /**
     * Marks this ad's trace as unlocking playback. The unlock-start log uses the first chargeable
     * chapter and is sent only when that list is non-empty.
     */
    private void markUnlockPlay() {
        PlayVideoAdImpl videoAdImpl = UserManager.getVideoAdMgr();
        videoAdImpl.markUnlockToPlay(mAdWrapper.traceId, mAdWrapper.isFirstAd);

        lib.app.feature.play.charge.ChargeBean playChargeBean = UserManager.getVideoAdMgr().getPlayChargeBean();
        if (playChargeBean.chargeChapterList != null && playChargeBean.chargeChapterList.size() > 0) {
            long albumId = UserManager.getVideoAdMgr().getAlbumId(playChargeBean);
            AdLogger.logUnlockPlayStart(mPostId, albumId, playChargeBean.chargeChapterList.get(0));
        }
    }

    /**
     * Consumes a one-shot flag: the playing fragment opens at most once per flag set, and the flag
     * is cleared right after.
     */
    private void openPlayPage() {
        if (MiniPlayController.isIsOpenPlayPage()) {
            MiniPlayController.openPlayingFragment(false);
            MiniPlayController.setIsOpenPlayPage(false);
        }
    }

    /**
     * Order matters: the unlock is marked before the post manager is told to skip this ad, and
     * content playback starts last.
     */
    private void playContent() {
        markUnlockPlay();
        UserManager.getAdPostMgr().skipNowAd(mPostId);
        UserManager.getVideoAdMgr().playContent();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        if (mAdWrapper.nativeAdData == null) {
            return;
        }
        if (mCurPlayStatus == PlayProxy.Status.PLAYING) {
            ObserverCenter.getInstance().runDelayed(500, new ObserverCenter.DelayedTask() {
                @Override
                public void call() {
                    if (isAdClicked) {
                        isAdClicked = false;
                    } else {
                        AdLogger.log("rest_screen_during_ad", true, getLogModel());
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void detachAdView() {
        stopProgressTask();
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        if (mBindViewHelper != null) {
            mBindViewHelper.unBind();
        }
        AdLogger.logSkip(getLogModel());
        int configSkipOffset = getConfigSkipOffset();
        int currentPos = getCurrentPos();
        // Position is in ms and the offset in seconds. Example: offset 5 with position 3200 logs
        // cut_song_during_ad, but position 0 or 5000 does not.
        if (currentPos > 0 && currentPos < configSkipOffset * 1000) {
            //广告未到可跳过时间就被切走
            AdLogger.log("cut_song_during_ad", true, getLogModel());
        }
        // Detaching always hands playback control back to IXROVIK content, whatever state the ad
        // was in.
        UserManager.getPlayControl().changeToContent(PlayDelegate.PlayContent.IXROVIK, false);

    }

    @Override
    public int getUIType() {
        return mUIType;
    }

    @Override
    public void startPlay() {
        Object adData = mAdWrapper.nativeAdData;
        if (adData == null) {
            return;
        }
        ((NativeUnifiedADData) adData).startVideo();
    }

    @Override
    public void pausePlay() {
        Object adData = mAdWrapper.nativeAdData;
        if (adData == null) {
            return;
        }
        ((NativeUnifiedADData) adData).pauseVideo();
    }

    @Override
    public void resumePlay() {
        Object adData = mAdWrapper.nativeAdData;
        if (adData == null) {
            return;
        }
        ((NativeUnifiedADData) adData).resumeVideo();
    }

    @Override
    public void stopPlay() {
        Object adData = mAdWrapper.nativeAdData;
        if (adData == null) {
            return;
        }
        ((NativeUnifiedADData) adData).stopVideo();
    }

    @Override
    public int getCurrentPos() {
        Object adData = mAdWrapper.nativeAdData;
        if (adData == null) {
            return 0;
        }
        return ((NativeUnifiedADData) adData).getVideoCurrentPosition();
    }

    /**
     * Besides muting the SDK video, stores the mute setting in the helper's VideoOpts (creating
     * one if absent) and rebinds the media view. This happens only after the first bind.
     */
    public void setVideoMute(boolean mute) {
        Object adData = mAdWrapper.nativeAdData;
        if (adData == null) {
            return;
        }

        ((NativeUnifiedADData) adData).setVideoMute(mute);
        if (mBindViewHelper != null) {
            VideoOpts videoOpts = mBindViewHelper.getVideoOpts();
            if (videoOpts == null) {
                videoOpts = new VideoOpts();
            }
            videoOpts.detailPageVideoMuted = mute;
            mBindViewHelper.setVideoOpts(videoOpts);
            mBindViewHelper.bindMediaView();
        }
    }

    /**
     * Every playback state change updates mCurPlayStatus first, then notifies listeners, then
     * starts or stops polling.
     */
    private final AdViewBindHelper.SimpleVideoCallback videoCallback = new AdViewBindHelper.SimpleVideoCallback() {
        @Override
        public void onADExposed() {
            AdLogger.logExposed(getLogModel());
        }

        @Override
        public void onVideoStart() {
            // Becoming PLAYING also starts polling, which is a no-op if attacheAdView already
            // started it.
            mCurPlayStatus = PlayProxy.Status.PLAYING;
            UserManager.getPlayStateMgr().notifyPlay(getNowContent(), null);
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
                @Override
                public void call() {
                    ob.IPlayVideo_Start();
                }
            });
            startProgressTask();
        }

        @Override
        public void onVideoError(AdError error) {
            // An error is treated like the end of the ad: observers get IPlayFailed, content
            // playback starts, and polling stops afterwards.
            mCurPlayStatus = PlayProxy.Status.STOP;
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
                @Override
                public void call() {
                    ob.IPlayFailed();
                }
            });
            playContent();
            stopProgressTask();
        }

        @Override
        public void onVideoPause() {
            mCurPlayStatus = PlayProxy.Status.PAUSE;
            UserManager.getPlayStateMgr().notifyPlay(getNowContent(), null);
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
                @Override
                public void call() {
                    ob.IPlayPause();
                }
            });
            stopProgressTask();
        }

        @Override
        public void onVideoResume() {
            mCurPlayStatus = PlayProxy.Status.PLAYING;
            UserManager.getPlayStateMgr().notifyPlay(getNowContent(), null);
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
                @Override
                public void call() {
                    ob.IPlayContinue();
                }
            });
            startProgressTask();
        }

        @Override
        public void onVideoCompleted() {
            // Resets the skip value and stops polling before playContent, so no further progress
            // tick reports the finished ad.
            mCurPlayStatus = PlayProxy.Status.STOP;
            UserManager.getVideoAdMgr().resetSkipValue();
            UserManager.getPlayStateMgr().notifyPlay(getNowContent(), null);
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
                @Override
                public void call() {
                    ob.IPlayVideo_End();
                }
            });
            stopProgressTask();
            playContent();
        }

        @Override
        public void onVideoStop() {
            // A stop is reported to TME observers as a pause, not as video end.
            mCurPlayStatus = PlayProxy.Status.STOP;
            UserManager.getPlayStateMgr().notifyPlay(getNowContent(), null);
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
                @Override
                public void call() {
                    ob.IPlayPause();
                }
            });
            stopProgressTask();
        }

        @Override
        public void onADClicked() {
            AdLogger.logAdClick(getLogModel());
        }
    };

    /**
     * Skip offset in seconds, from the danmu interceptor's config.
     */
    protected int getConfigSkipOffset() {
        return PlayPageDanmuInterceptor.getInstance().getConfigSkipOffset();
    }

    private boolean isSkippable() {
        // An offset of 0 is always skippable and a negative one never is. A positive offset
        // compares whole seconds, so offset 5 with position 4999 ms gives 4 (false) and 5000 ms
        // gives 5 (true). Missing ad data counts as skippable.
        int OFFSET_FOR_NEVER_BUTTON = 0;
        int configSkipOffset = getConfigSkipOffset();
        if (configSkipOffset == OFFSET_FOR_NEVER_BUTTON) {
            return true;
        } else if (configSkipOffset < OFFSET_FOR_NEVER_BUTTON) {
            return false;
        } else {
            Object adData = mAdWrapper.nativeAdData;
            if (adData == null) {
                return true;
            } else {
                int position = ((NativeUnifiedADData) adData).getVideoCurrentPosition();
                return position / 1000 >= configSkipOffset;
            }
        }

    }

    @Override
    public int getDuration() {
        Object adData = mAdWrapper.nativeAdData;
        if (adData == null) {
            return 0;
        }
        int duration = ((NativeUnifiedADData) adData).getVideoDuration();
        return duration;
    }

    /**
     * Idempotent: a second call while a task exists starts nothing, so attach and onVideoStart
     * cannot double the polling rate.
     */
    private void startProgressTask() {
        if (mProgressTask == null) {
            mProgressTask = new ProgressTask();
            mProgressTask.start();
        }
    }

    /**
     * The old task only gets a cancel flag. Its already-posted run sees the flag and stops
     * rescheduling. A later start creates a new, independent task.
     */
    private void stopProgressTask() {
        if (mProgressTask != null) {
            mProgressTask.cancel = true;
            mProgressTask = null;
        }
    }

    /**
     * Countdown = offset − whole seconds played. Offset 5 at 2300 ms gives 3, shown as "3s后跳过"
     * with "3s" highlighted in orange; at 0 or below the text becomes 跳过广告. With a negative offset
     * that text appears while the button stays disabled.
     */
    private void refreshSkipBtn(boolean isEnableSkip, long position, int configSkipOffset) {
        if (mBtnSkip != null && mTvSkip != null) {
            mBtnSkip.setEnabled(isEnableSkip);
            int show = configSkipOffset - (int) (position / 1000);
            if (show <= 0) {
                mTvSkip.setText("跳过广告");
            } else {
                int color = Color.parseColor("#ff5400");
                String skipStr = show + "s";
                CharSequence content = SpanUtils.highlight(skipStr + "后跳过", skipStr, color);
                mTvSkip.setText(content);
            }
        }
    }

    /**
     * Runs on the thread of the view's handler via post and reschedules itself every 500 ms until
     * cancelled or the view is gone.
     */
    private class ProgressTask implements Runnable {
        private static final int PROGRESS_INTERVAL = 500;
        private boolean cancel;

        private void start() {
            if (view == null) {
                return;
            }
            view.post(this);
        }

        @Override
        public void run() {
            if (cancel) {
                return;
            }
            if (view == null) {
                return;
            }
            notifyProgress();
            view.postDelayed(this, PROGRESS_INTERVAL);
        }

        private void notifyProgress() {
            DanmakuPortAdView.this.onProgress();
        }
    }

    /**
     * Called on each poll tick. Once skippable, every tick resets the skip value and re-notifies
     * play state. Every tick sends IPlayProgress with the duration and position in ms.
     */
    protected void onProgress() {
        final int curPos = getCurrentPos();
        final int duration = getDuration();
        boolean enable = isSkippable();

        int skipOffset = getConfigSkipOffset();
        // Caps the configured offset, in seconds, at the video's length once getDuration() (ms)
        // knows it. The capped value only feeds the countdown text. isSkippable reads the config
        // offset directly.
        if (duration > 0 && skipOffset > duration / 1000) {
            skipOffset = duration / 1000;
        }
        refreshSkipBtn(enable, curPos, skipOffset);
        if (enable) {
            UserManager.getVideoAdMgr().resetSkipValue();
            UserManager.getPlayStateMgr().notifyPlay(getNowContent(), null);
        }
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
            @Override
            public void call() {
                // 进度回调
                ob.IPlayProgress(duration, curPos, 0);
            }
        });
    }

    /**
     * The wrapper's content data doubles as the IContent reported to the play state manager.
     */
    private IContent getNowContent() {
        return mAdWrapper.contentData;
    }


    /**
     * Fills views from local data. A null contentData returns before the VIP text and album title
     * are set. Whether the skip text is shown depends on the config. Its enabled state here is
     * only the initial one: progress ticks override it.
     */
    private void setLocalUI() {
        LongAudioAdData adData = mAdWrapper.contentData;
        if (adData == null) {
            return;
        }
        ImageLoader.getInstance().display(mSdvIcon, adData.getIconUrl(), mImageConfig);
        mTvTitle.setText(adData.getTitle());
        if (!PlayPageDanmuInterceptor.getInstance().isConfigSkippable()) {
            mTvSkip.setVisibility(View.GONE);
            mBtnSkip.setEnabled(false);
        } else {
            mTvSkip.setVisibility(View.VISIBLE);
            mBtnSkip.setEnabled(isSkippable());
        }

        // The detail button starts with 80% white text and no background. After 3000 ms, if the
        // content type is TME_VIDEO, the text turns black and the background fades in.
        int color = MainActivity.getInstance().getResources().getColor(R.color.kw_common_cl_white_alpha_80);
        mTvDetail.setTextColor(color);
        mArrowView.setTextColor(color);
        mAdDetailContainer.setBackground(null);
        if (adData.isAppAd()) {
            mTvDetail.setText("下载应用");
        } else {
            mTvDetail.setText("了解详情");
        }

        mTvDetail.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
                    mTvDetail.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                    mArrowView.setTextColor(App.getInstance().getResources().getColor(R.color.black));

                    final Drawable drawable = App.getInstance().getResources().getDrawable(R.drawable.long_audio_ad_detail_btn_background);
                    mAdDetailContainer.setBackground(drawable);
                    // 创建一个ValueAnimator对象
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255);
                    // 设置动画时长
                    valueAnimator.setDuration(ANIM_DURATION);
                    // 设置更新监听
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Object value = animation.getAnimatedValue();
                            if (value instanceof Integer) {
                                drawable.setAlpha((int) value);
                            }
                        }
                    });
                    valueAnimator.start();
                }
            }
        }, 3000);
        PlayVideoAdImpl videoAdImpl = UserManager.getVideoAdMgr();
        String vipText = videoAdImpl.getVipTitle();
        videoAdImpl.getImgUrl();
        // The layout's default VIP text stays when the manager returns an empty title.
        if (!TextUtils.isEmpty(vipText)) {
            mVipText.setText(vipText);
        }
        JsBridge bean = UserManager.getVideoAdMgr().getPlayChargeBean();
        // Without a charge bean, the album title and cover keep their layout defaults.
        if (bean == null) {
            return;
        }
        BookBean book = bean.chargeBook;
        List<ChapterBean> chapters = bean.chargeChapterList;
        if (chapters != null && !chapters.isEmpty()) {
            ChapterBean chapter = bean.chargeChapterList.get(0);
            if (book != null && chapter != null) {
                // The album title and cover are set only when the book and the first chapter are
                // both non-null.
                mTitleView.setText(String.format(MainActivity.getInstance().getString(R.string.ad_tip), book.name));
                ImageUtils.loadImage(book.imgUrl, imageView, 4);
            }
        }
    }
}
