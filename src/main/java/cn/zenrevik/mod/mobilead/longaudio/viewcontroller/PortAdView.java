/*
 * Builds and drives the portrait on-screen view for long-audio ad slot 2 and relays the ad's
 * playback events to the rest of the app. The constructor inflates one layout and binds its
 * widgets and listeners. showVideo then moves that single view into whatever root it is given,
 * stores the display mode and lets setUI pick a layout: round mini (0), small (1), full screen
 * with skip, VIP and mute controls (2), or loading (3). playAd checks that the ad video is cached,
 * and if so showAdView hands the container and media view to the long-audio ad manager together
 * with mAdCallback. That callback forwards progress, start, pause and end events to observers and
 * the notification, and calls playContent so the main audio resumes when the ad ends, fails or is
 * skipped. showVideo should run before playAd, because dismissLoading re-applies the mode stored
 * in type.
 */
package cn.zenrevik.mod.mobilead.longaudio.viewcontroller;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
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

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdCallback;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.mod.mobilead.longaudio.TmeAudioAdMgrImpl;
import cn.zenrevik.mod.mobilead.longaudio.ViewOpts;
import cn.zenrevik.mod.nowplay.main.NowPlayBlurView;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.tingshuweb.ui.fragment.X5WebFragment;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.widget.IconCheckBox;
import cn.zenrevik.ui.widget.IconView;
import cn.zenrevik.ui.widget.RoundRectLayout;
import cn.zenrevik.video.widget.DouYinLoadingView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.tg.nativ.MediaView;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.fragment.FragmentNavigator;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.TmeVideoPlayObserver;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.listener.BitmapLoadListener;
import lib.app.feature.play.charge.ChargeBean;
import cn.zenrevik.base.log.StatReporter;

/**
 * Implements IAdView so the ad module can swap hosts and modes. Its own onClick serves only the
 * skip and VIP buttons; every other widget gets an anonymous listener in init.
 */
class PortAdView implements View.OnClickListener, IAdView {

    /**
     * Blurred backdrop for full-screen mode. It is shown only after setBlurBackground loads a
     * bitmap, and modes 0, 1 and 3 stop and hide it.
     */
    private NowPlayBlurView mBlurView;

    private View view;
    private SimpleDraweeView mSdvIcon;
    private TextView mTvTitle;
    private TextView mTvSkip;
    private View mBtnSkip;
    private View mVipBtn;
    private TextView mTvDetail;
    private View mAdDetailContainer;
    private IconCheckBox mMuteBtn;
    private View mLoadingContainer;
    private MediaView mMediaView;
    private IconView mArrowView;
    private View mBottomContainer;
    private NativeAdContainer mAdContainer;
    private View mBottomBackground;
    private DouYinLoadingView mLoadingView;
    private View mTopContainer;
    /**
     * Mode last passed to showVideo, defaulting to 0 until then; dismissLoading uses it to return
     * from the temporary loading mode 3.
     */
    private int type;
    /**
     * Duration in milliseconds of the detail-button background fade started three seconds after
     * setNowPlayView.
     */
    private static final int ANIM_DURATION = 600;
    /**
     * Slot id passed to every long-audio manager call in this class; getNowContent uses the
     * literal 2, which matches it.
     */
    private static final int AD_TYPE = 2;//长音频广告
    /**
     * Set true by showAdView and onVideoResume. Cleared by ad error, completion, skip, a cache
     * miss in playAd, onPause and onMiniBarHide. onPause reads it to decide whether to log the
     * screen being turned off during the ad.
     */
    private boolean isAdPlaying;
    private ImageOptions2 mImageConfig;
    private RoundRectLayout mRoundLayout;
    private View clickView;
    private View ivBack;
    private SimpleDraweeView imageView;
    private TextView mTitleView;
    private SimpleDraweeView mVipIcon;
    private TextView mVipText;
    //广告回调
    public LongAudioAdCallback mAdCallback = new LongAudioAdCallback() {
        @Override
        public void onAdExposed() {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onVideoProgress(final boolean deskipable, final long totalTime, final long currentTime, final int skipValue) {
            // Refreshed on every progress tick so the skip countdown follows currentTime. Once the
            // manager reports the slot skippable, the skip value is reset and the notification is
            // refreshed.
            refreshSkipBtn(deskipable, currentTime, skipValue);
            if (ExtraModuleManager.getLongAudioAdMgr().isSkippable(AD_TYPE)) {
                ExtraModuleManager.getTmeAudioAdMgr().resetSkipValue();
                UserManager.getNotificationMgr().notifyPlay(getNowContent(), null);
            }
            ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY,
                    new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
                        @Override
                        public void call() {
                            // Observers receive the totals cast to int, with 0 as the third
                            // argument.
                            ob.IPlayProgress((int) totalTime, (int) currentTime, 0);
                        }

                    });

        }

