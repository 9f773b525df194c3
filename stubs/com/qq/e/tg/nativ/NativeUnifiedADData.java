// Stand-in for the GDT ad SDK, TG variant (com.qq.e.tg.nativ.NativeUnifiedADData): one loaded native ad. The
// stand-in SDK loads none, so no instance of it ever reaches the app.
package com.qq.e.tg.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.tg.cfg.VideoOption;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface NativeUnifiedADData {
    /** Extra facts of the last clicked ad, such as "clickUrl". */
    Map<String, Object> ext = new HashMap<>();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    /** Text of the call-to-action button. */
    String getButtonTxt();

    default String getButtonTex() {
        return getButtonTxt();
    }

    int getPictureWidth();

    int getPictureHeight();

    /** How the ad shows: picture, video or three pictures. */
    int getAdShowType();

    boolean isAppAd();

    int getVideoDuration();

    int getVideoCurrentPosition();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
            List<View> clickViews);

    /**
     * @param clickViews the views that open the ad, each with its click area type
     */
    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
            Map<View, Integer> clickViews);

    void bindMediaView(View mediaView, VideoOption videoOption, NativeADMediaListener listener);

    void setNativeAdEventListener(NativeADEventListener listener);

    void preloadVideo(VideoPreloadListener listener);

    void startVideo();

    void pauseVideo();

    void resumeVideo();

    void stopVideo();

    void setVideoMute(boolean mute);

    void pause();

    void resume();

    /** Tells the ad server the user does not want this ad. */
    void negativeFeedback();

    void destroy();
}
