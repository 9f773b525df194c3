package app.core.mod.observers.adapters;

import android.net.Uri;

import app.core.mod.observers.IMvCacheObserver;

/**
 * MV cache observer for video players. It turns the MV cache module's events into the player's
 * callbacks: a downloaded or cached local file, an online url (possibly through the local cache
 * proxy) or a failure, each tagged with the request id (the MV's rid). Every callback is empty;
 * subclasses override what they need.
 */
public class MvCacheObserverAdapter implements IMvCacheObserver {

    @Override
    public void onLocalFileReady(Uri uri, long rid) {
        onGetMVPlayerDownedFile(uri, rid);
    }

    @Override
    public void onPlayUrlReady(Uri uri, String quality, long rid) {
        onGetMVPlayerUrl(uri, quality, rid);
    }

    @Override
    public void onPlayUrlFailed(int errorCode, long rid) {
        onGetMVPlayerFailed(errorCode, rid);
    }

    @Override
    public void onCacheStarted() {
        onMvCacheStateChanged(true);
    }

    @Override
    public void onCacheProgress(int percent) {
        onMvCacheProgress(percent);
    }

    /** A downloaded (or fully cached) file of request downId is ready. */
    public void onGetMVPlayerDownedFile(Uri uri, long downId) {
    }

    /** A cached file of request downId is ready; fromCache when it was cached before. */
    public void onGetMVPlayerCacheFile(Uri uri, boolean fromCache, long downId) {
    }

    /** The play url of request downId is ready; url carries the quality it was asked in. */
    public void onGetMVPlayerUrl(Uri uri, String url, long downId) {
    }

    /** Getting the play url of request downId failed; code 5 means the request was cancelled. */
    public void onGetMVPlayerFailed(int errCode, long downId) {
    }

    /** The cache file of url was checked; success when it is damaged and was deleted. */
    public void onMvCacheCheckResult(boolean success, String url) {
    }

    public void onMvCacheProgress(long downSize) {
    }

    /** Caching started (true) or stopped. */
    public void onMvCacheStateChanged(boolean isStart) {
    }
}
