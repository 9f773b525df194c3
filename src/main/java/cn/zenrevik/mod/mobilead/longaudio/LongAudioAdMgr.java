/*
 * Implements the long-audio ad module by keeping one AMSNativeAdMgr per orientation. Each
 * orientation-keyed call is forwarded through getAdMgr to the matching one. init must run before
 * any other call, since it creates both delegates and every forwarding method dereferences them.
 * requestConfig and release act on both delegates. isPlayAdVideo instead asks the shared play
 * control whether TME video content is playing.
 */
package cn.zenrevik.mod.mobilead.longaudio;

import android.content.Context;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.mobilead.AdConstants;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.base.utils.DebugAssert;
import app.core.mod.manager.UserManager;

public class LongAudioAdMgr implements ILongAudioAdMgr {

    private AMSNativeAdMgr mLandscapeAdMgr;
    private AMSNativeAdMgr mPortraitAdMgr;

    /**
     * Creates both delegates. Calling release or any forwarding method before this throws
     * NullPointerException on the null fields.
     */
    @Override
    public void init() {
        mLandscapeAdMgr = new AMSNativeAdMgr(AdConstants.TYPE_LANDSCAPE);
        mPortraitAdMgr = new AMSNativeAdMgr(AdConstants.TYPE_PORTRAIT);
    }

    @Override
    public void release() {
        // Releases landscape first, then portrait. Neither field is cleared, so both objects stay
        // referenced after release.
        mLandscapeAdMgr.release();
        mPortraitAdMgr.release();
    }

    @Override
    public void preload(int adType) {
        // Like every forwarding method below, it passes the orientation to getAdMgr and calls the
        // same-named method on the result.
        getAdMgr(adType).preload();
    }

    @Override
    public void requestConfig() {
        // Portrait is refreshed before landscape.
        mPortraitAdMgr.requestConfig();
        mLandscapeAdMgr.requestConfig();
    }

    /**
     * For an unknown adType, DebugAssert.assertTrue(false) is called and null is returned. Every delegating method
     * then throws NullPointerException when it dereferences the result.
     */
    private AMSNativeAdMgr getAdMgr(@AdConstants.AdType int adType) {
        AMSNativeAdMgr adMgr = null;
        // Values match AdConstants: 2 gives the portrait delegate and 1 the landscape delegate.
        if (adType == AdConstants.TYPE_PORTRAIT) {
            adMgr = mPortraitAdMgr;
        } else if (adType == AdConstants.TYPE_LANDSCAPE) {
            adMgr = mLandscapeAdMgr;
        } else {
            DebugAssert.assertTrue(false);
        }
        return adMgr;
    }

    @Override
    public void logEvent(int adType, String event, boolean autoPlay) {
        getAdMgr(adType).logEvent(event, autoPlay);
    }

    @Override
    public void setAlbumAndMusicId(int adType, int albumid, int musicid) {
        getAdMgr(adType).setAlbumAndMusicId(albumid, musicid);
    }

    @Override
    public String getTraceId(int adType) {
        return getAdMgr(adType).getTraceId();
    }

    @Override
    public void showAd(Context context, int adType, ViewOpts viewOpts, VideoOpts videoOpts, LongAudioAdCallback callback) {
        // The orientation is used up here. The delegate receives only the context, the options and
        // the callback.
        getAdMgr(adType).showAd(context, viewOpts, videoOpts, callback);
    }

    @Override
    public boolean hasAd(int adType) {
        return getAdMgr(adType).hasAd();
    }

    @Override
    public boolean isPlayAdVideo() {
        // Does not consult either delegate. The answer comes from the global player's content
        // type, so it is the same for both orientations.
        return UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO;
    }

    @Override
    public boolean isAdVideoCached(int adType) {
        return getAdMgr(adType).isAdVideoCached();
    }

    @Override
    public void preloadAdVideo(int adType) {
        getAdMgr(adType).preloadAdVideo();
    }

    @Override
    public LongAudioAdData getAdData(int adType) {
        return getAdMgr(adType).getAdData();
    }

    @Override
    public boolean isSkippable(int adType) {
        return getAdMgr(adType).isSkippable();
    }

    @Override
    public boolean isConfigSkippable(int adType) {
        return getAdMgr(adType).isConfigSkippable();
    }

    @Override
    public void resume(int adType) {
        getAdMgr(adType).resume();
    }

    @Override
    public void pause(int adType) {
        getAdMgr(adType).pause();
    }

    @Override
    public void destroy(int adType) {
        getAdMgr(adType).destroy();
    }

    @Override
    public void startVideo(int adType) {
        getAdMgr(adType).startVideo();
    }

    @Override
    public void stopVideo(int adType) {
        getAdMgr(adType).stopVideo();
    }

    @Override
    public void resumeVideo(int adType) {
        getAdMgr(adType).resumeVideo();
    }

    @Override
    public void pauseVideo(int adType) {
        getAdMgr(adType).pauseVideo();
    }

    @Override
    public void skipVideo(int adType) {
        getAdMgr(adType).skipVideo();
    }

    @Override
    public void nextAd(int adType) {
        getAdMgr(adType).nextAd();
    }

    @Override
    public void setVideoMute(int adType, boolean mute) {
        getAdMgr(adType).setVideoMute(mute);
    }

    @Override
    public int getVideoDuration(int adType) {
        return getAdMgr(adType).getVideoDuration();
    }

    @Override
    public int getVideoCurrentPosition(int adType) {
        return getAdMgr(adType).getVideoCurrentPosition();
    }

    @Override
    public PlayProxy.Status getPlayStatus(int adType) {
        return getAdMgr(adType).getPlayStatus();
    }

    /**
     * Player callbacks required by the listener interface. All of them are empty, so player events
     * do not change ad state in this class.
     */
    @Override
    public void onPreStart(boolean playonly) {

    }

    @Override
    public void onOnRestart() {

    }

    @Override
    public void onWaitForBuffering() {

    }

    @Override
    public void onWaitForBufferingFinish() {

    }

    @Override
    public void onStop(boolean playFinish, String errorType, int playDuration) {

    }

    @Override
    public void onFailed(PlayDelegate.ErrorCode errorType, HttpResult errorMessage) {

    }

    @Override
    public void onPlayProgress(int curPosMs, int bufferProgress, int playDuration) {

    }

    @Override
    public void onDownloadFinished(String cacheKey, long bitrate) {

    }

    @Override
    public void onBeforeChangePlayContent() {

    }

    @Override
    public void onSeekSuccess(int prePosMs, int toPosMs) {

    }

    @Override
    public void onRealStart(long tsOfTransBuffering) {

    }
}
