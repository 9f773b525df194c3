/*
 * Drives the download-queue page: it loads tasks from the model into the view, turns row clicks,
 * deletes and the pause-all/start-all toggle into download-manager calls, and keeps the model's
 * active-task count in step. A DownloadObserver registered in attach pushes progress and state
 * changes, which are matched to rows by rid and redrawn. The cached row (currentTaskId,
 * currentIndex) and needsRefresh are shared by the observer and the list-editing paths. attach
 * must run before anything else does work, since every path first checks that model and view are
 * set; release only unregisters the observer.
 */
package app.mine.ixrovik.presenter;

import android.view.View;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.main.ui.mine.contract.download.IDownloadTaskModel;
import app.main.ui.mine.contract.download.IDownloadTaskPresenter;
import app.main.ui.mine.contract.download.IDownloadTaskView;
import app.main.ui.mine.contract.download.IResultCallback;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import ui.dialog.DefaultAlertDialog;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.ixrovik.func.ChapterMatcher;
import cn.zenrevik.ixrovik.observer.DownloadObserver;
import cn.zenrevik.ixrovik.util.ListUtil;
import cn.zenrevik.ixrovik.util.SdcardUtil;

import java.util.Iterator;

public class DownloadTaskPresenter implements IDownloadTaskPresenter, cn.zenrevik.tingshuweb.mvp.contract.DownloadContract.Presenter {
    /**
     * Action codes for applyIndexAction; several call sites pass the raw values 0, 1, 2 and 3
     * instead of these names.
     */
    private static final int ACTION_LAST = 3;
    private static final int ACTION_NEXT = 0;
    private static final int ACTION_PREVIOUS = 1;
    private static final int ACTION_RECOUNT = -1;
    private static final int ACTION_RESET = 2;

    /**
     * Model that holds the task list, the page title and the active-task count.
     */
    private IDownloadTaskModel pager;
    private IDownloadTaskView downloadView;

    /**
     * Row cache for the task that last reported progress; the rid and index are both reset to 0
     * whenever the list changes shape.
     */
    private long currentTaskId = 0;
    private int currentIndex = 0;
    /**
     * When true, the cached row is not used and the row is found again by rid; every path that
     * removes or replaces tasks sets it to true.
     */
    private boolean needsRefresh = true;
    /**
     * Set when a task starts preparing while the page is hidden, so that resume() reloads the list
     * once the page is shown again.
     */
    private boolean pendingResume;
    private DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void onReport_DataChanged(long value) {
            if (value == -1) {
                applyIndexAction(ACTION_RECOUNT);
                downloadView.notifyDataChanged();
            }
        }

        @Override
        public void onReport_Delete(long first, long second) {
        }

        @Override
        public void onReport_FileLength(DownloadBean downloadBean, int length) {
        }

        @Override
        public void onReport_Progress(final DownloadBean task, int progress) {
            if (isAttached()) {
                if (currentTaskId == task.rid && !needsRefresh) {
                    downloadView.notifyItemChanged(currentIndex, "progress");
                } else {
                    int trackIndex = ListUtil.indexOf(downloadView.getTasks(), new ChapterMatcher<DownloadBean>() {
                        @Override
                        public boolean isOk(DownloadBean downloadBean) {
                            return downloadBean != null && task.rid == downloadBean.rid;
                        }
                    });
                    // A task that is not in the view's list (index -1) is ignored, and the cache
                    // stays as it was.
                    if (trackIndex != -1) {
                        currentTaskId = task.rid;
                        currentIndex = trackIndex;
                        downloadView.notifyItemChanged(currentIndex, "progress");
                    }
                }
            }
        }

