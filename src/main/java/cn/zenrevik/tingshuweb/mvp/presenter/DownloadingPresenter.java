/*
 * Keeps the manager's downloads that are not yet completed and pushes them to whichever queue page
 * is attached, by the contracts it implements. The download observer, attached through onCreate
 * and released in onDestroy, reloads the list on every state or data report. Each action calls the
 * manager first and then reloads, so positions always index the list as last loaded.
 */
package cn.zenrevik.tingshuweb.mvp.presenter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.bean.ChapterItem;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.download.DownloadManager2;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.ixrovik.observer.DownloadObserver;
import cn.zenrevik.tingshuweb.mvp.contract.DownloadingContract;
import cn.zenrevik.tingshuweb.ui.fragment.BaseRecycleFragment;

/**
 * The audiobook download queue: the unfinished chapter downloads with pause, resume and delete,
 * pause-all and clear, in both layouts of the queue page. Download reports reload the page.
 */
public class DownloadingPresenter extends FragmentPresenter<Object, Object> implements DownloadingContract.Presenter {

    /**
     * One shared presenter made on the first getInstance call.
     */
    private static DownloadingPresenter instance;

    private final List<DownloadBean> tasks = new ArrayList<>();

    /**
     * Any state change or data change reloads the whole queue.
     */
    private final DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void onReport_State(DownloadBean task, DownloadState2 state) {
            loadData();
        }

        @Override
        public void onReport_DataChanged(long bookId) {
            loadData();
        }
    };

    public static synchronized DownloadingPresenter getInstance() {
        if (instance == null) {
            instance = new DownloadingPresenter();
        }
        return instance;
    }

    private static DownloadManager2 manager() {
        return UserManager.getDownloadManager();
    }

    @Override
    public void registerObservers() {
        // Attached through onCreate's initObservers; unregisterObservers must run before the
        // presenter is dropped, which onDestroy does.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TS_DOWNLOAD, downloadObserver);
    }

    @Override
    public void unregisterObservers() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TS_DOWNLOAD, downloadObserver);
    }

    private static boolean isActive(DownloadBean bean) {
        // Downloading, preparing and waiting count as active; any other status counts as paused.
        return bean.status == DownloadState2.DOWNLODING || bean.status == DownloadState2.PREPARING
                || bean.status == DownloadState2.WAITING;
    }

    /** Whether no task is downloading or waiting. */
    private boolean allPaused() {
        // An empty queue counts as all paused.
        for (DownloadBean bean : tasks) {
            if (isActive(bean)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void loadData() {
        tasks.clear();
        List<DownloadBean> all = manager().getAllTasks();
        if (all != null) {
            for (DownloadBean bean : all) {
                // Skips null entries and completed downloads.
                if (bean != null && bean.status != DownloadState2.COMPLETED) {
                    tasks.add(bean);
                }
            }
        }
        Object page = getView();
        // Worked out once so that both page layouts get the same pause-all state.
        boolean paused = allPaused();
        if (page instanceof DownloadingContract.View) {
            List<ChapterItem> items = new ArrayList<>();
            for (DownloadBean bean : tasks) {
                items.add(new DownloadTask(bean));
            }
            ((DownloadingContract.View) page).setItems(items);
            ((DownloadingContract.View) page).updatePauseAllState(paused);
            ((DownloadingContract.View) page).updateHeaderText();
        }
        // Not an else: a page implementing both contracts gets both lists, each of fresh
        // DownloadTask objects.
        if (page instanceof DownloadingContract) {
            List<DownloadTask> list = new ArrayList<>();
            for (DownloadBean bean : tasks) {
                list.add(new DownloadTask(bean));
            }
            ((DownloadingContract) page).setTaskList(list);
            ((DownloadingContract) page).setPauseAllState(paused);
            ((DownloadingContract) page).refreshStorageInfo();
        }
        if (page instanceof BaseRecycleFragment) {
            if (tasks.isEmpty()) {
                ((BaseRecycleFragment) page).showEmptyView();
            } else {
                ((BaseRecycleFragment) page).showContentView();
            }
        }
    }

    /** Pauses every task, or starts them all when none is running. */
    @Override
    public void pauseAll() {
        // Decided on the tasks as last loaded; with an empty queue this asks the manager to start
        // all.
        if (allPaused()) {
            manager().startAllTask();
        } else {
            manager().pauseAllTask();
        }
        loadData();
    }

    @Override
    public void clearAll() {
        manager().clearAllTasks();
        loadData();
    }

    private void toggle(int position) {
        // An out-of-range position does nothing and does not reload.
        if (position < 0 || position >= tasks.size()) {
            return;
        }
        DownloadBean bean = tasks.get(position);
        if (isActive(bean)) {
            manager().pauseTask(bean.rid);
        } else {
            manager().resumeTask(bean.rid);
        }
        loadData();
    }

    private void delete(int position) {
        if (position >= 0 && position < tasks.size()) {
            manager().deleteTask(tasks.get(position).rid);
        }
        // Reloads even when the position was out of range.
        loadData();
    }

    @Override
    public void onItemClick(int position, ChapterItem item, View... views) {
        // The item is not used; position alone picks the task.
        toggle(position);
    }

    @Override
    public void deleteItem(int position, ChapterItem item) {
        delete(position);
    }

    /** Pauses or resumes the task at position. */
    public void onItemClick(int position, DownloadTask item) {
        toggle(position);
    }

    /** Deletes the task at position. */
    public void onItemDelete(int position, DownloadTask item) {
        delete(position);
    }
}
