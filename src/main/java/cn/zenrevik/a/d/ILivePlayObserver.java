// The live play observer (its methods are named ILivePlay_*).
package cn.zenrevik.a.d;

import cn.zenrevik.show.mod.liveplay.LivePlayResult;

/**
 * Entering a live room and the state of its player, sent on ObserverType.OBSERVER_LIVEPLAY.
 */
public interface ILivePlayObserver {
    void ILivePlay_onPreEnrySucces(boolean success, String msg);

    void ILivePlay_onEnterLiveSuccess(boolean success, String msg, String payMoney, LivePlayResult result);

    void ILivePlay_onEnterLiveFailed(String msg);

    void ILivePlay_onReconnectLiveSigSuccess(LivePlayResult result);

    void ILivePlay_onReconnectLiveSigFailed(String msg);

    void ILivePlay_onStartPlaying();

    void ILivePlay_onAudioStartPlaying();

    void ILivePlay_onBuffering(float percent);

    void ILivePlay_onProgress(int progress);

    void ILivePlay_onPlayerPaused();

    void ILivePlay_onPlayerStopped();

    void ILivePlay_onEncounteredError();

    void ILivePlay_onVideoSizeChanged(int width, int height, int sarNum, int sarDen);
}
