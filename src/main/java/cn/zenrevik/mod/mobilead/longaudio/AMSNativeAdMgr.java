/*
 * Runs one native video ad slot for long-audio playback on top of a native ad SDK. Preloader
 * requests at most one ad at a time, keeps it in a one-slot pool, and caches its video; H moves it
 * into mAd, showAd binds it to views and starts it, and updateNextAd discards it and takes the
 * next. AdListenerImpl turns SDK callbacks into messages for H, which updates mPlayStatus, ticks
 * progress and calls the caller's LongAudioAdCallback. The usual order is requestConfig, config
 * loaded, preload, ad loaded, video cached, showAd, exposure (which preloads the next ad), then
 * complete, error or skip.
 */
package cn.zenrevik.mod.mobilead.longaudio;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.mobilead.AdConstants;
import cn.zenrevik.mod.mobilead.config.AdConfig;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.constants.LoginType;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.cfg.VideoOption;
import com.qq.e.tg.nativ.NativeADEventListener;
import com.qq.e.tg.nativ.NativeADMediaListener;
import com.qq.e.tg.nativ.NativeADUnifiedListener;
import com.qq.e.tg.nativ.NativeUnifiedAD;
import com.qq.e.tg.nativ.NativeUnifiedADData;
import com.qq.e.tg.nativ.VideoPreloadListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.Logger;
import app.core.vip.charge.ChargeSwitch;
import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;
import app.core.base.utils.trace.TraceIdUtil;
import cn.zenrevik.base.log.StatReporter;

/**
 * Each instance serves one ad type (1 or 2) and keeps its own pool, current ad and event state.
 */
public class AMSNativeAdMgr {

    /**
     * getAdShowType values that count as a video ad: AD_TYPE 1 needs LAND_VIDEO (3) and AD_TYPE 2
     * needs PORT_VIDEO (4).
     */
    private static final int LAND_VIDEO = 3;
    private static final int PORT_VIDEO = 4;
    /**
     * Values of AdWrapper.status. showAd only proceeds at STATUS_CACHED; the SDK's preload
     * callbacks set STATUS_CACHED and STATUS_CACHE_FAILED.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_CACHED = 1;
    private static final int STATUS_CACHE_FAILED = 2;
    /**
     * What codes handled by H. MSG_VIDEO_PROGRESS is the only one H posts to itself, so it forms a
     * repeating tick.
     */
    private static final int MSG_AD_LOADED = 0;
    private static final int MSG_VIDEO_PROGRESS = 1;
    private static final int MSG_VIDEO_START = 2;
    private static final int MSG_VIDEO_ERROR = 3;
    private static final int MSG_VIDEO_COMPLETE = 4;
    private static final int MSG_VIDEO_STOP = 5;
    private static final int MSG_VIDEO_RESUME = 6;
    private static final int MSG_VIDEO_PAUSE = 7;
    private static final int MSG_AD_EXPOSED = 8;
    private static final int MSG_AD_CLICKED = 9;
    private static final int MSG_AD_ERROR = 10;
    private static final int MSG_CONFIG_INITIAL_LOADED = 11;
    /**
     * Delay in milliseconds between MSG_VIDEO_PROGRESS ticks.
     */
    private static final int PROGRESS_INTERVAL = 500;
    private final int AD_TYPE;
    private final String TAG;
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so the
     * constructor must run on a thread that has one. All message handling, and the state it
     * changes, runs on that thread.
     */
    private H mHandler = new H();
    /**
     * Filled by showAd and cleared by skipVideo and updateNextAd. Only skipVideo walks this list;
     * every other event reaches the callback carried in msg.obj.
     */
    private List<LongAudioAdCallback> mCallbacks;
    private NativeUnifiedAD mAdManager;
    private Preloader mPreloader;

    /**
     * The ad being shown or waiting to be shown. It stays null until H handles MSG_AD_LOADED and
     * the pool has an entry, and it can turn null again when the pool is empty.
     */
    private AdWrapper mAd;
    /**
     * Ad video length as read when MSG_VIDEO_START arrives, passed unchanged to every progress
     * callback.
     */
    private long mTotalTime;

    /**
     * Null until the first updateNextAd, which sets INIT. Start and resume set PLAYING; stop and
     * pause set PAUSE.
     */
    private PlayProxy.Status mPlayStatus;

    private BindViewHelper mBindViewHelper;

    /**
     * Set on the first exposure and never reset. Requests started before that mark their
     * placeholders as first ad.
     */
    private boolean hasFirstAd = false;
    /**
     * Both ids stay -1 until setAlbumAndMusicId and are attached to every logged event.
     */
    private int mAlbumId = -1;
    private int mMusicId = -1;
    
    private AdConfigUtils mAdConfigUtils;

