package app.core.mod.observers;

import cn.zenrevik.base.bean.CDAlbumTask;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * Download events, sent on ObserverType.OBSERVER_DOWNLOAD. Music and MV downloads report
 * DownloadTask, CD downloads CDAlbumTask; an observer overrides the ones it cares for.
 */
public interface IDownloadObserver extends ObserverBase {

    /** Tasks were added; count is the number added since the list was last viewed. */
    default void IDownloadObserver_OnListChanged(int count) {
    }

    default void IDownloadObserver_OnStateChanged(DownloadTask task) {
    }

    default void IDownloadObserver_OnProgressChanged(DownloadTask task) {
    }

    default void IDownloadObserver_OnStateChanged(CDAlbumTask task) {
    }

    default void IDownloadObserver_OnProgressChanged(CDAlbumTask task) {
    }
}
