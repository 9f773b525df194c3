/*
 * Declares the lifecycle of song uploads and of album uploads as two parallel sets of four
 * callbacks: start, progress, finish and failure. Each callback receives the task it concerns.
 * Every method is abstract, so an implementer must handle all eight.
 */
package app.core.mod.observer;

import cn.zenrevik.base.bean.UGCUploadAlbumTask;
import cn.zenrevik.base.bean.UGCUploadSongTask;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * Progress of the user's song and album uploads (ObserverType.OBSERVER_UGC_UPLOAD_SONG and
 * OBSERVER_UGC_UPLOAD_ALBUM).
 */
public interface IUGCUploadObserver extends ObserverBase {

    void IUGCUploadObserver_StartUploadMusic(UGCUploadSongTask task);

    /**
     * Progress reports the request counts and the byte sizes of the same task, together with a
     * float percent.
     */
    void StartUploadMusic_OnProgess(UGCUploadSongTask task, int currentRequest, int totalRequest, float percent, long currentSize, long totalSize);

    void StartUploadMusic_FinishUploadMusic(UGCUploadSongTask task);

    void StartUploadMusic_FailUploadMusic(UGCUploadSongTask task);

    void IUGCUploadObserver_StartUploadAlbum(UGCUploadAlbumTask task);

    void StartUploadAlbum_OnProgess(UGCUploadAlbumTask task, int currentRequest, int totalRequest, float percent, long currentSize, long totalSize);

    void StartUploadAlbum_FinishUploadAlbum(UGCUploadAlbumTask task);

    void StartUploadAlbum_FailUploadAlbum(UGCUploadAlbumTask task);
}