    /**
     * Package-private; the whole SDK setup happens here through initAd.
     */
    AMSNativeAdMgr(@AdConstants.AdType int adType) {
        this.AD_TYPE = adType;
        TAG = "AMSNativeAdMgr#" + AD_TYPE;
        mCallbacks = new ArrayList<>();
        initAd();
    }

    /**
     * Read afresh on each call, so switching the long-audio ad config off makes every public entry
     * below return at once. A missing config counts as not available.
     */
    private boolean isNotAvailable() {
        AdConfig adConfig = UserManager.getAdConfigMgr().getAdConfig();
        if (adConfig == null){
            return true;
        }
        return !adConfig.isLongAudioAdOpen();
    }

    private void initAd() {
        mPreloader = new Preloader();
        // Availability is passed as it is at construction time. AdConfigUtils also gets mHandler,
        // so it can post messages such as MSG_CONFIG_INITIAL_LOADED into H.
        mAdConfigUtils = new AdConfigUtils(!isNotAvailable(), AD_TYPE, mHandler);
        // One SDK loader for the life of this object. Every loadData result goes to the
        // Preloader's listener.
        mAdManager = new NativeUnifiedAD(App.getInstance(), "YOUR_AMS_APP_ID", AdConstants.getAMSLongAudioAdPosId(AD_TYPE), mPreloader.getPreloadListener());
        mAdManager.setVideoPlayPolicy(1);
        mAdManager.setVideoADContainerRender(1);
    }

    /**
     * Needs the service available and a config whose isRequestAd is true. Preloader.preload also
     * ignores the call while a request is running or the pool is full.
     */
    public void preload() {
        if (isNotAvailable()){
            return;
        }
        LongAudioAdConfig config = mAdConfigUtils.getConfig();
        if (config == null || !config.isRequestAd()) {
            return;
        }
        mPreloader.preload();
    }

    public void requestConfig(){
        if (isNotAvailable()) {
            return;
        }
        mAdConfigUtils.requestConfig();
    }


    /**
     * Returns silently, without touching the callback, unless a matching video ad is current, its
     * video is cached, and the container and media view exist. After that the order is: bind the
     * container, attach the event listener, bind the media view with the same listener, start the
     * video, then switch the player's content.
     */
    public void showAd(Context context, ViewOpts info, VideoOpts videoOpts, LongAudioAdCallback callback) {
        if (isNotAvailable()) {
            return;
        }
        if (!hasAd() || !isAdVideoCached() || context == null || info == null || info.nativeAdContainer == null || info.mediaView == null){
            return;
        }

        // Recorded so that skipVideo can send onAdSkip to it later; addCallback ignores null.
        addCallback(callback);

        // With no click views, a null Map is passed to the SDK's bind method instead.
        if (info.clickViews == null) {
            mAd.nativeAdData.bindAdToView(context, info.nativeAdContainer, info.adLogoParams, (Map) null);
        } else {
            mAd.nativeAdData.bindAdToView(context, info.nativeAdContainer, info.adLogoParams, info.clickViews);
        }

        // One listener instance receives both event and media callbacks and carries this callback
        // into every message it posts, so progress and completion reach the caller that showed the
        // ad.
        AdListenerImpl listener = new AdListenerImpl(callback);
        mAd.nativeAdData.setNativeAdEventListener(listener);

        mBindViewHelper = new BindViewHelper(mAd.nativeAdData, info, videoOpts, listener);
        mBindViewHelper.bindMediaView();

        mAd.nativeAdData.startVideo();
        // Moves player control to the TME_VIDEO content before the ad_show event is logged.
        UserManager.getPlayControl().changeToContent(PlayDelegate.PlayContent.TME_VIDEO, false);
        logEvent("ad_show", mAd, true);
    }
	
    public void setAlbumAndMusicId(int albumId, int musicId) {
        this.mAlbumId = albumId;
        this.mMusicId = musicId;
    }

    /**
     * Logs against the current ad; it has the same fallback rules as the private overload.
     */
    public void logEvent(String event, boolean needAdData){
        logEvent(event, mAd, needAdData);
    }


