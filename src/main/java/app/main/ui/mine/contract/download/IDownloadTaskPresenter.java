package app.main.ui.mine.contract.download;

import cn.zenrevik.ixrovik.bean.DownloadBean;

/**
 * Drives the audiobook downloading page.
 */
public interface IDownloadTaskPresenter {

    void attach(IDownloadTaskModel model, IDownloadTaskView view);

    void loadTasks();

    void resume();

    void release();

    void close();

    void onTaskClick(DownloadBean task, int index);

    void onTaskDelete(DownloadBean task, int index);

    void onBrowseClick();

    /** Pauses every task when any is active, else starts them all. */
    void toggleAllTasks();

    void clearAllTasks();
}