        @Override
        public void onVideoStart(long reqLoadTime) {
            // reqLoadTime is not used; only the notification refresh and the start event are sent.
            UserManager.getNotificationMgr().notifyPlay(getNowContent(), null);
            ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY,
                    new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {

                        @Override
                        public void call() {
                            //开始播放广告
                            ob.IPlayVideo_Start();
                        }

                    });
        }

        @Override
        public void onVideoResume() {
            UserManager.getNotificationMgr().notifyPlay(getNowContent(), null);
            ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY,
                    new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
                        @Override
                        public void call() {
                            ob.IPlayContinue();
                        }
                    });
            // Only resume sets the flag here; the first start relies on showAdView having already
            // set it.
            isAdPlaying = true;
        }

        @Override
        public void onVideoPause() {
            UserManager.getNotificationMgr().notifyPlay(getNowContent(), null);
            ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY,
                    new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {

                        @Override
                        public void call() {
                            ob.IPlayPause();
                        }

                    });
        }

        @Override
        public void onVideoError() {
            // A playback failure is reported to observers as IPlayFailed, the same event onAdError
            // sends.
            ObserverCenter.getInstance()
                    .syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY,
                            new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
                                @Override
                                public void call() {
                                    //广告播放失败
                                    ob.IPlayFailed();
                                }

                            });

            //继续播放正片
            ExtraModuleManager.getTmeAudioAdMgr().playContent();
            isAdPlaying = false;
        }

        @Override
        public void onVideoComplete() {
            // Resets the skip value before refreshing the notification, so the following content
            // starts from a fresh value.
            ExtraModuleManager.getTmeAudioAdMgr().resetSkipValue();
            UserManager.getNotificationMgr().notifyPlay(getNowContent(), null);
            ObserverCenter.getInstance()
                    .syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY,
                            new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {

                                @Override
                                public void call() {
                                    //广告播放完成
                                    ob.IPlayVideo_End();
                                }

                            });
            //继续播放正片
            ExtraModuleManager.getTmeAudioAdMgr().playContent();
            isAdPlaying = false;
        }

        @Override
        public void onAdError() {
            ObserverCenter.getInstance()
                    .syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY,
                            new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {

                                @Override
                                public void call() {
                                    //广告播放错误
                                    ob.IPlayFailed();
                                }

                            });
            //继续播放正片
            ExtraModuleManager.getTmeAudioAdMgr().playContent();
            isAdPlaying = false;
        }

        @Override
        public void onAdSkip() {
            //继续播放正片
            ExtraModuleManager.getTmeAudioAdMgr().playContent();
            isAdPlaying = false;
        }

        @Override
        public void onPause() {
            // Refreshes the notification only; isAdPlaying stays as it was.
            UserManager.getNotificationMgr().notifyPlay(getNowContent(), null);
        }
    };

    /**
     * Inflation needs MainActivity.getInstance() to return a live activity, so this controller can
     * be built only while that activity exists.
     */
    PortAdView() {
        init();
    }

    private void init() {
        // Inflated without a parent so showVideo can attach it to any root; with a null parent the
        // root's layout_* attributes from XML are not applied.
        view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.layout_long_audio_ad_port, null);
        mImageConfig = ImageOptions.create(10);
        mAdContainer = view.findViewById(R.id.long_audio_ad_container);
        mMediaView = view.findViewById(R.id.long_audio_ad_media_view);
        mBlurView = view.findViewById(R.id.long_audio_ad_blur_view);
        // Runs right after mMediaView is found and before any mode is set, giving the media view
        // the initial 45dp square of mode 0.
        adjustMediaViewHeight(0);
        mSdvIcon = view.findViewById(R.id.long_audio_ad_icon);
        mTvTitle = view.findViewById(R.id.long_audio_ad_title);
        mTvSkip = view.findViewById(R.id.long_audio_ad_skip_text);
        mBtnSkip = view.findViewById(R.id.long_audio_ad_skip_btn);
        mVipBtn = view.findViewById(R.id.long_audio_ad_vip_btn);
        mTvDetail = view.findViewById(R.id.long_audio_ad_detail_btn_text);
        mArrowView = view.findViewById(R.id.long_audio_ad_arrow);
        mAdDetailContainer = view.findViewById(R.id.long_audio_ad_detail_btn);
        mMuteBtn = view.findViewById(R.id.long_audio_ad_mute_btn);
        mLoadingContainer = view.findViewById(R.id.long_audio_ad_loading_container);
        mLoadingView = view.findViewById(R.id.long_audio_ad_douyin_loading);
        mBtnSkip.setOnClickListener(this);
        mVipBtn.setOnClickListener(this);
        mBottomContainer = view.findViewById(R.id.long_audio_ad_bottom_container);
        mTopContainer = view.findViewById(R.id.long_audio_ad_top_container);
        mBottomBackground = view.findViewById(R.id.long_audio_ad_bottom_background);
        mRoundLayout = view.findViewById(R.id.round_layout);
        clickView = view.findViewById(R.id.v_click);
        ivBack = view.findViewById(R.id.iv_title_back);
        imageView = view.findViewById(R.id.iv_album);
        mTitleView = view.findViewById(cn.zenrevik.ex.lib.R.id.tv_title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow, visible in modes 2 and 3, closes the top fragment through
                // FragmentNavigator.
                FragmentNavigator.getInstance().closeFragment();
            }
        });

        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap overlay is visible only in modes 0 and 1; it resumes the ad video and
                // opens the full playing page.
                ExtraModuleManager.getLongAudioAdMgr().resumeVideo(AD_TYPE);
                MiniPlayController.openPlayingFragment();
            }
        });

        mMuteBtn.setOnCheckedChangeListener(new IconCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(IconCheckBox checkBox, boolean checked) {
                // A checked box means muted, and the state is passed straight to the manager for
                // this slot.
                ExtraModuleManager.getLongAudioAdMgr().setVideoMute(AD_TYPE, checked);
            }
        });

        mVipIcon = view.findViewById(R.id.sdv_icon);
        mVipText = view.findViewById(cn.zenrevik.ex.lib.R.id.tv_text);
    }

    @Override
    public void onPause() {
        // Logs the screen-off event only while an ad is active, then clears the flag in every
        // case, so a second pause logs nothing.
        if (isAdPlaying) {
            ExtraModuleManager.getLongAudioAdMgr().logEvent(AD_TYPE, "rest_screen_during_ad", true);
        }

        isAdPlaying = false;
    }

    @Override
    public void onMiniBarHide() {
        // Hiding the mini bar only clears the flag; no event is logged.
        isAdPlaying = false;
    }

    /**
     * Sizes the media view for a mode. Mode 0 is 45dp square. Mode 1 is 45dp tall and 9:16 wide:
     * at density 3 that gives 135px tall and round(75.94) = 76px wide. Mode 2 fills the screen
     * width at 16:9 portrait: a width of 1080 gives a height of 1920. Any other value, including
     * loading mode 3, keeps the previous size.
     */
    private void adjustMediaViewHeight(int type) {
        ViewGroup.LayoutParams lp = mMediaView.getLayoutParams();
        switch (type) {
            case 0:
                lp.height = DensityUtils.dip2px(45);
                lp.width = DensityUtils.dip2px(45);
                break;
            case 1:
                lp.height = DensityUtils.dip2px(45);
                lp.width = Math.round(lp.height * 0.5625f);
                break;
            case 2:
                lp.width = DisplayUtils.screenWidth;
                lp.height = Math.round(lp.width * 1.7777778f);
                break;
            default:
                break;
        }
        mMediaView.setLayoutParams(lp);
    }

    @Override
    public void showVideo(ViewGroup root, int type) {
        // If the view is still in another host it is detached and the ad paused first, then
        // resumed once attached, so the same ad carries on in the new host.
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
            ExtraModuleManager.getLongAudioAdMgr().pause(AD_TYPE);
        }
        // Every existing child of root is removed, so the ad view becomes root's only child.
        root.removeAllViews();
        root.addView(view);
        ExtraModuleManager.getLongAudioAdMgr().resume(AD_TYPE);
        this.type = type;
        //这里要区分大屏 半屏 小屏
        setUI(type);
    }

    /**
     * Corner radius and container background are reset on each call so values from an earlier mode
     * do not carry over.
     */
    private void setUI(int type) {
        //重置圆角
        mRoundLayout.setCornerRadius(15);
        mAdContainer.setBackgroundColor(0);
        switch (type) {

            // Case 0 has no break: it sets the larger corner radius and then falls into case 1, so
            // both small modes hide the same controls.
            case 0:
                mRoundLayout.setCornerRadius(90);
            case 1:
                mBtnSkip.setVisibility(View.GONE);
                mVipBtn.setVisibility(View.GONE);
                mMuteBtn.setVisibility(View.GONE);
                mBottomContainer.setVisibility(View.GONE);
                mBottomBackground.setVisibility(View.GONE);
                mTopContainer.setVisibility(View.GONE);
                clickView.setVisibility(View.VISIBLE);
                mLoadingContainer.setVisibility(View.GONE);
                mBlurView.stopBlur();
                mBlurView.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                break;
            case 2:
                // Full screen has square corners. The blur view is left alone here because
                // setNowPlayView may show it once its image loads.
                mRoundLayout.setCornerRadius(0);
                mBtnSkip.setVisibility(View.VISIBLE);
                mVipBtn.setVisibility(View.VISIBLE);
                mMuteBtn.setVisibility(View.VISIBLE);
                mBottomContainer.setVisibility(View.VISIBLE);
                mBottomBackground.setVisibility(View.VISIBLE);
                mTopContainer.setVisibility(View.VISIBLE);
                clickView.setVisibility(View.GONE);
                mLoadingContainer.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.VISIBLE);
                setNowPlayView();
                // Runs every time full-screen mode is applied, including when dismissLoading
                // re-applies mode 2.
                LandAdView.sendExpLog();
                break;
            case 3:
                // Loading mode puts a black background behind the container, and that is reset to
                // 0 on the next setUI call.
                mAdContainer.setBackgroundColor(MainActivity.getInstance().getResources().getColor(cn.zenrevik.ex.lib.R.color.kw_common_cl_black));
                mVipBtn.setVisibility(View.GONE);
                mBtnSkip.setVisibility(View.GONE);
                mMuteBtn.setVisibility(View.GONE);
                mBottomContainer.setVisibility(View.GONE);
                mBottomBackground.setVisibility(View.GONE);
                mTopContainer.setVisibility(View.GONE);
                clickView.setVisibility(View.GONE);
                mLoadingContainer.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.VISIBLE);
                mBlurView.stopBlur();
                mBlurView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Sized last so the media view matches whichever mode was just applied.
        adjustMediaViewHeight(type);
    }

    /**
     * Fills the full-screen controls from the slot's ad data, the VIP banner values and the charge
     * bean. Each of the three sources is skipped on its own when it is missing.
     */
    private void setNowPlayView() {
        LongAudioAdData data = ExtraModuleManager.getLongAudioAdMgr().getAdData(AD_TYPE);
        if (data != null) {
            ImageLoader.getInstance().load(mSdvIcon, data.getIconUrl(), mImageConfig);
            mTvTitle.setText(data.getTitle());
            //是否可跳过
            if (!ExtraModuleManager.getLongAudioAdMgr().isConfigSkippable(AD_TYPE)) {
                mTvSkip.setVisibility(View.GONE);
                mBtnSkip.setEnabled(false);
            } else {
                mTvSkip.setVisibility(View.VISIBLE);
                mBtnSkip.setEnabled(ExtraModuleManager.getLongAudioAdMgr().isSkippable(AD_TYPE));
            }
            // The detail button starts with 80%-alpha white text, a matching arrow and no
            // background, and the delayed task below restyles it.
            int color = MainActivity.getInstance().getResources().getColor(cn.zenrevik.lib.R.color.kw_common_cl_white_alpha_80);
            mTvDetail.setTextColor(color);
            mArrowView.setTextColor(color);
            mAdDetailContainer.setBackground(null);
            if (data.isAppAd()) {
                mTvDetail.setText("");
            } else {
                mTvDetail.setText("");
            }

            // The task is posted on mTvDetail's handler every time this method runs, so each
            // full-screen entry schedules another 3000 ms restyle.
            mTvDetail.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //3s后改变按钮样式
                    PlayDelegate.PlayContent contentType = UserManager.getPlayControl().getContentType();
                    // The restyle applies only if the player's content type is still TME_VIDEO
                    // when the delay ends; otherwise the initial style stays.
                    if (contentType == PlayDelegate.PlayContent.TME_VIDEO) {
                        mTvDetail.setTextColor(com.kuwo.skin.loader.SkinManager.getInstance().getColor(cn.zenrevik.ex.lib.R.color.black));
                        mArrowView.setTextColor(com.kuwo.skin.loader.SkinManager.getInstance().getColor(cn.zenrevik.ex.lib.R.color.black));
                        final Drawable drawable = com.kuwo.skin.loader.SkinLoader.getInstance().getDrawable
                                (R.drawable.long_audio_ad_detail_btn_background);
                        mAdDetailContainer.setBackground(drawable);
                        // Fades the new background's alpha from 0 to 255 over ANIM_DURATION.
                        ValueAnimator anim = ValueAnimator.ofInt(0, 255);
                        anim.setDuration(ANIM_DURATION);
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener
                                () {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Object value = animation.getAnimatedValue();
                                // ofInt yields Integer values, and the check protects the cast.
                                if (value instanceof Integer) {
                                    drawable.setAlpha((int) value);
                                }
                            }
                        });
                        anim.start();
                    }
                }
            }, 3000);

            setBlurBackground(data.getImgUrl());
        }


        // The VIP icon and title are replaced only when both the title and the image URL are
        // non-empty; otherwise whatever the layout already shows stays.
        TmeAudioAdMgrImpl playLimitMgr = ExtraModuleManager.getTmeAudioAdMgr();
        String vipTitle = playLimitMgr.getVipTitle();
        String imgUrl = playLimitMgr.getImgUrl();
        if (!TextUtils.isEmpty(vipTitle) && !TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().load(mVipIcon, imgUrl, mImageConfig);
            mVipText.setText(vipTitle);
        }

        // The header text and album cover come from the charge bean's book. The method returns
        // early if the bean, its chapter list, the book or the first chapter is missing, and the
        // header then keeps its earlier content.
        ChargeBean playChargeBean = ExtraModuleManager.getTmeAudioAdMgr().getPlayChargeBean();

        if (playChargeBean == null) {
            return;
        }
        BookBean chargeBook = playChargeBean.chargeBook;
        List<ChapterBean> chapterBeans = playChargeBean.chargeChapterList;
        if (chapterBeans == null || chapterBeans.isEmpty()) {
            return;
        }
        // Only the first chapter is read, and only to check it against null.
        ChapterBean chargeChapter = chapterBeans.get(0);
        if (chargeBook == null || chargeChapter == null) {
            return;
        }

        // Formats the ad_tip string resource with the book name.
        mTitleView.setText(String.format(MainActivity.getInstance().getString(R.string.ad_tip), chargeBook.name));
        ImageLoader.load(chargeBook.imgUrl, imageView, 4);
    }


    /**
     * A null or empty URL does nothing. A load failure also does nothing, so the blur view keeps
     * the visibility setUI gave it.
     */
    private void setBlurBackground(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance()
                    .loadBitmap(imgUrl, new BitmapLoadListener() {
                        @Override
                        public void onSuccess(Bitmap result) {
                            // On success the bitmap becomes the blur source and the blur view is
                            // shown and started.
                            mBlurView.setOriginImg(result);
                            mBlurView.setVisibility(View.VISIBLE);
                            mBlurView.startBlur();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                        }

                        @Override
                        public void onProgress(float percent) {
                        }
                    });
        }
    }

    @Override
    public void playAd() {
        // The container is made visible first; if the video is not cached it is hidden again.
        mAdContainer.setVisibility(View.VISIBLE);
        //缓存成功
        if (ExtraModuleManager.getLongAudioAdMgr().isAdVideoCached(AD_TYPE)) {
            // Cached: dismissLoading restores the stored mode and stops the spinner before the ad
            // is attached.
            dismissLoading();
            showAdView();
        } else {
            //缓存失败
            ExtraModuleManager.getLongAudioAdMgr().logEvent(AD_TYPE, "ad_show_fail", false);
            if (mAdContainer != null) {
                mAdContainer.setVisibility(View.GONE);
            }
            //继续播放正片
            ExtraModuleManager.getTmeAudioAdMgr().playContent();
            isAdPlaying = false;
        }
    }

    /**
     * Switches to loading mode 3 without touching type, so dismissLoading can return to the
     * earlier mode.
     */
    private void showLoading() {
        setUI(3);
        mLoadingView.startLoading();
    }

    private void dismissLoading() {
        setUI(type);
        mLoadingView.stopLoading();
    }

    /**
     * Builds ViewOpts from the container, the media view, the click targets and the ad logo
     * position, then asks the manager to show the ad with mAdCallback.
     */
    private void showAdView() {
        ViewOpts ops = new ViewOpts();
        ops.nativeAdContainer = mAdContainer;
        ops.mediaView = mMediaView;
        List<View> clickViews = new ArrayList<>();
        // Taps on the whole container or the bottom bar count as ad clicks.
        clickViews.add(mAdContainer);
        clickViews.add(mBottomContainer);
        ops.clickViews = clickViews;
        FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLogoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // The logo sits bottom-right, above the 16:9 video area, which is centered vertically. On
        // a 1080x2340 screen the video is 1920 tall and half the leftover is (2340-1920)/2 = 210,
        // plus 59dp (177px at density 3), giving 387px. If the screen is shorter than the video,
        // the first term is negative.
        int logoMarginBottom = Math.round(DisplayUtils.screenWidth * 1.7777778f);
        adLogoParams.bottomMargin = ((DisplayUtils.screenHeight - logoMarginBottom) / 2) + DensityUtils.dip2px(59);
        ops.adLogoParams = adLogoParams;
        ExtraModuleManager.getLongAudioAdMgr().showAd(MainActivity.getInstance(), AD_TYPE, ops, null, mAdCallback);
        // Each new ad starts with the mute box unchecked.
        mMuteBtn.setChecked(false);
        openPlayPage();
        isAdPlaying = true;
    }

    /**
     * 需要时打开播放页
     */
    private void openPlayPage() {
        // The flag is consumed: the playing page opens once and the flag is cleared, so the next
        // ad does not reopen it.
        if (MiniPlayController.isIsOpenPlayPage()) {
            MiniPlayController.openPlayingFragment(false);
            MiniPlayController.setIsOpenPlayPage(false);
        }
    }

    /**
     * The enabled state comes straight from the callback. The countdown is skipValue minus whole
     * elapsed seconds: skipValue 5 with currentTime 2300 ms gives 5 - 2 = 3. Zero or less clears
     * the text.
     */
    private void refreshSkipBtn(boolean skipable, long currentTime, int skipValue) {
        if (mBtnSkip == null || mTvSkip == null) {
            return;
        }
        mBtnSkip.setEnabled(skipable);
        int timeLeft = skipValue - (int) (currentTime / 1000);
        if (timeLeft <= 0) {
            mTvSkip.setText("");
        } else {
            String numText = timeLeft + "";
            CharSequence highlightText = StringUtils.highlightKeyword(numText, numText + "", Color.parseColor(""));
            mTvSkip.setText(highlightText);
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.long_audio_ad_skip_btn:
                // The manager performs the skip; resuming content is handled in
                // mAdCallback.onAdSkip.
                ExtraModuleManager.getLongAudioAdMgr().skipVideo(AD_TYPE);
                break;
            case R.id.long_audio_ad_vip_btn:
                // Opens a web page at the URL from getArUrl with a set background, then reports
                // the VIP tap only when a charge book is known.
                String url = ExtraModuleManager.getTmeAudioAdMgr().getArUrl();

                X5WebFragment.WebParams options = cn.zenrevik.tingshuweb.helper.login.LoginHelper.createWebParams(url,
                        "", "", "");
                options.backgroundRes = R.color.search_result_bg;
                cn.zenrevik.tingshuweb.helper.login.LoginHelper.openWeb(options);
                ChargeBean playChargeBean = ExtraModuleManager.getTmeAudioAdMgr().getPlayChargeBean();
                if (playChargeBean != null && playChargeBean.chargeBook != null) {
                    StatReporter.report(new StatReporter.Builder("NTS_OPENVIP")
                            .setPage(String.valueOf(13))
                            .setBookId(playChargeBean.chargeBook.bookId)
                            .setBookName(playChargeBean.chargeBook.name)
                            .put("ORDER_ID", "-1")
                            .put("TYPE", "null")
                            .put("", "-1")
                            .put("PAYTYPE", "null"));
                }
                break;
        }
    }

    /**
     * Builds a fresh IContent on each call. The name is read from the slot's ad data when getName
     * is called, falling back to an empty string, and info and singer are always empty.
     */
    private IContent getNowContent() {
        return new IContent() {
            @Override
            public String getName() {
                LongAudioAdData data = ExtraModuleManager.getLongAudioAdMgr().getAdData(2);
                return data != null ? data.getName() : "";
            }

            @Override
            public String getInfo() {
                return "";
            }

            @Override
            public String getSonger() {
                return "";
            }
        };
    }
}