    /**
     * Skips empty event names and VIP users. When no ad wrapper is given, it uses the first
     * pending request placeholder, so events logged before any ad loads still carry that request's
     * trace id. needAdData adds the login uid, which defaults to "0".
     */
    private void logEvent(String event, AdWrapper adWrapper, boolean needAdData){
        if (TextUtils.isEmpty(event)){
            return;
        }
        // Nothing is logged while ChargeSwitch.isVip() returns true.
        if (ChargeSwitch.isVip()){
        	return;
        }
        // Fallback for a null wrapper: the first placeholder in the loading pool, if there is one.
        if (adWrapper == null && mPreloader.mLoadingPool != null && !mPreloader.mLoadingPool.isEmpty()) {
            adWrapper = mPreloader.mLoadingPool.get(0);
        }
        if (adWrapper == null){
            return;
        }
        AdLogger.Event.Builder builder = AdLogger.Event.newBuilder()
                .putEvent(event)
                .putPlacementId(AdConstants.getTMELongAudioAdPosId(AD_TYPE))
                .putPlatform("tencentad")
                .putTraceId(adWrapper.traceId)
                .putCallerTarget("amssdk")
                .putContextType(1)
                .putIsFirstAd(adWrapper.isFristAd)
                .putAlbumId(mAlbumId)
                .putMusicId(mMusicId);

        if (needAdData){
            builder.putUid(ConfigStore.getString("", "login_uid", "0"));
        }

        AdLogger.logEvent(builder.build());

        // Sends the same event to StatReporter as well, with position id, trace id, album and
        // music ids.
        StatReporter.report(new StatReporter.Builder(event).put("POSID", AdConstants.getTMELongAudioAdPosId(AD_TYPE)).put("TRACEID", adWrapper.traceId).setAlbumId(mAlbumId).put("MUSICID", mMusicId));
    }

    /**
     * Does nothing when there is no current ad. Nothing checks for duplicates, so showing twice
     * with one callback adds it twice.
     */
    private void addCallback(LongAudioAdCallback callback) {
        if (mAd == null || mCallbacks == null || callback == null){
            return;
        }

        mCallbacks.add(callback);
    }

    /**
     * Built again on each media bind. Fixed defaults come first, then VideoOpts overrides them:
     * width, height and play time only when positive, path only when non-empty, and detail-page
     * mute always. For example, videoWidth 0 keeps the SDK's own width.
     */
    private static VideoOption getVideoOption(VideoOpts opts) {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setEnableDetailPage(true);
        builder.setAutoPlayMuted(false);    //自动播放时是否静音
        builder.setDetailPageMuted(false);  //详情页是否静音
        builder.setNeedCoverImage(false);   //关闭自带视频封面图
        builder.setNeedProgressBar(false);   //是否需要进度条播放
        builder.setEnableUserControl(false); //用户是否可以控制广告-开始播放、暂停、继续播放和静音等功能
        builder.setEndCardOpening(true);     //是否开启视频结尾页
        builder.setEndCardBtnColor("#ff0000"); //尾页按钮颜色
        builder.setEndCardBtnRadius(0);

        if (opts != null) {
            //设置广告视频的宽高
            if (opts.videoWidth > 0) {
                builder.setVideoWidth(opts.videoWidth);
            }
            if (opts.videoHeight > 0) {
                builder.setVideoHeight(opts.videoHeight);
            }
            if (opts.currentPlayTime > 0) {
                builder.setCurrentPlayTime(opts.currentPlayTime);
            }
            if (!TextUtils.isEmpty(opts.videoPath)) {
                builder.setVideoPath(opts.videoPath);
            }
            builder.setDetailPageMuted(opts.detailPageVideoMuted);
        }

        return builder.build();
    }

    /**
     * True only when the current ad's show type matches this instance's orientation.
     */
    public boolean hasAd() {
        return mAd != null && isVideoAd(mAd.nativeAdData);
    }

    public boolean isAdVideoCached() {
        return mAd != null && mAd.status == STATUS_CACHED;
    }

    /**
     * Starts caching for a current ad that is not yet cached, for example one loaded while not on
     * Wi-Fi.
     */
    public void preloadAdVideo(){
        if (mPreloader != null && mAd != null && mAd.status != STATUS_CACHED) {
            Logger.debug(TAG, "preloadAdVideo");
            mPreloader.preloadVideo(mAd);
        }
    }

    /**
     * Returns an empty string when there is no current ad.
     */
    public String getTraceId(){
        return mAd != null ? mAd.traceId : "";
    }

    public boolean isFirstAd(){
        return mAd != null && mAd.isFristAd;
    }

    public LongAudioAdData getAdData() {
        return mAd != null ? mAd.adData : null;
    }

    /**
     * Skip offset in seconds: 0 means skippable at once, a negative value means never, and a
     * positive value compares whole elapsed seconds. For example, with offset 5, position 4999 ms
     * gives 4, so false, and 5000 ms gives 5, so true. With no ad or no config it returns true.
     */
    public boolean isSkippable(){
        LongAudioAdConfig config = mAdConfigUtils.getConfig();
        if (mAd == null || mAd.nativeAdData == null || config == null){
            return true;
        }
        int skipOffset = config.getSkipOffset();
        if (skipOffset == 0){
            return true;
        } else if (skipOffset < 0){
            return false;
        }

        long currentPosition = mAd.nativeAdData.getVideoCurrentPosition();
        if (currentPosition / 1000 >= skipOffset){
            return true;
        }
        return false;
    }

