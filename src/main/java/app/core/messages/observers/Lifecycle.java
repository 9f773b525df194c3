package app.core.messages.observers;

import cn.zenrevik.base.bean.DownloadTask;

/**
 * Observer of the music download list (OBSERVER_DOWNLOAD): the list, a task's progress and a
 * task's state changed.
 */
public interface Lifecycle {

    void IDownloadObserver_OnListChanged(int type);

    void IDownloadObserver_OnProgressChanged(DownloadTask task);

    void IDownloadObserver_OnStateChanged(DownloadTask task);
}
