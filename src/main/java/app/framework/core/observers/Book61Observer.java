package app.framework.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Events of the reading recorder (ObserverType.OBSERVER_BOOK61_ACT): recording of a track,
 * its upload, and playback of recorded tracks. An observer overrides the ones it needs.
 */
public interface Book61Observer extends ObserverBase {

    /** Recording of a track started. */
    default void onStart(int index) {
    }

    /** Upload progress, 0 to 100. */
    default void onProgress2(int value) {
    }

    /** The recording or its upload failed. */
    default void onFailure(String message) {
    }

    default void onUploadSuccess(String path, int duration) {
    }

    /** The recorded blocks of a track could not be joined. */
    default void onMergeFailed(int index) {
    }

    default void onRecordSuccess(int index) {
    }

    default void onPlayStart(String path) {
    }

    default void onPlayResume(String path) {
    }

    default void onPlayPrepared(String path) {
    }

    default void onPause(String path) {
    }

    default void onStop(String path) {
    }

    default void onPlayComplete(String path) {
    }

    default void onPlayError(String path) {
    }
}