    public PlayProxy.Status getPlayStatus() {
        return mPlayStatus;
    }

    /**
     * Looks only at the config's sign, not at play position. Zero and positive offsets both return
     * true.
     */
    public boolean isConfigSkippable(){
        LongAudioAdConfig config = mAdConfigUtils.getConfig();
        if (mAd == null || config == null){
            return true;
        }
        int skipOffset = config.getSkipOffset();
        if (skipOffset < 0){
            return false;
        }
        return true;
    }

    /**
     * Any AD_TYPE other than 1 or 2 never counts as video, so hasAd stays false and onADLoaded
     * pools nothing.
     */
    private boolean isVideoAd(NativeUnifiedADData adData) {
        if (adData == null) {
            return false;
        }
        int adShowType = adData.getAdShowType();
        if (AD_TYPE == 1) {
            return adShowType == LAND_VIDEO;
        }else if (AD_TYPE == 2){
            return adShowType == PORT_VIDEO;
        }
        return false;
    }

    /**
     * resume, pause and destroy pass through to the SDK and do nothing without a current ad.
     * destroy leaves mAd in place.
     */
    public void resume() {
        if (mAd == null || mAd.nativeAdData == null){
            return;
        }
        mAd.nativeAdData.resume();
    }

    public void pause() {
        if (mAd == null || mAd.nativeAdData == null){
            return;
        }
        mAd.nativeAdData.pause();
    }

    public void destroy() {
        if (mAd == null || mAd.nativeAdData == null){
            return;
        }
        mAd.nativeAdData.destroy();
    }

    public void startVideo() {
        if (mAd == null || mAd.nativeAdData == null){
            return;
        }
        mAd.nativeAdData.startVideo();
    }

    public void stopVideo() {
        if (mAd == null || mAd.nativeAdData == null){
            return;
        }
        mAd.nativeAdData.stopVideo();
    }

    /**
     * Logs cut_song_during_ad when the position is strictly between 0 and the skip offset in
     * milliseconds, then rotates the ad. For example, offset 5 and position 3200 ms logs the
     * event; position 0 does not.
     */
    public void nextAd(){
    		if (mAd != null) {
	        int currentPosition = getVideoCurrentPosition();
	        LongAudioAdConfig config = mAdConfigUtils.getConfig();
	        if (config != null && currentPosition > 0 && currentPosition < config.getSkipOffset() * 1000) {
	            logEvent("cut_song_during_ad", mAd, true);
	        }
    		}
    		updateNextAd();
    }

    /**
     * Logs ad_skip only when there is an ad, then discards it through updateNextAd.
     */
    public void skipVideo() {
    		if (mCallbacks != null && !mCallbacks.isEmpty()) { // 一定要先修改这边，否则下面的updateNextAd里面会先清理掉mCallbacks，就没有地方接收skip的回调了
    			for (LongAudioAdCallback cb : mCallbacks) {
    				cb.onAdSkip();
    			}
    			mCallbacks.clear();
        }
        if (mAd != null) {
            logEvent("ad_skip", mAd, true);
        }
        updateNextAd();
    }

    public void resumeVideo(){
        if (mAd == null || mAd.nativeAdData == null){
            return;
        }
        mAd.nativeAdData.resumeVideo();
    }

    public void pauseVideo(){
        if (mAd == null || mAd.nativeAdData == null){
            return;
        }
        mAd.nativeAdData.pauseVideo();
    }

    /**
     * Besides muting playback, it rebinds the media view with detailPageVideoMuted set to match,
     * creating VideoOpts if showAd had none, so the detail page follows the same mute state.
     */
    public void setVideoMute(boolean mute){
        if (mAd == null || mAd.nativeAdData == null){
            return;
        }

        mAd.nativeAdData.setVideoMute(mute);
        if (mBindViewHelper != null) {
            if (mBindViewHelper.videoOpts == null) {
                mBindViewHelper.videoOpts = new VideoOpts();
            }
            mBindViewHelper.videoOpts.detailPageVideoMuted = mute;
            mBindViewHelper.bindMediaView();
        }
    }

    public void release(){

    }

    /**
     * Both getters return 0 without an ad. Values are in milliseconds, as the /1000 and *1000 skip
     * checks assume.
     */
    public int getVideoDuration(){
        if (mAd == null || mAd.nativeAdData == null){
            return 0;
        }
        return mAd.nativeAdData.getVideoDuration();
    }

    public int getVideoCurrentPosition(){
        if (mAd == null || mAd.nativeAdData == null){
            return 0;
        }
        return mAd.nativeAdData.getVideoCurrentPosition();
    }

