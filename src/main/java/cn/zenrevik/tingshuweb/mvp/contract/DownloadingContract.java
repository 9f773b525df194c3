package cn.zenrevik.tingshuweb.mvp.contract;

import java.util.List;

import cn.zenrevik.ixrovik.bean.ChapterItem;
import cn.zenrevik.ixrovik.bean.DownloadTask;

/**
 * The download queue page: the chapters being downloaded, with pause-all and clear.
 */
public interface DownloadingContract {

    void setTaskList(List<DownloadTask> tasks);

    /** The tasks shown, or null when there are none. */
    List<DownloadTask> getTaskList();

    /** Shows "start all" when all are paused, else "pause all". */
    void setPauseAllState(boolean allPause);

    /** Shows the storage used and free again. */
    void refreshStorageInfo();

    /** Data of the queue page. */
    interface Model {
    }

    /** The queue page of the older layout. */
    interface View {

        void setItems(List<ChapterItem> list);

        /** The chapters shown, or null. */
        List<ChapterItem> getItems();

        void updatePauseAllState(boolean isPauseAll);

        /** Shows the storage used and free again. */
        void updateHeaderText();
    }

    /** Drives the queue page. */
    interface Presenter {

        void loadData();

        /** Pauses every task, or starts them all when all are paused. */
        void pauseAll();

        /** Deletes every task. */
        void clearAll();

        /** Pauses or resumes the task at position. */
        void onItemClick(int position, ChapterItem item, android.view.View... views);

        /** Deletes the task at position. */
        void deleteItem(int position, ChapterItem item);
    }
}