        @Override
        public void onReport_State(final DownloadBean task, DownloadState2 downloadState2) {
            if (isAttached() && downloadState2 == DownloadState2.PREPARING && !downloadView.isPageVisible()) {
                pendingResume = true;
            }
            if (currentTaskId == task.rid && !needsRefresh) {
                handleTaskState(downloadState2, currentIndex);
            } else {
                int trackIndex = ListUtil.indexOf(downloadView.getTasks(), new ChapterMatcher<DownloadBean>() {
                    @Override
                    public boolean isOk(DownloadBean downloadBean) {
                        return downloadBean != null && task.rid == downloadBean.rid;
                    }
                });
                if (trackIndex != -1) {
                    handleTaskState(downloadState2, trackIndex);
                }
            }
        }
    };

    /**
     * Guard used throughout, including inside async callbacks, because the view or the model may
     * still be unset when they run.
     */
    private boolean isAttached() {
        return pager != null && downloadView != null;
    }

    /**
     * Changes the model's active-task count and then sets the view's all-paused flag to count ==
     * 0. NEXT is capped at the number of tasks and PREVIOUS stops at 0, so with 3 tasks and a
     * count of 3, NEXT leaves 3.
     */
    private void applyIndexAction(int action) {
        if (isAttached()) {
            int currentTrack = pager.getActiveCount();
            switch (action) {
                case ACTION_RESET:
                    pager.setActiveCount(0);
                    break;
                case ACTION_NEXT:
                    if (currentTrack < downloadView.getTasks().size()) {
                        pager.setActiveCount(pager.getActiveCount() + 1);
                    }
                    break;
                case ACTION_PREVIOUS:
                    if (currentTrack > 0) {
                        pager.setActiveCount(pager.getActiveCount() - 1);
                    }
                    break;
                case ACTION_LAST:
                    pager.setActiveCount(downloadView.getTasks().size());
                    break;
                // Counts rows in DOWNLODING, PREPARING or WAITING; for the states [DOWNLODING,
                // PAUSE, WAITING] the count becomes 2.
                case ACTION_RECOUNT:
                    int downloading = 0;
                    Iterator iterator = downloadView.getTasks().iterator();
                    while (iterator.hasNext()) {
                        DownloadState2 downloadState2 = ((DownloadBean) iterator.next()).status;
                        if (downloadState2 == DownloadState2.DOWNLODING || downloadState2 == DownloadState2.PREPARING || downloadState2 == DownloadState2.WAITING) {
                            downloading++;
                        }
                    }
                    pager.setActiveCount(downloading);
                    break;
            }
            downloadView.setAllPaused(pager.getActiveCount() == 0);
        }
    }

    private void updateTitle() {
        if (isAttached()) {
            // The title arrives through a callback, so attachment is checked again before the
            // title is shown.
            pager.loadTitle(new IResultCallback<String>() {
                @Override
                public void onResult(String str) {
                    if (isAttached()) {
                        downloadView.showTitle(str);
                    }
                }
            });
        }
    }

    /**
     * A completed task is removed from the list, the active count drops by one and the title is
     * reloaded; a failed task triggers a full recount instead. In every case the list is redrawn
     * and the row cache is cleared.
     */
    private void handleTaskState(DownloadState2 state, int index) {
        if (isAttached()) {
            if (state == DownloadState2.COMPLETED) {
                needsRefresh = true;
                // The bounds check keeps a stale index from throwing when the list has already
                // shrunk.
                if (index < downloadView.getTasks().size() && index >= 0) {
                    downloadView.getTasks().remove(index);
                }
                applyIndexAction(1);
                updateTitle();
            } else if (state == DownloadState2.FAILED) {
                applyIndexAction(ACTION_RECOUNT);
            }
            downloadView.notifyDataChanged();
            currentTaskId = 0;
            currentIndex = 0;
            downloadView.onTasksChanged();
        }
    }

    @Override
    public void loadTasks() {
        if (isAttached()) {
            needsRefresh = true;
            // Replaces the view's list with the model's and forces rows to be looked up again by
            // rid.
            downloadView.setTasks(pager.getTasks());
            downloadView.setAllPaused(pager.getActiveCount() == 0);
            updateTitle();
        }
    }

    @Override
    public void onTaskClick(final DownloadBean task, final int index) {
        if (isAttached()) {
            // FAILED, PAUSE and PREPARING rows resume; DOWNLODING and WAITING rows pause; a DELET
            // row is dropped from the list with a toast.
            switch (task.status) {
                case FAILED:
                case PAUSE:
                case PREPARING:
                    SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
                        @Override
                        public void onSdcardAvailable() {
                            // If resumeTask throws, the exception is swallowed and the count is
                            // not raised; when storage is unavailable, nothing happens.
                            try {
                                UserManager.getDownloadManager().resumeTask(task.rid);
                                if (isAttached()) {
                                    applyIndexAction(0);
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onSdcardUnavailable(String str) {
                        }
                    });
                    return;
                case DOWNLODING:
                case WAITING:
                    UserManager.getDownloadManager().pauseTask(task.rid);
                    // Pausing lowers the active count by one (ACTION_PREVIOUS), and only the
                    // "state" payload of the clicked row is redrawn.
                    applyIndexAction(1);
                    if (isAttached()) {
                        downloadView.notifyItemChanged(index, "state");
                        return;
                    }
                    return;
                case DELET:
                    ToastUtils.show("任务已被删除，请重新下载");
                    needsRefresh = true;
                    downloadView.getTasks().remove(task);
                    downloadView.notifyDataChanged();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onBrowseClick() {
        LoginHelper.switchMainTab(0);
    }

    @Override
    public void close() {
        FragmentNavigator.getInstance().navigateBack();
    }

    @Override
    public void toggleAllTasks() {
        if (isAttached()) {
            if (pager.getActiveCount() == 0) {
                applyIndexAction(3);
            } else {
                applyIndexAction(2);
            }
            if (pager.getActiveCount() == 0) {
                UserManager.getDownloadManager().pauseAllTask();
            } else {
                UserManager.getDownloadManager().startAllTask();
            }
        }
    }

    @Override
    public void attach(IDownloadTaskModel pager, IDownloadTaskView downloadView) {
        this.pager = pager;
        this.downloadView = downloadView;
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TS_DOWNLOAD, downloadObserver);
    }

    @Override
    public void clearAllTasks() {
        // No dialog is shown for an empty list or when no MainActivity instance exists.
        if (isAttached() && downloadView.getTasks().size() != 0 && MainActivity.getInstance() != null) {
            final DefaultAlertDialog dialog = DefaultAlertDialog.create(MainActivity.getInstance(), DefaultAlertDialog.defaultMode);
            dialog.setTexts("确认清空", "确认清空下载队列吗？", "确定", "取消");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog can outlive the page, so attachment is checked again on confirm;
                    // tasks are paused before the queue is cleared, and the count resets to 0.
                    if (isAttached()) {
                        needsRefresh = true;
                        UserManager.getDownloadManager().pauseAllTask();
                        UserManager.getDownloadManager().clearAllTasks();
                        applyIndexAction(ACTION_RESET);
                        downloadView.setTasks(null);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onTaskDelete(final DownloadBean task, final int index) {
        if (MainActivity.getInstance() != null) {
            // The confirm text embeds the task title.
            final DefaultAlertDialog dialog = DefaultAlertDialog.create(MainActivity.getInstance(), DefaultAlertDialog.defaultMode);
            dialog.setTexts("确认删除", "确认删除“" + task.title + "”吗？", "确定", "取消");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The contains check skips a task already removed, for example one that
                    // completed while the dialog was open; the dialog is still dismissed.
                    if (isAttached() && downloadView.getTasks().contains(task)) {
                        needsRefresh = true;
                        DownloadState2 downloadState2 = task.status;
                        // The active count drops only if the deleted task was counted as active,
                        // which keeps the count equal to the number of DOWNLODING, PREPARING and
                        // WAITING rows.
                        if (downloadState2 == DownloadState2.DOWNLODING || downloadState2 == DownloadState2.PREPARING || downloadState2 == DownloadState2.WAITING) {
                            applyIndexAction(1);
                        }
                        UserManager.getDownloadManager().pauseTask(task.rid);
                        UserManager.getDownloadManager().deleteTask(task.rid);
                        // Clears the row cache if it pointed at the deleted task, so progress is
                        // not drawn into another row.
                        if (currentTaskId == task.rid) {
                            currentTaskId = 0;
                            currentIndex = 0;
                        }
                        downloadView.getTasks().remove(task);
                        downloadView.notifyDataChanged();
                        updateTitle();
                        downloadView.onTasksChanged();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void release() {
        // Unregisters only the observer; model and view stay set, so later calls that pass
        // isAttached still reach them.
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TS_DOWNLOAD, downloadObserver);
    }

    @Override
    public void resume() {
        // Reloads the list at most once per pending flag and clears the flag first.
        if (pendingResume) {
            pendingResume = false;
            loadTasks();
        }
    }
}