    /**
     * Tears down the current ad: stops and destroys it, drops it from the pool, forgets the view
     * binding, cancels progress ticks and clears callbacks. Then it takes the pool head, which may
     * be null, resets the play status and starts the icon load. It does not request a new ad;
     * refills come from exposure and from cache failure.
     */
    private void updateNextAd(){
        if (mAd != null){
            if (mAd.nativeAdData != null) {
                mAd.nativeAdData.stopVideo();
                mAd.nativeAdData.destroy();
            }
            mPreloader.releaseAd(mAd);
            mBindViewHelper = null;
            mHandler.removeMessages(MSG_VIDEO_PROGRESS);
            mCallbacks.clear();
        }
        mAd = mPreloader.nextAd();
        mPlayStatus = PlayProxy.Status.INIT;
        getImageResource();
    }

    /**
     * Recycles any bitmap the new ad's data already holds, then loads its icon. The success
     * callback stores the image on whatever mAd is current when it fires; on failure the bitmap
     * stays null.
     */
    private void getImageResource() {
        if (mAd == null || mAd.adData == null)
            return;
        Bitmap bitmap = mAd.adData.getBitmap();
        if (bitmap != null) {
            bitmap.recycle();
            mAd.adData.setBitmap(null);
        }

        ImageLoader.getInstance().loadBitmap(mAd.adData.getIconUrl(), new BitmapLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap1) {
                if (mAd != null && mAd.adData != null) {
                    mAd.adData.setBitmap(bitmap1);
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }

        });
    }

    /**
     * Copies the SDK ad's display fields into the app's own data object. A null input gives null.
     */
    private LongAudioAdData transformAdData(NativeUnifiedADData originData) {
        if (originData != null) {
            LongAudioAdData adData = new LongAudioAdData();
            adData.setTitle(originData.getTitle());
            adData.setDesc(originData.getDesc());
            adData.setIconUrl(originData.getIconUrl());
            adData.setImgUrl(originData.getImgUrl());
            adData.setButtonText(originData.getButtonTex());
            adData.setPictureHeight(originData.getPictureHeight());
            adData.setPictureWidth(originData.getPictureWidth());
            adData.setAppAd(originData.isAppAd());
            return adData;
        }
        return null;
    }

    /**
     * Keeps the bind inputs so bindMediaView can be repeated, as setVideoMute does after changing
     * the options.
     */
    private static class BindViewHelper {
        NativeUnifiedADData adData;
        ViewOpts viewOpts;
        VideoOpts videoOpts;
        AdListenerImpl listener;

        BindViewHelper(NativeUnifiedADData ad, ViewOpts viewOpts, VideoOpts videoOpts, AdListenerImpl listener) {
            this.adData = ad;
            this.viewOpts = viewOpts;
            this.videoOpts = videoOpts;
            this.listener = listener;
        }

        void bindMediaView() {
            if (adData == null || viewOpts == null || listener == null){
                return;
            }
            adData.bindMediaView(viewOpts.mediaView, getVideoOption(videoOpts), listener);
        }
    }

    /**
     * status holds one of the STATUS_ values. traceId and isFristAd come from the request
     * placeholder matched to this ad in onADLoaded.
     */
    private static class AdWrapper {
        NativeUnifiedADData nativeAdData;
        LongAudioAdData adData;
        int status;
        String traceId;
        boolean isFristAd;
    }

    /**
     * mAdPool holds loaded ads up to a capacity of 1, since the gap is 1 minus its size.
     * mLoadingPool holds one placeholder per requested ad, created when the request starts, so
     * logs and loaded ads can share a trace id.
     */
    private final class Preloader {
        private boolean isLoading;
        private List<AdWrapper> mAdPool;
        private List<AdWrapper> mLoadingPool;

        private NativeADUnifiedListener mPreloadListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // Cleared on both success and no-ad so the next preload can start a request.
                isLoading = false;
                Logger.debug(TAG, "onADLoaded: " + list);
                if (list == null || list.isEmpty()){
                    return;
                }
                // The gap is worked out again on arrival. With an empty pool the gap is 1, so list
                // entry 0 is paired with placeholder 0. If the pool filled up meanwhile, the whole
                // result is dropped.
                int gap = 1 - mAdPool.size();
                if (gap <= 0) {
                    return;
                }
                for (int i = 0; i < gap; i++) {
                    // Indexes are bounded by both lists, so an ad with no matching placeholder is
                    // skipped.
                    if (i < list.size() && i < mLoadingPool.size()) {
                        NativeUnifiedADData ad = list.get(i);
                        if (isVideoAd(ad)) {
                            AdWrapper wrapper = new AdWrapper();
                            wrapper.nativeAdData = ad;
                            wrapper.adData = transformAdData(ad);
                            wrapper.status = STATUS_INIT;
                            wrapper.traceId = mLoadingPool.get(i).traceId;
                            wrapper.isFristAd = mLoadingPool.get(i).isFristAd;
                            mAdPool.add(wrapper);
                            // The video is fetched ahead only when NetworkStateUtil.isWifi() is true.
                            // Otherwise status stays STATUS_INIT, and showAd refuses the ad until
                            // preloadAdVideo() caches it.
                            if (NetworkStateUtil.isWifi()) {
                                preloadVideo(wrapper);
                            }
                            logEvent("ad_load_success", wrapper, false);
                        }
                    }
                }
                // Posted even when no video ad was pooled. H only promotes an ad if mAd is null,
                // and an empty pool then leaves mAd null.
                mHandler.sendEmptyMessage(MSG_AD_LOADED);
            }

            @Override
            public void onNoAD(AdError adError) {
                isLoading = false;
                Logger.debug(TAG, "onNoAD: " + adError.getErrorCode() + ", msg:" + adError.getErrorMsg());
            }

        };

        private Preloader() {
            mAdPool = new LinkedList<>();
            mLoadingPool = new LinkedList<>();
        }

        private NativeADUnifiedListener getPreloadListener() {
            return mPreloadListener;
        }

        /**
         * Placeholders are rebuilt right after loadData starts, one per requested ad, so
         * onADLoaded can match result i to placeholder i. Old placeholders are dropped.
         */
        private void preload() {

            if (isLoading) {
                return;
            }
            int gap = 1 - mAdPool.size();
            Logger.debug(TAG, "预加载，缓存池数量：" + mAdPool.size() + ", 缓存池容量：" + "1" + ", 请求加载数量：" + gap);
            if (gap > 0) {
                isLoading = true;
                mAdManager.loadData(gap, newLoadAdParams());
                mLoadingPool.clear();
                for (int i = 0; i < gap; i++) {
                    AdWrapper adWrapper = new AdWrapper();
                    adWrapper.traceId = TraceIdUtil.generate();
                    // isFristAd is true only while no ad has been exposed yet.
                    if (hasFirstAd) {
                        adWrapper.isFristAd = false;
                    } else {
                        adWrapper.isFristAd = true;
                    }
                    mLoadingPool.add(adWrapper);
                    logEvent("ad_start_load", adWrapper, false);
                }
            }
        }

        /**
         * Login details are added only for the QQ or WX channels. The stored login type defaults
         * to "kong", which matches neither, so the request is then sent without a login type or
         * openid.
         */
        private LoadAdParams newLoadAdParams() {
            LoadAdParams loadAdParams = new LoadAdParams();
            loadAdParams.setwXAppId("YOUR_WX_APP_ID");
            String loginType = ConfigStore.getString("","login_type","kong");
            Logger.debug(TAG,"type:"+loginType);
            if(UserInfo.CHANNEL_QQ.equals(loginType)){
    			loadAdParams.setLoginType(LoginType.QQ);
    			loadAdParams.setLoginAppId("YOUR_QQ_LOGIN_APP_ID");
    			String openid = ConfigStore.getString("","login_qq_openid","");
    			Logger.debug(TAG,"OPENID:"+openid);
    			loadAdParams.setLoginOpenid(openid);
    		}else if(UserInfo.CHANNEL_WX.equals(loginType)){
    			loadAdParams.setLoginType(LoginType.WeiXin);
    			loadAdParams.setLoginAppId("YOUR_WX_APP_ID");
    			loadAdParams.setLoginOpenid(ConfigStore.getString("","login_wx_openid",""));
    		}
            return loadAdParams;
        }

        /**
         * Does nothing for a wrapper without SDK ad data. The result comes back through
         * VideoPreloadListenerImpl and sets that wrapper's status.
         */
        private void preloadVideo(AdWrapper adData) {
            if (adData != null && adData.nativeAdData != null) {
                adData.nativeAdData.preloadVideo(new VideoPreloadListenerImpl(adData));
            }
        }

        private class VideoPreloadListenerImpl implements VideoPreloadListener {
            private AdWrapper adData;

            private VideoPreloadListenerImpl(AdWrapper adData) {
                this.adData = adData;
            }

            /**
             * Once STATUS_CACHED is set, hasAd plus isAdVideoCached let showAd proceed.
             */
            @Override
            public void onVideoCached() {
                Logger.debug(TAG, "onVideoCached: ");
                adData.status = STATUS_CACHED;
            }

            /**
             * A failed cache makes the ad unusable. If it is current it is rotated out; otherwise
             * it is destroyed and dropped from the pool. Then preload asks for a replacement.
             */
            @Override
            public void onVideoCacheFailed(int errCode, String errMsg) {
                Logger.debug(TAG, "onVideoCacheFailed: errNo = " + errCode + ", msg = " + errMsg);
                adData.status = STATUS_CACHE_FAILED;
                if (mAd == adData) {
                    updateNextAd();
                } else {
                    if (adData.nativeAdData != null) {
                        adData.nativeAdData.destroy();
                    }
                    releaseAd(adData);
                }
                preload();
            }
        }

        /**
         * Removes and returns the pool head only when it has SDK ad data; otherwise it returns
         * null.
         */
        @Nullable
        private AdWrapper nextAd() {
            if (mAdPool == null || mAdPool.isEmpty()){
                return null;
            }

            AdWrapper wrapper = mAdPool.get(0);
            if (wrapper == null || wrapper.nativeAdData == null) {
                return null;
            }
            return mAdPool.remove(0);
        }

        /**
         * Removing a wrapper that is not in the pool, as happens after nextAd has already taken
         * it, does nothing.
         */
        private void releaseAd(AdWrapper adData) {
            if (adData != null) {
                mAdPool.remove(adData);
            }
        }

    }

    /**
     * Turns SDK callbacks into H messages that carry the caller's callback, so caller code runs on
     * the handler's thread. Status, init, loading, ready, loaded and video-click callbacks are
     * only logged.
     */
    private class AdListenerImpl implements NativeADEventListener , NativeADMediaListener {
        private LongAudioAdCallback mCallback;

        private AdListenerImpl(LongAudioAdCallback listener) {
            this.mCallback = listener;
        }

        @Override
        public void onADExposed() {
            Logger.debug(TAG, "onADExposed: ");
            sendMessage(MSG_AD_EXPOSED);
        }

        @Override
        public void onADClicked() {
            if (mAd != null && mAd.nativeAdData != null) {
                Logger.debug(TAG, "onADClicked: " + " clickUrl: " + NativeUnifiedADData.ext.get("clickUrl"));
            }
            sendMessage(MSG_AD_CLICKED);
        }

        @Override
        public void onADError(AdError error) {
            Logger.debug(TAG, "onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
            sendMessage(MSG_AD_ERROR);
        }

        @Override
        public void onADStatusChanged() {
            Logger.debug(TAG, "onADStatusChanged: ");
        }

        @Override
        public void onVideoInit() {
            Logger.debug(TAG, "onVideoInit: ");
        }

        @Override
        public void onVideoLoading() {
            Logger.debug(TAG, "onVideoLoading: ");
        }

        @Override
        public void onVideoReady() {
            Logger.debug(TAG, "onVideoReady");
        }

        @Override
        public void onVideoLoaded(int i) {
            Logger.debug(TAG, "onVideoLoaded: ");
        }

        @Override
        public void onVideoStart() {
            Logger.debug(TAG, "onVideoStart");
            sendMessage(MSG_VIDEO_START);
        }

        @Override
        public void onVideoPause() {
            Logger.debug(TAG, "onVideoPause: ");
            sendMessage(MSG_VIDEO_PAUSE);
        }

        @Override
        public void onVideoResume() {
            Logger.debug(TAG, "onVideoResume: ");
            sendMessage(MSG_VIDEO_RESUME);
        }

        @Override
        public void onVideoCompleted() {
            Logger.debug(TAG, "onVideoCompleted: ");
            sendMessage(MSG_VIDEO_COMPLETE);
        }

        @Override
        public void onVideoError(AdError adError) {
            Logger.debug(TAG, "onVideoError: ");
            sendMessage(MSG_VIDEO_ERROR);
        }

        @Override
        public void onVideoStop() {
            Logger.debug(TAG, "onVideoStop");
            sendMessage(MSG_VIDEO_STOP);
        }

        @Override
        public void onVideoClicked() {
            Logger.debug(TAG, "onVideoClicked");
        }

        /**
         * The message targets mHandler and carries the callback in obj, which H checks with
         * instanceof before calling it.
         */
        private void sendMessage(int msgCode) {
            Message msg = Message.obtain(mHandler, msgCode, mCallback);
            msg.sendToTarget();
        }
    }

    /**
     * Dispatches SDK events: it changes play status, drives the progress tick, calls the callback
     * and rotates ads on end, error or failure.
     */
    private class H extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_AD_LOADED:
                    if (mAd == null) {
                        updateNextAd();
                    }
                    break;
                // Reposts itself every 500 ms until stop, pause, complete, error or updateNextAd
                // removes it. It returns without reposting when the ad or config is gone, which
                // ends the loop.
                case MSG_VIDEO_PROGRESS:
                    LongAudioAdConfig config = mAdConfigUtils.getConfig();
                    if (mAd == null || mAd.nativeAdData == null || config == null){
                        return;
                    }
                    if (msg.obj instanceof LongAudioAdCallback) {
                        LongAudioAdCallback callback = (LongAudioAdCallback) msg.obj;
                        callback.onVideoProgress(isSkippable(),
                                mTotalTime, mAd.nativeAdData.getVideoCurrentPosition(),
                                config.getSkipOffset());
                        Logger.debug(TAG, "onADProgress:" + mAd.nativeAdData.getVideoCurrentPosition());

                        sendProgressMsg(callback, PROGRESS_INTERVAL);
                    }
                    break;
                // Status becomes PLAYING even when there is no ad. The duration is cached here,
                // and the first progress tick comes 500 ms after start.
                case MSG_VIDEO_START:
                    mPlayStatus = PlayProxy.Status.PLAYING;
                    if (mAd == null || mAd.nativeAdData == null){
                        return;
                    }
                    mTotalTime = mAd.nativeAdData.getVideoDuration();
                    if (msg.obj instanceof LongAudioAdCallback) {
                        LongAudioAdCallback callback = (LongAudioAdCallback) msg.obj;
                        callback.onVideoStart(mTotalTime);
                        sendProgressMsg(callback, PROGRESS_INTERVAL);
                    }
                    break;
                // The first exposure sets hasFirstAd, and each exposure calls preload so the empty
                // pool fills again while this ad plays. For example, after nextAd emptied the pool
                // the gap is 1, so one ad is requested.
                case MSG_AD_EXPOSED:
                    if (msg.obj instanceof LongAudioAdCallback) {
                        LongAudioAdCallback callback = (LongAudioAdCallback) msg.obj;
                        callback.onAdExposed();
                    }
                    if (mAd != null) {
                        logEvent("ad_expose", mAd, true);
                    }
                    hasFirstAd = true;
                    preload();
                    break;
                case MSG_AD_CLICKED:
                    if (msg.obj instanceof LongAudioAdCallback) {
                        LongAudioAdCallback callback = (LongAudioAdCallback) msg.obj;
                        callback.onAdClicked();
                    }
                    if (mAd != null) {
                        logEvent("ad_click", mAd, true);
                    }
                    break;
                // Completion and video error share the same teardown after the matching callback.
                case MSG_VIDEO_ERROR:
                case MSG_VIDEO_COMPLETE:
                    if (msg.obj instanceof LongAudioAdCallback) {
                        LongAudioAdCallback callback = (LongAudioAdCallback) msg.obj;
                        if (msg.what == MSG_VIDEO_COMPLETE) {
                            callback.onVideoComplete();
                        } else if (msg.what == MSG_VIDEO_ERROR) {
                            callback.onVideoError();
                        }
                    }
                    updateNextAd();
                    // Also covers the case where mAd was already null, since updateNextAd only
                    // cancels ticks when there was an ad.
                    removeMessages(MSG_VIDEO_PROGRESS);
                    break;
                case MSG_VIDEO_STOP:
                    mPlayStatus = PlayProxy.Status.PAUSE;
                    if (msg.obj instanceof LongAudioAdCallback) {
                        LongAudioAdCallback callback = (LongAudioAdCallback) msg.obj;
                        callback.onPause();
                    }
                    removeMessages(MSG_VIDEO_PROGRESS);
                    break;
                case MSG_VIDEO_RESUME:
                    mPlayStatus = PlayProxy.Status.PLAYING;
                    if (msg.obj instanceof LongAudioAdCallback) {
                        LongAudioAdCallback callback = (LongAudioAdCallback) msg.obj;
                        callback.onVideoResume();
                        // A delay of 0 sends a progress update at once on resume instead of after
                        // the interval.
                        sendProgressMsg(callback, 0);
                    }
                    break;
                case MSG_VIDEO_PAUSE:
                    mPlayStatus = PlayProxy.Status.PAUSE;
                    if (msg.obj instanceof LongAudioAdCallback) {
                        LongAudioAdCallback callback = (LongAudioAdCallback) msg.obj;
                        callback.onVideoPause();
                    }
                    removeMessages(MSG_VIDEO_PROGRESS);
                    break;
                // Config has arrived, so preload can now check isRequestAd.
                case MSG_CONFIG_INITIAL_LOADED:
                    preload();
                    break;
                // An SDK ad error notifies the caller and then discards the ad like completion
                // does, but leaves pending progress ticks to updateNextAd.
                case MSG_AD_ERROR:
                    if (msg.obj instanceof LongAudioAdCallback) {
                        ((LongAudioAdCallback)msg.obj).onAdError();
                    }
                    updateNextAd();
                    break;
            }
        }

        /**
         * The message has no target set; sendMessageDelayed on this handler supplies it. The delay
         * is in milliseconds.
         */
        private void sendProgressMsg(LongAudioAdCallback callback, long delay) {
            Message msg = Message.obtain();
            msg.obj = callback;
            msg.what = MSG_VIDEO_PROGRESS;
            sendMessageDelayed(msg, delay);
        }
    }
}
