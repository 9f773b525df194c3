package cn.zenrevik.tingshuweb.mvp.contract;

import java.util.List;

import app.main.ui.mine.contract.download.IDownloadTaskPresenter;
import app.main.ui.mine.contract.download.IDownloadTaskView;
import cn.zenrevik.ixrovik.bean.DirBean;

/**
 * Audiobook downloads: the downloaded books page and the downloading queue page. The queue page
 * is driven through the download task presenter; its operations are also named here as the page
 * calls them.
 */
public interface DownloadContract {

    /** The downloaded books page of the older layout. */
    interface DownloadView {

        void showList(List<DirBean> list);

        /** The books shown, or null when there are none. */
        List<DirBean> getData();

        /** Shows the storage used and free again. */
        void updateHeaderText();
    }

    /** Drives the downloaded books page of the older layout. */
    interface DownloadPresenter {

        void load();

        /** Opens the chapters of the book at position. */
        void onItemClick(int position, DirBean item, android.view.View... views);

        /** Deletes the book at position with its chapters. */
        void onItemDelete(int position, DirBean item);

        /** Deletes every downloaded book. */
        void clearAll();
    }

    /** Figures of the downloaded books page of the older layout. */
    interface DownloadListPresenter {

        /** Bytes the downloaded chapters of the book take. */
        long getDownloadedSize(DirBean dir);
    }

    /** Drives the downloading queue page. */
    interface Presenter extends IDownloadTaskPresenter {

        /** Loads the tasks into the page. */
        default void refresh() {
            loadTasks();
        }

        /** Pauses, resumes or retries the task at index. */
        default void onTaskAction(cn.zenrevik.ixrovik.bean.DownloadBean task, int index) {
            onTaskClick(task, index);
        }

        /** Deletes the task at index after asking. */
        default void deleteTask(cn.zenrevik.ixrovik.bean.DownloadBean task, int index) {
            onTaskDelete(task, index);
        }

        /** Opens the download settings (the downloaded books). */
        default void openDownloadSettings() {
            onBrowseClick();
        }

        /** Pauses every task, or starts them all. */
        default void togglePause() {
            toggleAllTasks();
        }

        /** Deletes every task after asking. */
        default void clearQueue() {
            clearAllTasks();
        }
    }

    /** The downloading queue page. */
    interface View extends IDownloadTaskView {

        /** Whether the page can still be updated. */
        boolean isActive();

        /** Shows the empty state when there is no task. */
        void updateEmptyState();

        /** Redraws the row at index with its state text. */
        void notifyTaskChanged(int index, String stateText);

        /** Shows "start all" when true, "pause all" when false. */
        void setPauseAllState(boolean isPause);

        /** Shows the page's title text (the count of unfinished tasks). */
        void setSizeText(String size);

        @Override
        default void notifyItemChanged(int index, String stateText) {
            notifyTaskChanged(index, stateText);
        }

        @Override
        default void onTasksChanged() {
            updateEmptyState();
        }

        @Override
        default void setAllPaused(boolean allPaused) {
            setPauseAllState(allPaused);
        }

        @Override
        default void showTitle(String title) {
            setSizeText(title);
        }

        @Override
        default boolean isPageVisible() {
            return isActive();
        }
    }
}
