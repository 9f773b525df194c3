/*
 * Ties a NativeUnifiedADData to app views through the SDK. bindAd registers the container, logo
 * params, optional click views and an event listener. bindVideoAd does the same and also stores
 * video options and a callback for later use. Media binding is a separate step: bindMediaView
 * passes the stored MediaView, a VideoOption built by getVideoOption and the video callback to the
 * SDK, so it must run after bindVideoAd to see those values. unBind clears the held ad, view
 * options and callback, after which bindMediaView does nothing. The two Simple classes are no-op
 * adapters for Callback and VideoCallback.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.mod.mobilead.longaudio.VideoOpts;
import cn.zenrevik.mod.mobilead.longaudio.ViewOpts;

import com.qq.e.comm.util.AdError;
import com.qq.e.tg.cfg.VideoOption;
import com.qq.e.tg.nativ.MediaView;
import com.qq.e.tg.nativ.NativeADEventListener;
import com.qq.e.tg.nativ.NativeADMediaListener;
import com.qq.e.tg.nativ.NativeUnifiedADData;

import java.util.List;
import java.util.Map;

/*
 * Description:      封装广告显示view如何与 mAdData 绑定的具体实现
 */
public class AdViewBindHelper {

    /**
     * 视频广告点击是否跳转到详情页
     */
    static final boolean ENABLE_DETAIL_PAGE = true;

    /**
     * 自动播放策略。
     */
    static final int AUTO_PLAY_POLICY = 1;
    /**
     * 自动播放时是否静音
     */
    static final boolean AUTO_PLAY_MUTED = false;
    /**
     * 进入详情页之后是否静音
     */
    static final boolean DETAIL_PAGE_MUTED = false;
    /**
     * 是否显示封面图和开始按钮
     */
    static final boolean NEED_COVER_IMAGE = false;
    /**
     * 是否显示进度条
     */
    static final boolean NEED_PROGRESS_BAR = false;
    /**
     * 用户是否可以操控播放器
     */
    static final boolean ENABLE_USER_CONTROL = false;
    /**
     * 是否打开广告结束与暂停页面
     */
    static final boolean END_CARD_OPENING = true;
    /**
     * 插播/前贴等广告结束后呈现的"继续播放"，或"返回"等按钮颜色，示例色值为#ff0000
     */
    static final String END_CARD_BTN_COLOR = "#ff0000";
    /**
     * 插播/前贴等广告结束后呈现的"继续播放"，或"返回"等按钮半径是多少，单位是px
     */
    static final int END_CARD_BTN_RADIUS = 0;


    /**
     * Set by the constructor and nulled by unBind. bindMediaView checks it for null before use.
     */
    @Nullable
    private NativeUnifiedADData mAdData;
    @Nullable
    private ViewOpts mViewOpts;
    @Nullable
    private VideoOpts mVideoOpts;
    /**
     * Only bindVideoAd sets this. After a plain bindAd it stays null and bindMediaView passes null
     * as the media listener.
     */
    @Nullable
    private VideoCallback mVideoCallback;

    /**
     * Private, so instances come only from bindAd, which also performs the SDK bind; bindVideoAd
     * goes through bindAd.
     */
    private AdViewBindHelper(@NonNull ViewOpts viewOpts, @NonNull NativeUnifiedADData adData) {
        this.mAdData = adData;
        this.mViewOpts = viewOpts;
    }

    //==================interface
    //简单的回调
    public interface Callback extends NativeADEventListener {
    }

    //视频广告的回调 简单的回调 + 视频的回调
    public interface VideoCallback extends Callback, NativeADMediaListener {
    }



    //==================class
    //视频广告的回调。只实现部分api调用
    public static class SimpleVideoCallback implements VideoCallback {
        /**
         * Each method in this adapter is empty, so a subclass overrides only the video and ad
         * events it needs.
         */
        @Override
        public void onADClicked() {
        }

        @Override
        public void onADError(AdError adError) {
        }

        @Override
        public void onADExposed() {
        }

        @Override
        public void onADStatusChanged() {
        }

        @Override
        public void onVideoInit() {

        }

        @Override
        public void onVideoLoading() {

        }

        @Override
        public void onVideoReady() {

        }

