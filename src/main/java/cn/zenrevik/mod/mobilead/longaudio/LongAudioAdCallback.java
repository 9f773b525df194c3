package cn.zenrevik.mod.mobilead.longaudio;

/**
 * What happens to a long-audio (audiobook) video ad while it is shown: exposure, clicks, skip,
 * errors and the video's progress.
 */
public interface LongAudioAdCallback {

    void onAdExposed();

    void onAdClicked();

    void onAdSkip();

    void onAdError();

    void onPause();

    void onVideoStart(long duration);

    /**
     * @param skippable whether the ad may be skipped now
     * @param totalTime the video's length in ms
     * @param currentTime the position in ms
     * @param total the skip offset of the ad configuration
     */
    void onVideoProgress(boolean skippable, long totalTime, long currentTime, int total);

    void onVideoPause();

    void onVideoResume();

    void onVideoComplete();

    void onVideoError();
}
