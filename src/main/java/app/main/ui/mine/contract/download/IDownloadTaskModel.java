package app.main.ui.mine.contract.download;

import cn.zenrevik.ixrovik.bean.DownloadBean;

import java.util.List;

/**
 * Data of the audiobook downloading page: the unfinished tasks and how many of them are active.
 */
public interface IDownloadTaskModel {

    List<DownloadBean> getTasks();

    /** Tasks downloading, preparing or waiting. */
    int getActiveCount();

    void setActiveCount(int count);

    /** The page title, counting the unfinished tasks. */
    void loadTitle(IResultCallback<String> callback);
}
