package lib.app.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Playback of a TME video (video ad or video content), sent on ObserverType.OBSERVER_TME_VEDEO_PLAY.
 */
public interface VideoPlayObserver extends ObserverBase {

    void IPlayVideo_Start();

    void IPlayVideo_End();

    void IPlayPause();

    void IPlayContinue();

    void IPlayFailed();

    /** Progress of the video: total and played milliseconds, buffered percent. */
    void IPlayProgress(int total, int play, int buffer);
}
