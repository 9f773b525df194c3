package cn.zenrevik.show.core.observers.ext;

import cn.zenrevik.show.mod.live.LiveSignal;

/**
 * Hears live playback on {@code ObserverType.OBSERVER_LIVEPLAY}: entering a room, the stream
 * starting and stopping, video size and signal reconnects. Override what you need; every method
 * does nothing here.
 */
public abstract class LivePlayObserver {

    public void onPreEnterRoom(boolean success, String roomId) {
    }

    public void onPreEnterSuccess(boolean success, String roomId) {
    }

    /** Entering finished; result "0" is success, "3" a blocked viewer. */
    public void onEnterLiveFinish(boolean success, String result, String message, LiveSignal signal) {
    }

    public void onEnterRoomSuccess(boolean success, String result, String message, LiveSignal signal) {
    }

    public void onEnterSuccess(boolean success, String result, String message, LiveSignal signal) {
    }

    public void onEnterLiveFailed(String error) {
    }

    public void onEnterRoomFailed(String error) {
    }

    public void onEnterFail(String error) {
    }

    public void onStartPlaying() {
    }

    public void onRestartPlay() {
    }

    public void onPlayerStopped() {
    }

    public void onEncounteredError() {
    }

    public void onVideoSizeChanged(int videoWidth, int videoHeight, int visibleWidth, int visibleHeight) {
    }

    public void onLiveStatusChanged() {
    }

    public void onLiveSigReconnected(LiveSignal signal) {
    }

    public void onReconnectLiveSigSuccess(LiveSignal signal) {
    }

    public void onReconnectLiveSigFailed(String error) {
    }
}
