package app.main.ui.mine.contract.download;

import cn.zenrevik.ixrovik.bean.DownloadBean;

import java.util.List;

/**
 * The audiobook downloading page.
 */
public interface IDownloadTaskView {

    List<DownloadBean> getTasks();

    void setTasks(List<DownloadBean> tasks);

    void notifyDataChanged();

    /** Redraws one row with its state text. */
    void notifyItemChanged(int index, String stateText);

    void onTasksChanged();

    /** Shows "start all" when true, "pause all" when false. */
    void setAllPaused(boolean allPaused);

    void showTitle(String title);

    boolean isPageVisible();
}
