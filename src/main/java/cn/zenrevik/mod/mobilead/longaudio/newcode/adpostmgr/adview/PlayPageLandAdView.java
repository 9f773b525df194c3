/*
 * Shows a native video ad in a landscape play-page layout and stands in for content playback while
 * it runs. The constructor inflates the layout and fills in the icon, title, skip controls and VIP
 * text from the wrapper's content data. attacheAdView moves the view into a container and sizes it
 * for the UI type (1 and 2 compact, 3 full). On the first attach it binds the video through
 * AdViewBindHelper and starts a 500 ms progress loop that drives the skip countdown. The video
 * callback mirrors the player state into mCurPlayStatus, the play notifier and VideoPlayObserver
 * listeners. Completion, an error, or a skip or close click hands playback back to content through
 * playContent, and detachAdView unbinds so that a later attach binds again.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview;

import android.graphics.Color;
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
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.TextColorUtils;
import cn.zenrevik.mod.mobilead.longaudio.AdLogger;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.mod.mobilead.longaudio.PlayVideoAdImpl;
import cn.zenrevik.mod.mobilead.longaudio.ViewOpts;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdViewBindHelper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdWrapper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.IAdMgrView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.interceptors.PlayPagePatchInterceptor;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.tingshuweb.ui.fragment.X5WebFragment;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.widget.RoundRectLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.nativ.MediaView;
import com.qq.e.tg.nativ.NativeUnifiedADData;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import lib.app.core.observers.VideoPlayObserver;
import lib.app.feature.play.charge.ChargeBean;
import lib.app.feature.play.charge.PlayChargeBean;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the skip button, close view, VIP button and compact click overlay all arrive in
 * onClick, which dispatches by view identity.
 */
public class PlayPageLandAdView implements IAdMgrView, View.OnClickListener {
    /**
     * nativeAdData is the SDK ad, and every player method returns early or returns 0 when it is
     * null; contentData supplies the icon and title and is the content passed to the play
     * notifier.
     */
    @NonNull
    protected final AdWrapper<NativeUnifiedADData> mAdWrapper;
    protected View view;
    private View mBtnSkip;
    private View mCloseV;
    private TextView mTvSkip;
    /**
     * Set only in setLocalUI from the configuration; when false, refreshSkipBtn returns at once,
     * so the countdown text never changes.
     */
    private boolean isCanSkip;
    /**
     * Becomes true in refreshSkipBtn once the countdown reaches zero; refreshCloseBtn reads it for
     * UI type 3 to swap the skip button for the close view.
     */
    private boolean isCanManualClose;
    private SimpleDraweeView mSdvIcon;
    private TextView mTvTitle;
    private View mVipBtn;
    private TextView mVipText;
    private TextView mTvDetail;
    private ImageOptions2 mImageConfig;
    protected MediaView mMediaView;
    protected NativeAdContainer mAdContainer;
    /**
     * Stays null until bindAdView creates it and hands it to the SDK as the logo position, so
     * showSDKAdLogo does nothing before the first bind.
     */
    private FrameLayout.LayoutParams mSDKAdLogoViewLp;//sdk的广告标签
    private RoundRectLayout mRoundLayout;
    //>>>控制此view可点区域>>>
    private View mTvDetailParent;
    /**
     * Passed to the SDK as a click view together with the ad container, so taps on the bottom bar
     * count as ad clicks.
     */
    private View mBottomContainer;
    /**
     * Not among the SDK click views; onClick handles it, and adjustUIType shows it only in the
     * compact types 1 and 2.
     */
    private View clickView;

    private boolean isAdClicked;
    /**
     * Each playback handler sets mCurPlayStatus, tells the play notifier about the current
     * content, posts a VideoPlayObserver event asynchronously, and then starts or stops the
     * progress loop to match.
     */
    private final AdViewBindHelper.SimpleVideoCallback videoCallback = new AdViewBindHelper.SimpleVideoCallback() {
        @Override
        public void onVideoCompleted() {
            mCurPlayStatus = Status.STOP;
            UserManager.getPlayVideoAd().resetSkipValue();
            UserManager.getPlayNotifier().notifyPlay(getNowContent(), null);

            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<VideoPlayObserver>() {
                @Override
                public void call() {
                    ob.IPlayVideo_End();
                }
            });

            // The loop stops before content takes over, so no further tick updates the skip UI
            // after the ad is done.
            stopProgressTask();
            playContent();
        }

