package cn.zenrevik.ixrovik.observer;

import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.mod.download.DownloadState;

/**
 * A {@link DownloadObserver} with empty callbacks. The older download screens override the
 * callbacks that take their {@link DownloadTask} view of a chapter; the engine's events reach
 * them through these.
 */
public class DownloadObserverAdapter implements DownloadObserver {

    @Override
    public void onReport_State(DownloadBean task, DownloadState2 state) {
        if (task != null) {
            onReport_State(new DownloadTask(task), DownloadTask.toState(state));
        }
    }

    @Override
    public void onReport_Progress(DownloadBean task, int progress) {
        if (task != null) {
            onReport_Progress(new DownloadTask(task), progress);
        }
    }

    @Override
    public void onReport_DataChanged(long bookId) {
        onReport_DataChanged((int) bookId);
    }

    @Override
    public void onReport_Delete(long bookId, long rid) {
        onReport_Delete((int) bookId, (int) rid);
    }

    public void onReport_State(DownloadTask task, DownloadState state) {
    }

    public void onReport_Progress(DownloadTask task, int progress) {
    }

    public void onReport_DataChanged(int bookId) {
    }

    public void onReport_Delete(int bookId, int rid) {
    }
}
