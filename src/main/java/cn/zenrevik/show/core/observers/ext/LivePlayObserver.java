package cn.zenrevik.show.core.observers.ext;

import cn.zenrevik.show.mod.live.LiveSignal;

/**
 * Hears live playback on {@code ObserverType.OBSERVER_LIVEPLAY}: entering a room, the stream
 * starting and stopping, video size and signal reconnects. Override what you need; every method
 * does nothing here.
 */
public abstract class LivePlayObserver {

    /** The room was pre-entered (its signal checked); by default told as onPreEnterSuccess. */
    public void onPreEnterRoom(boolean success, String roomId) {
        onPreEnterSuccess(success, roomId);
    }

    public void onPreEnterSuccess(boolean success, String roomId) {
    }

    /**
     * Entering finished; result "0" is success, "3" a blocked viewer. By default it is also told
     * as onEnterRoomSuccess and onEnterSuccess, the names other pages hear it under.
     */
    public void onEnterLiveFinish(boolean success, String result, String message, LiveSignal signal) {
        onEnterRoomSuccess(success, result, message, signal);
        onEnterSuccess(success, result, message, signal);
    }

    public void onEnterRoomSuccess(boolean success, String result, String message, LiveSignal signal) {
    }

    public void onEnterSuccess(boolean success, String result, String message, LiveSignal signal) {
    }

    /** Entering failed; by default also told as onEnterRoomFailed and onEnterFail. */
    public void onEnterLiveFailed(String error) {
        onEnterRoomFailed(error);
        onEnterFail(error);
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

    /** The signal was reconnected; by default also told as onReconnectLiveSigSuccess. */
    public void onLiveSigReconnected(LiveSignal signal) {
        onReconnectLiveSigSuccess(signal);
    }

    public void onReconnectLiveSigSuccess(LiveSignal signal) {
    }

    public void onReconnectLiveSigFailed(String error) {
    }
}