        @Override
        public void onVideoStart() {
            mCurPlayStatus = Status.PLAYING;
            UserManager.getPlayNotifier().notifyPlay(getNowContent(), null);

            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<VideoPlayObserver>() {
                @Override
                public void call() {
                    ob.IPlayVideo_Start();
                }
            });
            startProgressTask();
        }

        @Override
        public void onVideoResume() {
            mCurPlayStatus = Status.PLAYING;
            UserManager.getPlayNotifier().notifyPlay(getNowContent(), null);

            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<VideoPlayObserver>() {
                @Override
                public void call() {
                    ob.IPlayContinue();
                }
            });
            startProgressTask();
        }

        @Override
        public void onVideoPause() {
            mCurPlayStatus = Status.PAUSE;
            UserManager.getPlayNotifier().notifyPlay(getNowContent(), null);

            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<VideoPlayObserver>() {
                @Override
                public void call() {
                    ob.IPlayPause();
                }
            });
            stopProgressTask();
        }

        @Override
        public void onVideoStop() {
            mCurPlayStatus = Status.STOP;
            UserManager.getPlayNotifier().notifyPlay(getNowContent(), null);

            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<VideoPlayObserver>() {
                @Override
                public void call() {
                    ob.IPlayPause();
                }
            });
            stopProgressTask();
        }

        @Override
        public void onVideoError(AdError error) {
            // Unlike the other handlers, this one does not call the play notifier; it falls
            // straight back to content through playContent.
            mCurPlayStatus = Status.STOP;
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<VideoPlayObserver>() {
                @Override
                public void call() {
                    ob.IPlayFailed();
                }
            });
            playContent();
            stopProgressTask();
        }

        @Override
        public void onADExposed() {
            // A fresh log model is built for each event, so the album and chapter ids reflect the
            // current charge bean.
            AdLogger.logExposed(getLogModel());
        }

        @Override
        public void onADClicked() {
            AdLogger.logAdClick(getLogModel());
        }
    };

    private AdViewBindHelper mBindViewHelper;
    /**
     * 1 is the round mini layout, 2 the compact 15 dp layout and 3 the full layout; any other
     * value leaves the views as they are.
     */
    private int mUIType;

    /**
     * Starts at INIT and changes only in the video callback; getStatus returns it and onPause
     * checks it.
     */
    private Status mCurPlayStatus;
    private final AdPostId mPostId;

    /**
     * initView must run before setLocalUI, because setLocalUI writes into the views that initView
     * looks up.
     */
    public PlayPageLandAdView(AdPostId postId, @NonNull final AdWrapper<NativeUnifiedADData> adWrapper) {
        mPostId = postId;
        mAdWrapper = adWrapper;
        mCurPlayStatus = Status.INIT;
        initView();

        setLocalUI();
    }

    @Override
    public void attacheAdView(@Nullable ViewGroup adContainer, int uiType) {
        mUIType = uiType;

        // An Android view can have only one parent, so it is removed from any previous container
        // before being added again.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        // With a null container the view stays detached but is still sized and styled for the UI
        // type.
        if (adContainer != null) {
            adContainer.addView(view);
        }

        mAdContainer.setVisibility(View.VISIBLE);

        // adjustUIType calls showSDKAdLogo, which is a no-op before the first bind; the call after
        // the bind below makes up for that.
        adjustMediaViewHeight(uiType);
        adjustUIType(uiType);

        // Binding, the show log, the play-page open and the loop start happen once per bind; a
        // re-attach, such as a UI type change, only re-lays out the view.
        if (mBindViewHelper == null) {
            bindAdView();

            AdLogger.logShow(getLogModel());
            openPlayPage();
            startProgressTask();
        }

        // The logo params now exist, so this call can really show the logo in full mode and hide
        // it in the compact modes.
        if(mUIType == 3){
            showSDKAdLogo(true);
        }else{
            showSDKAdLogo(false);
        }
    }

    @Override
    public void detachAdView() {
        // The loop stops first so that no tick runs against views that are being unbound.
        stopProgressTask();

        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }

        if (mBindViewHelper != null) {
            mBindViewHelper.unBind();
            mBindViewHelper = null;
        }

        // The skip log is written on every detach, however the ad ended.
        AdLogger.logSkip(getLogModel());
        int skipOffset = getConfigSkipOffset();
        int currProgress = getCurrentPos();
        // The position is in milliseconds and the offset in seconds. With offset 5 and position
        // 3200, 3200 < 5000, so the cut is logged. A position of 0, meaning not started or no ad
        // data, is never logged.
        if (currProgress > 0 && currProgress < skipOffset * 1000) {
            AdLogger.log("cut_song_during_ad", true, getLogModel());
        }
        UserManager.getPlayContentMgr().changeToContent(PlayDelegate.PlayContent.IXROVIK, false);
    }

    protected void initView() {
        // Inflating with a null root leaves the root's layout params unapplied until attacheAdView
        // adds the view to a container.
        view = LayoutInflater.from(MainActivity.getInstance()).inflate(getLayoutResId(), null);
        mImageConfig = new ImageOptions2.ImageOptionsBuilder().setPlaceholder(R.drawable.ixrovik_default_square_img).setFailureImage(R.drawable.ixrovik_default_square_img).setRoundRadius(DensityUtils.dp2px(6)).build();

        mAdContainer = view.findViewById(R.id.long_audio_ad_container);
        mMediaView = view.findViewById(R.id.long_audio_ad_media_view);
        mSdvIcon = view.findViewById(R.id.long_audio_ad_icon);
        mTvTitle = view.findViewById(R.id.long_audio_ad_title);
        mTvSkip = view.findViewById(R.id.long_audio_ad_skip_text);
        mBtnSkip = view.findViewById(R.id.long_audio_ad_skip_btn);
        mCloseV = view.findViewById(R.id.v_close);
        mVipBtn = view.findViewById(R.id.long_audio_ad_vip_btn);
        mTvDetail = view.findViewById(R.id.long_audio_ad_detail_btn_text);
        mTvDetailParent = view.findViewById(R.id.long_audio_ad_detail_btn);
        mBottomContainer = view.findViewById(R.id.long_audio_ad_bottom_container);
        mRoundLayout = view.findViewById(R.id.long_audio_ad_round_layout);
        clickView = view.findViewById(R.id.v_click);
        mVipText = view.findViewById(R.id.tv_text);

        mBtnSkip.setOnClickListener(this);
        mCloseV.setOnClickListener(this);
        mVipBtn.setOnClickListener(this);
        clickView.setOnClickListener(this);
    }

    /**
     * initView calls this from the constructor, so an override runs before the subclass's own
     * fields are initialised and must not rely on them.
     */
    protected @LayoutRes
    int getLayoutResId() {
        return R.layout.layout_long_audio_ad_video_land;
    }

    private void setLocalUI() {
        LongAudioAdData data = mAdWrapper.contentData;
        // Without content data the layout defaults stay in place, including the skip controls and
        // the VIP text.
        if (data == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(mSdvIcon, data.getIconUrl(), mImageConfig);
        mTvTitle.setText(data.getTitle());

        // When skipping is not configured, the skip button stays disabled, and because isCanSkip
        // is false the countdown never updates it.
        if (!isConfigSkippable()) {
            isCanSkip = false;
            isCanManualClose = false;
            mTvSkip.setVisibility(View.GONE);
            mBtnSkip.setEnabled(false);
            mCloseV.setVisibility(View.GONE);
        } else {
            isCanSkip = true;
            mTvSkip.setVisibility(View.VISIBLE);
            // The initial state comes from isSkippable; for example, an offset of 0 enables the
            // button at once.
            mBtnSkip.setEnabled(isSkippable());
        }

        // The detail button text depends on whether the ad promotes an app.
        if (data.isAppAd()) {
            mTvDetail.setText("下载应用");
        } else {
            mTvDetail.setText("了解详情");
        }

        PlayVideoAdImpl playChargeBean = UserManager.getPlayVideoAd();
        String vipTitle = playChargeBean.getVipTitle();
        playChargeBean.getImgUrl();

        // The VIP label is replaced only when a title is configured; otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(vipTitle)) {
            mVipText.setText(vipTitle);
        }
    }

    /**
     * Scans the root's direct children from last to first and changes only the first child whose
     * layout params equal the stored logo params. INVISIBLE keeps the logo's space in the layout.
     */
    private void showSDKAdLogo(boolean show){
        if (mSDKAdLogoViewLp == null) {
            return;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) view;
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child == null) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (mSDKAdLogoViewLp.equals(lp)) {
                child.setVisibility(show ? View.VISIBLE: View.INVISIBLE);
                return;
            }
        }
    }

    /**
     * Types 1 and 2 hide both the skip button and the close view. Type 3 shows the close view once
     * manual close is allowed and the skip button before that. Visibility is written only when it
     * differs.
     */
    private void refreshCloseBtn() {
        switch (mUIType) {
            case 2:
            case 1:
                if (mBtnSkip.getVisibility() == View.VISIBLE) {
                    mBtnSkip.setVisibility(View.GONE);
                }
                if (mCloseV.getVisibility() == View.VISIBLE) {
                    mCloseV.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (isCanManualClose) {
                    if (mBtnSkip.getVisibility() == View.VISIBLE) {
                        mBtnSkip.setVisibility(View.GONE);
                    }
                    if (mCloseV.getVisibility() != View.VISIBLE) {
                        mCloseV.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mBtnSkip.getVisibility() != View.VISIBLE) {
                        mBtnSkip.setVisibility(View.VISIBLE);
                    }
                    if (mCloseV.getVisibility() == View.VISIBLE) {
                        mCloseV.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Extra bottom margin in pixels, added to the 45 dp logo margin in bindAdView; it is 0 here.
     */
    protected int getAdTagExBom() {
        return 0;
    }

    /**
     * Views the SDK treats as ad click areas; clickView is left out and handled by onClick
     * instead.
     */
    protected List<View> getClickViews() {
        List<View> l = new ArrayList<>();
        l.add(mAdContainer);
        l.add(mBottomContainer);

        return l;
    }

    private void adjustUIType(int uiType) {
        // Colour 0 is fully transparent, so each type switch starts from a cleared background.
        mAdContainer.setBackgroundColor(0);
        switch (uiType) {
            // round mini layout
            case 1: {
                // 90 dp rounds the compact view strongly, unlike the 15 dp used by types 2 and 3.
                mRoundLayout.setCornerRadius(DensityUtils.dp2px(90));
                mVipBtn.setVisibility(View.GONE);
                mBottomContainer.setVisibility(View.GONE);
                clickView.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.GONE);
                showSDKAdLogo(false);
            }
            break;
            case 2: {
                mRoundLayout.setCornerRadius(DensityUtils.dp2px(15));
                mVipBtn.setVisibility(View.GONE);
                mBottomContainer.setVisibility(View.GONE);
                clickView.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.GONE);
                showSDKAdLogo(false);
            }
            break;

            // full layout with title, bottom bar and vip button
            case 3: {
                mRoundLayout.setCornerRadius(DensityUtils.dp2px(15));
                mVipBtn.setVisibility(View.VISIBLE);
                mBottomContainer.setVisibility(View.VISIBLE);
                clickView.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.VISIBLE);
                showSDKAdLogo(true);
                // Only the full layout sends this exposure log.
                AdLogger.sendExpLog();
            }
            break;
        }

        // The skip and close controls depend on the type just applied, so they are refreshed last.
        refreshCloseBtn();
    }

    /**
     * Types 1 and 2 fill the parent; type 3 uses a fixed 16:9 box. At a density of 3 the height is
     * 465 px and the width is round(465*16/9) = 827. On a 720 px screen the width is capped at 720
     * and the height becomes round(720*9/16) = 405.
     */
    protected void adjustMediaViewHeight(int uiType) {
        ViewGroup.LayoutParams mediaViewLp = mMediaView.getLayoutParams();
        // The container may have no layout params yet, so every container write is guarded; the
        // media view's params are used without a check.
        ViewGroup.LayoutParams containerLp = mAdContainer.getLayoutParams();

        switch (uiType) {
            case 1:
            case 2: {
                if (containerLp != null) {
                    containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    containerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                mediaViewLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mediaViewLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            }
            case 3: {
                if (containerLp != null) {
                    containerLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    containerLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                mediaViewLp.height = DensityUtils.dp2px(155);
                mediaViewLp.width = Math.round(mediaViewLp.height * (16f / 9));
                //如果计算出来的宽度大于屏幕宽度，则宽度为屏幕宽度
                if (mediaViewLp.width > DisplayUtils.screenWidth) {
                    mediaViewLp.width = DisplayUtils.screenWidth;
                    mediaViewLp.height = Math.round(mediaViewLp.width * (9f / 16));
                }
                break;
            }
        }

        // Setting the params again makes the changed sizes take effect; for other UI types the
        // unchanged params are simply reapplied.
        mMediaView.setLayoutParams(mediaViewLp);
        if (containerLp != null) {
            mAdContainer.setLayoutParams(containerLp);
        }
    }

    private void bindAdView() {
        ViewOpts viewOpts = new ViewOpts();
        viewOpts.nativeAdContainer = mAdContainer;
        viewOpts.mediaView = mMediaView;
        viewOpts.clickViews = getClickViews();

        // The same object is kept for showSDKAdLogo to find the logo view the SDK adds at the
        // bottom right.
        mSDKAdLogoViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSDKAdLogoViewLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mSDKAdLogoViewLp.bottomMargin = DensityUtils.dp2px(45) + getAdTagExBom();
        viewOpts.adLogoParams = mSDKAdLogoViewLp;
        // Because the helper is stored here, attacheAdView skips binding until detachAdView clears
        // it.
        mBindViewHelper = AdViewBindHelper.bindVideoAd(MainActivity.getInstance(), mAdWrapper.nativeAdData,
                                         viewOpts, null, videoCallback);
        mBindViewHelper.bindMediaView();
    }

    @Override
    public void onClick(View v) {
        // The overlay exists only in compact modes: it resumes the ad video and opens the playing
        // page.
        if (v == clickView) {
            resumePlay();
            MiniPlayController.openPlayingFragment();
        } else if (v == mBtnSkip || v == mCloseV) {
            playContent();
        } else if (v == mVipBtn) {
            X5WebFragment.WebParams params = LoginHelper.createWebParams(UserManager.getPlayVideoAd()
                    .getArUrl(), "会员中心", "", "");
            params.backgroundRes = R.color.search_result_bg;
            LoginHelper.openWebFragment(params);

            ChargeBean playChargeBean = UserManager.getPlayVideoAd()
                    .getPlayChargeBean();
            // The VIP page always opens, but the stat report needs a charge book for its id and
            // name.
            if (playChargeBean != null && null != playChargeBean.chargeBook) {
                StatReporter.report(new StatReporter.Builder("NTS_OPENVIP").setType("13").setBookId(playChargeBean.chargeBook.bookId)
                        .setBookName(playChargeBean.chargeBook.name)
                        .put("ORDER_ID", "-1")
                        .put("TYPE", "null").put("OPR", "-1").put("PAYTYPE", "null"));
            }
        }
    }

    /**
     * The flag acts as a one-shot request: the playing fragment opens once and the flag is
     * cleared, so later attaches do not reopen it.
     */
    private void openPlayPage() {
        if (MiniPlayController.isIsOpenPlayPage()) {
            MiniPlayController.openPlayingFragment(false);
            MiniPlayController.setIsOpenPlayPage(false);
        }
    }

    /**
     * Reached from completion, error, skip and close. The unlock is recorded and logged, the ad
     * post manager skips this post, and then content starts.
     */
    private void playContent() {
        markUnlockPlay();
        UserManager.getAdPostMgr().skipNowAd(mPostId);
        UserManager.getPlayVideoAd().playContent();
    }

    private AdLogger.LogModel getLogModel() {
        AdLogger.LogModel logModel = AdLogger.createLogModel(mPostId, mAdWrapper);
        logModel.albumId = UserManager.getPlayVideoAd().getAlbumId(UserManager.getPlayVideoAd()
                .getPlayChargeBean());
        logModel.musicId = UserManager.getPlayVideoAd().getChapterId(UserManager.getPlayVideoAd()
                .getPlayChargeBean());
        return logModel;
    }

    //解锁播放
    private void markUnlockPlay() {
        UserManager.getPlayVideoAd().markUnlockToPlay(mAdWrapper.traceId, mAdWrapper.isFirstAd);
        ChargeBean chargeBean = UserManager.getPlayVideoAd().getPlayChargeBean();
        List<ChapterBean> chapters = chargeBean.chargeChapterList;
        if (null != chapters && chapters.size() > 0) {
            long albumId = UserManager.getPlayVideoAd().getAlbumId(chargeBean);
            AdLogger.logUnlockPlayStart(mPostId, albumId, chapters.get(0));
        }
    }

    /**
     * An offset of 0 means skippable at once, a negative offset means never, and no ad data means
     * skippable. Otherwise whole seconds played must reach the offset: with offset 5, 4999 ms
     * gives 4 (false) and 5000 ms gives 5 (true).
     */
    private boolean isSkippable() {
        int minDuration = getConfigSkipOffset();//配置跳过

        if (minDuration == 0) {
            return true;
        }
        if (minDuration < 0) {
            return false;
        }
        if (mAdWrapper.nativeAdData == null) {
            return true;
        }
        int duration = (int) (mAdWrapper.nativeAdData.getVideoCurrentPosition() / 1000L);
        return duration >= minDuration;
    }

    /**
     * Both configuration hooks read the interceptor singleton and can be overridden.
     */
    protected int getConfigSkipOffset() {
        return PlayPagePatchInterceptor.getInstance().getConfigSkipOffset();
    }

    protected boolean isConfigSkippable() {
        return PlayPagePatchInterceptor.getInstance().isConfigSkippable();
    }

    private IContent getNowContent() {
        return mAdWrapper.contentData;
    }

    /**
     * At most one task runs at a time; a stopped task leaves the field null, so the next start
     * creates a new task.
     */
    private void startProgressTask() {
        if (mProgressTask == null) {
            mProgressTask = new ProgressTask();
            mProgressTask.start();
        }
    }

    private void stopProgressTask() {
        if (mProgressTask != null) {
            // The old runnable may still be queued, but it sees cancel at its next run and does
            // not post itself again.
            mProgressTask.cancel = true;
            mProgressTask = null;
        }
    }

    @Override
    public void startPlay() {
        if (mAdWrapper.nativeAdData == null) {
            return;
        }
        mAdWrapper.nativeAdData.startVideo();
    }

    @Override
    public void pausePlay() {
        if (mAdWrapper.nativeAdData == null) {
            return;
        }
        mAdWrapper.nativeAdData.pauseVideo();
    }

    @Override
    public void resumePlay() {
        if (mAdWrapper.nativeAdData == null) {
            return;
        }
        mAdWrapper.nativeAdData.resumeVideo();
    }

    @Override
    public void stopPlay() {
        if (mAdWrapper.nativeAdData == null) {
            return;
        }
        mAdWrapper.nativeAdData.stopVideo();
    }

    @Override
    public int getCurrentPos() {
        if (mAdWrapper.nativeAdData == null) {
            return 0;
        }
        return mAdWrapper.nativeAdData.getVideoCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (mAdWrapper.nativeAdData == null) {
            return 0;
        }
        return mAdWrapper.nativeAdData.getVideoDuration();
    }

    @Override
    public Status getStatus() {
        return mCurPlayStatus;
    }

    @Override
    public int getUIType() {
        return mUIType;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        if (mAdWrapper.nativeAdData == null) {
            return;
        }
        if (mCurPlayStatus == Status.PLAYING) {
            ObserverCenter.getInstance().asyncRun(500, new ObserverCenter.Runner() {
                @Override
                public void call() {
                    if (isAdClicked) {
                        isAdClicked = false;
                        return;
                    }
                    AdLogger.log("rest_screen_during_ad", true, getLogModel());
                }
            });
        }
    }

    @Override
    public void onStop() {
    }

    /**
     * Runs every 500 ms. With offset 5 and a 3000 ms video, the offset is clamped to 3; at 1200
     * ms, refreshSkipBtn shows 3 - 1 = 2 seconds left.
     */
    protected void onProgress() {
        int curPos = getCurrentPos();
        final int dur = getDuration();

        boolean skippable = isSkippable();
        int skipOffset = getConfigSkipOffset();

        // The countdown never exceeds the ad length, in seconds, once getDuration() (ms) knows
        // it. While the duration is still 0, the configured offset counts down.
        if (dur > 0 && skipOffset > dur / 1000) {
            skipOffset = dur / 1000;
        }

        refreshSkipBtn(skippable, curPos, skipOffset);

        // Once skipping is allowed, every tick resets the skip value and notifies the player
        // again.
        if (skippable) {
            UserManager.getPlayVideoAd().resetSkipValue();
            UserManager.getPlayNotifier().notifyPlay(getNowContent(), null);
        }

        // Observers receive the duration and position in milliseconds, captured before the post.
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter
                .ObserverCallback<VideoPlayObserver>() {
            @Override
            public void call() {
                ob.IPlayProgress(dur, curPos, 0);
            }
        });
    }

    public void setVideoMute(boolean mute) {
        if (mAdWrapper.nativeAdData == null) {
            return;
        }
        mAdWrapper.nativeAdData.setVideoMute(mute);
    }

    /**
     * Remaining seconds are the offset minus whole seconds played. At zero or below, manual close
     * is allowed and the plain skip text shows. Otherwise, for example at 3 left, the "3s" part is
     * highlighted. The close controls then follow the new state.
     */
    private void refreshSkipBtn(boolean enable, long curPos, int skipOffset) {
        if (mBtnSkip == null || mTvSkip == null || !isCanSkip) {
            return;
        }
        mBtnSkip.setEnabled(enable);
        skipOffset = skipOffset - (int) (curPos / 1000L);

        if (skipOffset <= 0) {
            isCanManualClose = true;
            mTvSkip.setText("跳过广告");
        } else {
            isCanManualClose = false;
            String s = skipOffset + "s";
            CharSequence skipTxt = TextColorUtils.highlight(s + "后跳过", s, Color.parseColor("#ff5400"));
            mTvSkip.setText(skipTxt);
        }
        refreshCloseBtn();
    }

    private ProgressTask mProgressTask;

    /**
     * Runs on the view's message queue: start posts the first tick, and each run posts the next
     * one 500 ms later until cancel is set or the view is gone.
     */
    private class ProgressTask implements Runnable {
        private boolean cancel;
        private static final int PROGRESS_INTERVAL = 500;

        private void start() {
            final View v = view;
            if (v == null) {
                return;
            }
            // Posting, rather than running at once, puts the first tick on a later pass of the
            // main loop.
            v.post(this);
        }

        @Override
        public void run() {
            if (cancel) {
                return;
            }

            final View v = view;
            if (v == null) {
                return;
            }
            notifyProgress();
            // The next tick is posted only after this one's work, so ticks never overlap.
            v.postDelayed(this, PROGRESS_INTERVAL);
        }

        private void notifyProgress() {
            onProgress();
        }
    }
}
