package core.app.mod.observers;

import android.net.Uri;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * MV cache and play-url events, sent on ObserverType.OBSERVER_MVCACHE. Every callback is empty
 * by default.
 */
public interface AppObserverBridge extends ObserverBase {

    /** Getting the play url of MV rid failed with the given error code. */
    default void onPlayUrlFailed(int errorCode, long rid) {
    }

    default void onPlayUrlReady(Uri uri, String quality, long rid) {
    }

    /** A downloaded file of MV rid is ready. */
    default void onLocalFileReady(Uri uri, long rid) {
    }

    default void onCacheStarted() {
    }

    default void onCacheProgress(int percent) {
    }

    default void onCacheError(int errorCode) {
    }

    default void onOldCacheLoaded(long rid) {
    }

    /** The cached MV was saved to the given path. */
    default void onMvSaved(String path) {
    }

    default void onNetUnreachable(boolean wifiOnly, String message) {
    }
}
