/*
 * Serves the downloading page from the download manager: the task list, the title with the
 * unfinished count, and an active-task count. That count is worked out from the tasks on first
 * read and from then on changes only through setActiveCount.
 */
package app.core.audio.mvp.model;

import app.core.mod.manager.UserManager;
import app.main.ui.mine.contract.download.IDownloadTaskModel;
import app.main.ui.mine.contract.download.IResultCallback;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.download.DownloadState2;

import java.util.List;

/**
 * The audiobook downloading page's data, from the book download manager.
 */
public class DownloadTaskModel implements IDownloadTaskModel {
    private int activeCount = -1;

    @Override
    public List<DownloadBean> getTasks() {
        return UserManager.getDownloadManager().getAllTasks();
    }

    /** Counted from the tasks on first use, then kept by the presenter. */
    @Override
    public int getActiveCount() {
        // -1 means not yet counted. Because setActiveCount stores at least 0, the tasks are never
        // counted again after any set.
        if (activeCount < 0) {
            int count = 0;
            for (DownloadBean task : getTasks()) {
                if (task.status == DownloadState2.DOWNLODING || task.status == DownloadState2.PREPARING
                        || task.status == DownloadState2.WAITING) {
                    count++;
                }
            }
            activeCount = count;
        }
        return activeCount;
    }

    @Override
    public void setActiveCount(int count) {
        // Negative counts are stored as 0, which also keeps -1 from re-triggering a recount.
        activeCount = Math.max(0, count);
    }

    @Override
    public void loadTitle(IResultCallback<String> callback) {
        int count = UserManager.getDownloadManager().getUnfinishedCount();
        // 3 unfinished tasks give the label followed by "(3)"; 0 gives the label alone.
        callback.onResult(count > 0 ? "正在下载(" + count + ")" : "正在下载");
    }
}
