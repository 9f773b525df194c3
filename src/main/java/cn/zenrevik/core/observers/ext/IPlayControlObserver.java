/*
 * Gives every PlayControlListener callback an empty default, so an implementer such as
 * PlayControlObserver needs no bodies and overrides only the playback events it reacts to.
 */
package cn.zenrevik.core.observers.ext;

import app.core.mod.listener.PlayControlListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

/**
 * Playback events with empty defaults, so an observer overrides only what it needs.
 */
public interface IPlayControlObserver extends PlayControlListener {

    /**
     * Play and RealPlay are separate callbacks, each with its own default, so overriding one does
     * not cover the other.
     */
    @Override
    default void IPlayControlObserver_Play() {
    }

    @Override
    default void IPlayControlObserver_RealPlay() {
    }

    @Override
    default void IPlayControlObserver_PreSart(boolean buffering) {
    }

    @Override
    default void IPlayControlObserver_Pause() {
    }

    @Override
    default void IPlayControlObserver_Continue() {
    }

    /**
     * The default drops endOfTrack; only an override can read it.
     */
    @Override
    default void IPlayControlObserver_PlayStop(boolean endOfTrack) {
    }

    /**
     * Failures arrive here with a PlayDelegate.ErrorCode, and without an override they are
     * ignored.
     */
    @Override
    default void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
    }

    @Override
    default void IPlayControlObserver_ChangeCurList() {
    }

    @Override
    default void IPlayControlObserver_ReadyPlay() {
    }

    @Override
    default void IPlayControlObserver_ChangePlayMode(int playMode) {
    }

    @Override
    default void IPlayControlObserver_ChangeMusicQuality(int quality) {
    }

    @Override
    default void IPlayControlObserver_ChangMultiple(float multiple) {
    }

    /**
     * Seek and SeekSuccess both carry a position; overriding only Seek does not observe
     * SeekSuccess.
     */
    @Override
    default void IPlayControlObserver_Seek(int position) {
    }

    @Override
    default void IPlayControlObserver_SeekSuccess(int position) {
    }

    @Override
    default void IPlayControlObserver_SetVolumn(int volume) {
    }

    @Override
    default void IPlayControlObserver_SetMute(boolean mute) {
    }

    /**
     * WaitForBuffering and WaitForBufferingFinish are separate defaults, so overriding only one
     * leaves the other ignored.
     */
    @Override
    default void IPlayControlObserver_WaitForBuffering() {
    }

    @Override
    default void IPlayControlObserver_WaitForBufferingFinish() {
    }

    @Override
    default void IPlayControlObserver_UseAudioEffect() {
    }

    /**
     * Gets two float arrays on each call; the default returns at once without reading them.
     */
    @Override
    default void IPlayControlObserver_FFTDataReceive(float[] left, float[] right) {
    }

    @Override
    default void IPlayControllObserver_SwitchModeChanged(Music music, int mode) {
    }

    /** Details of the playing track changed (OBSERVER_CHANGE_MUSIC). */
    default void IPlayControlObserver_MusicInfoChanged() {
    }
}
