/*
 * Declares the long-audio ad module: config fetch, preloading, showing, lifecycle and video
 * control. Each call is keyed by an orientation code, so one object serves landscape and portrait
 * ads side by side. It also extends the module base and the playback listener, so implementations
 * receive player events.
 */
package cn.zenrevik.mod.mobilead.longaudio;

import android.content.Context;

import cn.zenrevik.mod.mobilead.AdConstants.AdType;
import cn.zenrevik.mod.playcontrol.IPlayRemoteListener;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * 广告管理类
 */
public interface ILongAudioAdMgr extends IModuleBase, IPlayRemoteListener {

    void requestConfig();

    void preload(@AdType int adType);

    void logEvent(@AdType int adType, String event, boolean autoPlay);

    void setAlbumAndMusicId(@AdType int adType, int albumid, int musicid);

    String getTraceId(@AdType int adType);

    void showAd(Context context, @AdType int adType, ViewOpts viewOpts, VideoOpts videoOpts, LongAudioAdCallback callback);

    boolean hasAd(@AdType int adType);

    /**
     * Takes no orientation code, so it reports on playback as a whole rather than on one
     * orientation.
     */
    boolean isPlayAdVideo();

    boolean isAdVideoCached(@AdType int adType);

    void preloadAdVideo(@AdType int adType);

    LongAudioAdData getAdData(@AdType int adType);

    boolean isSkippable(@AdType int adType);

    boolean isConfigSkippable(@AdType int adType);

    void resume(@AdType int adType);

    void pause(@AdType int adType);

    void destroy(@AdType int adType);

    void startVideo(@AdType int adType);

    void stopVideo(@AdType int adType);

    void resumeVideo(@AdType int adType);

    void pauseVideo(@AdType int adType);

    void skipVideo(@AdType int adType);

    void nextAd(@AdType int adType);

    void setVideoMute(@AdType int adType, boolean mute);

    int getVideoDuration(@AdType int adType);

    int getVideoCurrentPosition(@AdType int adType);

    PlayProxy.Status getPlayStatus(@AdType int adType);

}
