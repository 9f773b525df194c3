package cn.zenrevik.ixrovik.observer;

import app.core.mod.observers.IDownloadObserver;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.download.DownloadState2;

/**
 * Audiobook chapter download events (ObserverType.OBSERVER_TS_DOWNLOAD), as the download engine
 * sends them; it is also a music download observer. An observer overrides the events it needs.
 */
public interface DownloadObserver extends IDownloadObserver {

    /** A task of the book was deleted. */
    default void onReport_Delete(long bookId, long rid) {
    }

    /** The book's finished downloads changed. */
    default void onReport_DataChanged(long bookId) {
    }

    default void onReport_Progress(DownloadBean task, int progress) {
    }

    default void onReport_FileLength(DownloadBean task, int totalLength) {
    }

    default void onReport_State(DownloadBean task, DownloadState2 state) {
    }
}