        @Override
        public void onVideoLoaded(int videoDuration) {

        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoResume() {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoStop() {

        }

        @Override
        public void onVideoCompleted() {

        }

        @Override
        public void onVideoError(AdError adError) {

        }

        @Override
        public void onVideoClicked() {

        }
    }

    //普通广告的回调。只实现部分api调用
    public static class SimpleCallback implements Callback {
        /**
         * Each method is empty; subclass and override only the ad events of interest.
         */
        @Override
        public void onADClicked() {
        }

        @Override
        public void onADError(AdError adError) {
        }

        @Override
        public void onADExposed() {
        }

        @Override
        public void onADStatusChanged() {
        }
    }

    /**
     * Builds the helper and binds in one step. bindComm reads viewOpts fields directly, so
     * viewOpts must not be null.
     */
    public static AdViewBindHelper bindAd(Context context, @NonNull NativeUnifiedADData adData, ViewOpts viewOpts, Callback callback){
        AdViewBindHelper adViewBindHelper = new AdViewBindHelper(viewOpts, adData);
        adViewBindHelper.bindComm(context, adData, viewOpts, callback);
        return adViewBindHelper;
    }

    private void bindComm(Context context, @NonNull NativeUnifiedADData adData, ViewOpts viewOpts, Callback callback){
        List<View> clickviews = viewOpts.clickViews;
        // With no click views, bindAdToView is called with null cast to Map, and the cast selects
        // which overload receives the null. Otherwise the list overload gets the views.
        if (clickviews == null) {
            adData.bindAdToView(context, viewOpts.nativeAdContainer, viewOpts.adLogoParams, (Map) null);
        } else {
            adData.bindAdToView(context, viewOpts.nativeAdContainer, viewOpts.adLogoParams, clickviews);
        }

        // 设置广告事件监听
        adData.setNativeAdEventListener(callback);
    }

    /**
     * The video callback is used twice: as the event listener in bindAd and, through
     * mVideoCallback, as the media listener in bindMediaView. This call does not bind the
     * MediaView; call bindMediaView afterwards.
     */
    public static AdViewBindHelper bindVideoAd(Context context, @NonNull NativeUnifiedADData adData, ViewOpts viewOpts, VideoOpts videoOpts, VideoCallback videoCallback) {
        AdViewBindHelper adViewBindHelper = bindAd(context, adData, viewOpts, videoCallback);
        adViewBindHelper.mVideoOpts = videoOpts;
        adViewBindHelper.mVideoCallback = videoCallback;
        return adViewBindHelper;
    }

    /**
     * The builder starts from the class constants. A non-null VideoOpts then always overrides both
     * mute flags, and overrides size, start time and path only when they are set. For example,
     * videoWidth 0 leaves the width unset on the builder, while 640 sets it to 640.
     */
    public static VideoOption getVideoOption(VideoOpts mVideoOpts) {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(AUTO_PLAY_POLICY)
                .setEnableDetailPage(ENABLE_DETAIL_PAGE)
                .setAutoPlayMuted(AUTO_PLAY_MUTED)
                .setDetailPageMuted(DETAIL_PAGE_MUTED)
                .setNeedCoverImage(NEED_COVER_IMAGE)
                .setNeedProgressBar(NEED_PROGRESS_BAR)
                .setEnableUserControl(ENABLE_USER_CONTROL)
                .setEndCardOpening(END_CARD_OPENING)
                .setEndCardBtnColor(END_CARD_BTN_COLOR)
                .setEndCardBtnRadius(END_CARD_BTN_RADIUS);
        if (mVideoOpts != null) {
            // Once opts are given, the later setter call replaces AUTO_PLAY_MUTED, and the one
            // below replaces DETAIL_PAGE_MUTED, whatever the constants hold.
            builder.setAutoPlayMuted(mVideoOpts.autoPlayMuted);
            if (mVideoOpts.videoWidth > 0) {
                builder.setVideoWidth(mVideoOpts.videoWidth);
            }
            if (mVideoOpts.videoHeight > 0) {
                builder.setVideoHeight(mVideoOpts.videoHeight);
            }
            // A play time of zero or less leaves the start position unset.
            if (mVideoOpts.currentPlayTime > 0) {
                builder.setCurrentPlayTime(mVideoOpts.currentPlayTime);
            }
            // TextUtils.isEmpty skips both a null path and an empty one.
            if (!TextUtils.isEmpty(mVideoOpts.videoPath)) {
                builder.setVideoPath(mVideoOpts.videoPath);
            }
            builder.setDetailPageMuted(mVideoOpts.detailPageVideoMuted);
        }
        return builder.build();
    }

    public void bindMediaView() {
        // The instanceof test also rejects a null mediaView. Only an SDK MediaView is handed to
        // bindMediaView.
        if (mViewOpts != null && mAdData != null && mViewOpts.mediaView instanceof MediaView) {
            mAdData.bindMediaView((MediaView) this.mViewOpts.mediaView, getVideoOption(this.mVideoOpts),  this.mVideoCallback);
        }
    }

    public VideoOpts getVideoOpts() {
        return mVideoOpts;
    }

    /**
     * A replacement takes effect on the next bindMediaView call, because getVideoOption reads
     * mVideoOpts at that point.
     */
    public void setVideoOpts(VideoOpts mVideoOpts) {
        this.mVideoOpts = mVideoOpts;
    }

    /**
     * Only clears fields here, with no SDK call. mVideoOpts is kept.
     */
    public void unBind(){
        mAdData = null;
        mViewOpts = null;
        mVideoCallback = null;
    }
}
