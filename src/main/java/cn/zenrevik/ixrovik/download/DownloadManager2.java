/*
 * Keeps chapter download tasks in memory and walks each one from waiting to running to finished,
 * persisting every change through the database manager. Tasks sit in static collections shared by
 * all instances: one indexed by chapter id, plus per-book lists of unfinished and finished tasks,
 * each kept sorted by chapter index. `init()` restores tasks from the database and registers a
 * network observer, and `release()` flushes progress and unregisters it. `downloadChapter` and
 * `addChaptersWithLogin` check the login, fetch a `white` value, check charge and storage, then
 * add tasks. A Handler receives state, progress, length and error messages from each
 * `DownloadTask2`, and on pause, failure or completion starts the next waiting task only when
 * `hasActiveTask()` reports none running.
 */
package cn.zenrevik.ixrovik.download;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.LongSparseArray;

import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import app.core.framework.observers.adapter.SimpleAppObserver;
import cn.zenrevik.base.utils.KeyboardUtils;
import app.core.tingshu.util.TaskExecutor;
import app.ixrovik.charge.ChargeChecker;
import app.ixrovik.charge.JsBridge;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DirBean;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.callback.TaskCallback;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;
import cn.zenrevik.ixrovik.observer.DownloadObserver;
import cn.zenrevik.ixrovik.observer.PlaylistObserver;
import cn.zenrevik.ixrovik.util.AppLog;
import cn.zenrevik.ixrovik.util.ConfigUtil;
import cn.zenrevik.ixrovik.util.DownloadLimit;
import cn.zenrevik.ixrovik.util.DownloadStrings;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.ixrovik.util.ListUtil;
import cn.zenrevik.ixrovik.util.PreferenceUtils;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.utils.IxrovikUtils;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import cn.zenrevik.ixrovik.download.DownloadApi.DownloadCallback;

/**
 * 下载管理器
 */
public class DownloadManager2 implements DownloadApi {
    private static final String LOG_TAG = "下载";
    /**
     * Held so that `release()` can unregister the same observer instance that `init()` registered.
     */
    private AppObserver appObserver;
    /**
     * 保存当前下载的id集合
     */
    private static HashSet<Long> runningIds = new HashSet<>();
    /**
     * 保存所有下载任务
     */
    private static LongSparseArray<DownloadTask2> tasksById = new LongSparseArray<>();
    /**
     * 保存未完成的下载任务，以书籍为分类
     */
    private static LongSparseArray<List<DownloadTask2>> downloadingByBook = new LongSparseArray<>();
    /**
     * 保存所有完成的下载任务，以书籍为分类
     */
    private static LongSparseArray<List<DownloadTask2>> finishedByBook = new LongSparseArray<>();
    /**
     * 记录最近一次因异常停止下载时的书籍id
     */
    private long failedBookId = 0;
    // 标记是否已经执行了暂停
    private boolean paused = false;

    /**
     * 把任务按照index添加到下载列表中
     */
    private synchronized void addDownloader(DownloadTask2 task2) {
        // Null tasks are ignored, so callers may pass the result of a map lookup directly.
        if (task2 == null) {
            return;
        }
        // Always targets the unfinished lists; `addTaskToList` first takes the task out of the
        // finished list, so a task that is re-downloaded moves back.
        addTaskToList(false, task2);
    }

    /**
     * 按index把任务添加到相应列表中
     */
    private synchronized void addTaskToList(boolean isFinish, DownloadTask2 dt) {
        // 先移除，再添加，避免在错误的列表中
        LongSparseArray<List<DownloadTask2>> map = isFinish ? downloadingByBook : finishedByBook;
        // The first map picked is the opposite list, so the task is removed from the list it must
        // no longer be in before it is inserted. `removeTaskFromMap` also saves each removed bean
        // to the database, so the move is persisted.
        removeTaskFromMap(map, dt);
        // The map is now switched to the destination list.
        map = isFinish ? finishedByBook : downloadingByBook;
        long bookId = dt.getBookId();
        List<DownloadTask2> list = map.get(bookId);
        if (list != null) {
            boolean added = false;
            // Insertion keeps each book's list ordered by ascending chapter index. Example: a list
            // holding indexes 1, 3, 5 gets 6 appended by the fast path below, while 4 is placed by
            // the loop at position 2, giving 1, 3, 4, 5.
            int index = dt.getInfo().index;
            int size = list.size();
            // True only for a non-empty list; the fast path compares against the last element and
            // appends when the new index is greater.
            if (size - 1 >= 0) {
                int lastIndex = list.get(size - 1).getInfo().index;
                if (index > lastIndex) {
                    added = true;
                    list.add(dt);
                }
            }
            if (!added) {
                for (int i = 0; i < size; i++) {
                    DownloadTask2 curTask = list.get(i);
                    if (curTask == null) {
                        continue;
                    }
                    DownloadBean curInfo = curTask.getInfo();
                    // A task with the same rid is already in the list, so it is marked handled and
                    // not inserted a second time.
                    if (dt.getInfo().rid == curInfo.rid) {
                        added = true;
                        break;
                    }
                    // The first element with a larger index marks the insertion point, which keeps
                    // the ascending order.
                    if (index < curInfo.index) {
                        added = true;
                        list.add(i, dt);
                        break;
                    }
                }
            }
            // Reached when no element has a larger index, for example an index equal to the last
            // one but a different rid; the task is appended at the end.
            if (!added) {
                list.add(dt);
            }
        } else {
            // First task of this book in the destination list. When that list is the finished one,
            // playlist observers are told, because the book now has finished chapters.
            list = new ArrayList<>();
            list.add(dt);
            map.put(bookId, list);
            if (isFinish) {
                notifyPlaylistChanged();
            }
        }
    }

    /**
     * 添加已经完成的任务到列表，便于区分所有完成的和未完成的任务
     */
    private synchronized void addFinishedTask(DownloadTask2 dt) {
        if (dt == null) {
            return;
        }
        // Logs the chapter name before the move so the debug file shows each completion.
        AppLogger.logToDebugFile(LOG_TAG, "addFinishDownloader: " + dt.getInfo().toChapterBean().getName());
        addTaskToList(true, dt);
    }


    /**
     * 检测sd卡可用状态并开始下载
     */
    private void checkSdcardAndDownload(final BookBean bean, final ChapterBean chapter, final PsrcInfo psrc,
                                        final DownloadCallback callback) {
        // The task is only created after storage is reported available; when it is unavailable
        // nothing is added and the callback's `onReady` is never called.
        SdcardUtil.checkAvailable(new SdcardUtil.SdcardListener() {
            @Override
            public void onSdcardAvailable() {
                addNewTask(bean, chapter);
                // The source info is saved only after the task has been created, so both happen
                // together or not at all.
                IxrovikDbManager.getInstance().savePsrc(bean, psrc);
                if (callback != null) {
                    callback.onReady();
                }
            }

            @Override
            public void onSdcardUnavailable(String title) {
            }
        });
    }

    /*
     * 执行任务删除后的回调
     */
    private void notifyDeleted(final long bookId, final long rid) {
        // Callers pass -1 for the book id when the deleted task was unfinished, and -1 for both
        // ids after clearing every unfinished task; observers receive these values unchanged.
        ObserverCenter.getInstance().tell(ObserverType.OBSERVER_TS_DOWNLOAD, new ObserverCenter.ObserverCallback<DownloadObserver>() {
            @Override
            public void call() {
                ob.onReport_Delete(bookId, rid);
            }
        });
    }

    /**
     * 删除下载任务相关文件，子线程中执行
     */
    private void deleteTaskFiles(DownloadTask2 task) {
        // The preference defaults to true; when it is false only the task records are removed and
        // the files stay on disk.
        if (PreferenceUtils.getBoolean("sp_del_download_with_file", true)) {
            DownloadBean info = task.getInfo();
            if (info != null) {
                // The paths are read here, on the calling thread, so the background runnable never
                // reads the bean itself.
                final String cachePath = info.cachePath;
                final String downloadPath = info.downloadPath;
                final String directory = info.directory;
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteFile(cachePath);
                        FileUtils.deleteFile(downloadPath);
                        // The cache file and the download file are deleted before the folder, so
                        // the folder can be empty by the time its deletion is tried.
                        final String dirPath = KeyboardUtils.getDirPath(directory);
                        if (dirPath != null) {
                            // 只删除空目录，保留同书其他章节文件
                            new File(dirPath).delete();
                        }
                    }
                });
            }
        }
    }

    /**
     * 移除任务
     */
    private synchronized void removeTaskFromMap(LongSparseArray<List<DownloadTask2>> map, DownloadTask2 dt) {
        // A null task leaves the map untouched.
        if (dt == null) {
            return;
        }
        long bookId = dt.getBookId();
        List<DownloadTask2> list = map.get(bookId);
        if (list != null) {
            // Matches by rid rather than by object, so a different `DownloadTask2` instance for
            // the same chapter is also removed; each removed bean is saved to the database.
            for (Iterator<DownloadTask2> it = list.iterator(); it.hasNext(); ) {
                DownloadTask2 dt0 = it.next();
                if (dt.getInfo().rid == dt0.getInfo().rid) {
                    it.remove();
                    IxrovikDbManager.getInstance().saveDownloadTask(dt0.getInfo());
                }
            }
            // An emptied list is dropped from the map, which keeps the rule that a book key exists
            // only while it has tasks; readers check for a null list.
            if (list.size() == 0) {
                map.remove(bookId);
            }
        }
    }

    /**
     * 添加一个新的任务并尝试开始下载
     */
    private void addNewTask(BookBean bean, ChapterBean chapter) {
        // Builds a fresh bean from the book and chapter and uses its rid to find an existing task.
        DownloadBean info = new DownloadBean(bean, chapter);
        DownloadTask2 dtTask2 = tasksById.get(info.rid);
        // No task is known for this chapter: it becomes a Download-type task in WAITING state with
        // a computed download path, and its record is inserted unless the database already has
        // one.
        if (dtTask2 == null) {
            // 任务数据库中不存在
            info.dType = DownloadType.Download;
            info.status = DownloadState2.WAITING;
            info.downloadPath = KeyboardUtils.getDownloadPath(info);
            IxrovikDbManager.getInstance().insertLoadDetailIfAbsent(info);

            DownloadTask2 task = new DownloadTask2(info, messageHandler);
            // A task whose rid is 0 is not indexed by id but still joins its book's unfinished
            // list.
            if (info.rid != 0) {
                tasksById.put(info.rid, task);
            }
            addDownloader(task);
        } else {
            // 数据库中已经存在该任务
            DownloadBean bean0 = dtTask2.getInfo();
            info.downloadPath = KeyboardUtils.getDownloadPath(info);
            // An existing task is only changed when it was cache-only; `updateCacheFlag` converts
            // it to cache-and-download, and a true result means the bean must be saved.
            if (updateCacheFlag(dtTask2)) {
                IxrovikDbManager.getInstance().saveDownloadTask(bean0);
            }
        }
        // Runs on both branches; it returns at once when a download is already running.
        startNextTask();
    }

    /**
     * 列出所有书籍目录
     *
     * @param filter 是否校验任务状态并统计每本书的下载任务数
     * @return 所有书籍目录
     */
    private synchronized List<DirBean> listBookDirs(boolean filter) {
        // Book folders come from the database, not from the in-memory maps.
        List<DirBean> dirs = IxrovikDbManager.getInstance().getDirList();
        if (dirs == null) {
            return null;
        }
        // Without the filter the database list is returned as is; `startNextTask`, `getAllTasks`,
        // `getFinishedDirs` and `getTotalSize` use this form.
        if (!filter) {
            return dirs;
        }

        // Every known task is first reconciled with the files on disk by `checkTaskState`, which
        // may change its status and move it between lists, and then Download-flagged tasks are
        // counted per book. Example: a book with three Download tasks and one cache-only task gets
        // a count of 3.
        int size = tasksById.size();
        LongSparseArray<Integer> map = new LongSparseArray<>();
        for (int i = 0; i < size; i++) {
            DownloadTask2 dt = tasksById.valueAt(i);
            if (dt == null) {
                continue;
            }
            checkTaskState(dt);
            DownloadBean info = dt.getInfo();
            if (info.dType.hasFlag(DownloadFlag.DOWNLOAD)) {
                int count = map.get(info.bookId, 0);
                count += 1;
                map.put(info.bookId, count);
            }
        }
        for (Iterator<DirBean> iter = dirs.iterator(); iter.hasNext(); ) {
            DirBean bean = iter.next();
            int count = map.get(bean.id, 0);
            // A folder with no Download tasks is deleted from the database as well as from the
            // returned list, so `getAllDirs()` prunes stale folders as a side effect.
            if (count == 0) {
                IxrovikDbManager.getInstance().removeDir(bean.id);
                iter.remove();
                continue;
            }
            bean.downloadCount = count;
        }
        return dirs;
    }

    private synchronized DownloadTask2 findNextWaitingTask(long bookId) {
        List<DownloadTask2> list = downloadingByBook.get(bookId);
        if (list == null || list.size() == 0) {
            return null;
        }
        // Books read in reverse order are scanned from the end of the index-sorted list, so the
        // waiting chapter with the highest index is picked first; otherwise the lowest index wins.
        if (IxrovikUtils.isReverseOrder(bookId)) {
            for (int i = list.size() - 1; i >= 0; i--) {
                DownloadTask2 dt = list.get(i);
                if (dt == null) {
                    continue;
                }
                DownloadBean info = dt.getInfo();
                if (info == null) {
                    continue;
                }
                // Only WAITING Download-flagged tasks qualify; paused, failed and cache-only tasks
                // are never started from here.
                if (dt.getState() == DownloadState2.WAITING && info.dType.hasFlag(DownloadFlag.DOWNLOAD)) {
                    return dt;
                }
            }
        } else {
            for (DownloadTask2 dt : list) {
                if (dt == null) {
                    continue;
                }
                DownloadBean info = dt.getInfo();
                if (info == null) {
                    continue;
                }
                if (dt.getState() == DownloadState2.WAITING && info.dType.hasFlag(DownloadFlag.DOWNLOAD)) {
                    return dt;
                }
            }
        }
        return null;
    }

    /**
     * 恢复所有下载到内存中，准备开始下载
     */
    private void restoreTasks(List<DownloadBean> infos) {
        if (infos == null) {
            return;
        }

        for (DownloadBean info : infos) {
            DownloadTask2 dt;
            if (info == null) {
                continue;
            }

            // After a restart no thread is downloading, so every unfinished Download task starts
            // out as PAUSE and is then promoted to COMPLETED when its data is complete or its file
            // already exists; only that promotion is saved here.
            if (info.dType.hasFlag(DownloadFlag.DOWNLOAD) && info.status != DownloadState2.COMPLETED) {
                info.status = DownloadState2.PAUSE;

                boolean isComplete;
                // Both lengths must be non-zero and equal. Example: 2048 of 2048 bytes counts as
                // complete, while 0 of 0 does not.
                if (info.downloadLen != 0 && info.totalLen != 0 && info.downloadLen == info.totalLen) {
                    isComplete = true;
                } else {
                    isComplete = false;
                }
                if (isComplete || FileUtils.exists(info.downloadPath)) {
                    info.status = DownloadState2.COMPLETED;
                    IxrovikDbManager.getInstance().saveDownloadTask(info);
                }
            }
            // Skipped when the total is 0, which avoids dividing by zero. Example: 512 of 2048
            // bytes gives 25; a downloaded length above the total is capped at 100.
            if (info.totalLen != 0) {
                int progress = (int) ((info.downloadLen * 100.0) / info.totalLen);
                if (progress > 100) {
                    progress = 100;
                }
                info.progress = progress;
            }
            // Every restored bean gets a new task wired to the shared message handler.
            dt = new DownloadTask2(info, messageHandler);
            if (info.rid != 0) {
                tasksById.put(info.rid, dt);
            }
            // Reconciles the status with the files before the task is sorted by its final status
            // into the finished or unfinished list.
            checkTaskState(dt);
            if (info.status == DownloadState2.COMPLETED) {
                addFinishedTask(dt);
            } else {
                addDownloader(dt);
            }
        }
    }

    /**
     * 开始一个新的下载
     */
    private void startTask(DownloadTask2 dt) {
        // Starting any task clears the flag set by `pauseAllTask`, so a later progress report is
        // not forced to PAUSE.
        paused = false;
        if (dt == null || runningIds == null) {
            return;
        }
        // Records the chapter id in the running set; `hasActiveTask` and `reportDownloadingTasks`
        // look these ids up in `tasksById`.
        runningIds.add(dt.getChapterId());
        dt.start();
    }

    /**
     * 由于网络等原因停止下载，准备恢复
     */
    private void stopDownloads(long bookId) {
        // Remembers the book so the network observer registered in `init()` can pass it to
        // `retryFailed` on reconnect. Every WAITING, PREPARING or DOWNLODING task is marked
        // failed, the running set is emptied, and observers get -1 as the book id.
        failedBookId = bookId;
        int size = tasksById.size();
        for (int i = 0; i < size; i++) {
            DownloadTask2 task = tasksById.valueAt(i);
            if (task == null) {
                continue;
            }
            DownloadState2 state = task.getState();
            if (state == DownloadState2.WAITING || state == DownloadState2.PREPARING
                    || state == DownloadState2.DOWNLODING) {
                task.markFailed();
            }
        }
        runningIds.clear();
        notifyDataChanged(-1);
    }

    /**
     * Batch form of `addNewTask`: new records and converted ones are collected and written in two
     * database calls after the loop, instead of one call per chapter.
     */
    final void addChapters(BookBean bean, List<ChapterBean> chapters, PsrcInfo psrc) {
        IxrovikDbManager.getInstance().savePsrc(bean, psrc);

        List<DownloadBean> addList = new ArrayList<>();
        List<DownloadBean> updateList = new ArrayList<>();
        for (ChapterBean chapter : chapters) {
            if (chapter == null) {
                continue;
            }

            DownloadBean info = new DownloadBean(bean, chapter);

            DownloadTask2 dt;
            // An existing task object is reused, so its current progress and paths are kept.
            DownloadTask2 dtTask2 = tasksById.get(info.rid);
            if (dtTask2 == null) {
                // 数据库中不存在
                info.dType = DownloadType.Download;
                info.status = DownloadState2.WAITING;
                info.downloadPath = KeyboardUtils.getDownloadPath(info);
                addList.add(info);

                dt = new DownloadTask2(info, messageHandler);
            } else {
                // 数据库中已存在该任务
                DownloadBean bean0 = dtTask2.getInfo();
                // Only a cache-only task changes; it is converted and queued for a database
                // update.
                if (updateCacheFlag(dtTask2)) {
                    updateList.add(bean0);
                }
                dt = dtTask2;
            }
            // The task is put back under its rid, whether it was new or existing; a rid of 0 is
            // never indexed.
            if (info.rid != 0) {
                tasksById.put(info.rid, dt);
            }
            // A completed chapter goes to the finished list. Any other status, including PAUSE or
            // FAILED, is reset to WAITING so that adding the chapter again resumes it.
            if (dt.getInfo().status == DownloadState2.COMPLETED) {
                addFinishedTask(dt);
            } else {
                // 还没下载完成，设置为Waiting状态，准备开始下载
                dt.getInfo().status = DownloadState2.WAITING;
                addDownloader(dt);
            }
        }
        // Inserts and updates run only after the whole list is processed, then the next task is
        // started.
        IxrovikDbManager.getInstance().insertLoadDetails(addList);
        IxrovikDbManager.getInstance().updateLoadDetails(updateList);
        startNextTask();
    }

    /**
     * 网络连接后继续之前的下载
     */
    private void retryFailed(long bookId) {
        // Every FAILED task, in any book, is set waiting again; the collected list is only used to
        // return early when there was none.
        List<DownloadBean> downloadingItems = new ArrayList<>();
        int size = tasksById.size();
        for (int i = 0; i < size; i++) {
            DownloadTask2 task = tasksById.valueAt(i);
            if (task == null) {
                continue;
            }
            if (task.getState() == DownloadState2.FAILED) {
                task.setWaiting(false);
                downloadingItems.add(task.getInfo());
            }
        }
        if (downloadingItems.size() == 0) {
            return;
        }
        // Only the remembered book is started right away; waiting tasks in other books start
        // later, as tasks stop and `onTaskStopped` looks for more.
        startNextInBook(bookId);
        notifyDataChanged(-1);
    }

    /**
     * 尝试开始某本书的下载
     */
    private void startNextInBook(long bookId) {
        // Returns without starting anything when the book has no unfinished tasks.
        List<DownloadTask2> list = downloadingByBook.get(bookId);
        if (list == null || list.size() == 0) {
            return;
        }
        // `TaskFinder` reads `hasActiveTask()` when it is constructed, so it selects the first
        // eligible task only if nothing was running at that moment and marks the rest as waiting.
        TaskFinder screener = new TaskFinder();
        // The traversal direction follows the book's reverse-order setting, negated, so the chosen
        // task matches the one `findNextWaitingTask` would pick.
        ListUtil.traverse(list, screener, !IxrovikUtils.isReverseOrder(bookId));
        if (screener.selected != null) {
            startTask(screener.selected);
        }
    }

    /**
     * 从下载列表/完成列表中移除此任务
     *
     * @param isFinish true标识从完成列表中删除；false表示从下载列表中删除
     */
    private synchronized void removeFromList(DownloadTask2 task2, long bookId, boolean isFinish) {
        // Removes by object equality through `List.remove(Object)`, unlike `removeTaskFromMap`,
        // which matches by rid; `deleteTask` calls it once for each list.
        LongSparseArray<List<DownloadTask2>> map = isFinish ? finishedByBook : downloadingByBook;
        List<DownloadTask2> list = map.get(bookId);
        if (list == null || list.size() == 0) {
            return;
        }
        list.remove(task2);
        if (list.size() == 0) {
            map.remove(bookId);
            // Emptying a finished list means the book has no finished chapters left, so playlist
            // observers are told.
            if (isFinish) {
                notifyPlaylistChanged();
            }
        }
    }

    /**
     * 更新下载数据库中当前正在下载中的任务的进度等信息
     */
    private void reportDownloadingTasks() {
        // Collects the DOWNLODING beans among the running ids and writes them in one batch, so the
        // progress saved only every 5 s by the handler is not lost on `release()`.
        List<DownloadBean> items = new ArrayList<>();
        for (long rid : runningIds) {
            DownloadTask2 task = tasksById.get(rid);
            if (task == null) {
                continue;
            }
            DownloadBean info = task.getInfo();
            if (info == null) {
                continue;
            }
            if (info.status == DownloadState2.DOWNLODING) {
                items.add(info);
            }
        }
        IxrovikDbManager.getInstance().updateLoadDetails(items);
    }

    /**
     * Bulk operations pass -1 as the book id; completions pass the book of the changed task.
     */
    private void notifyDataChanged(long bookId) {
        AppLog.logInfo(LOG_TAG, "更新全书：" + bookId);
        ObserverCenter.getInstance().tell(ObserverType.OBSERVER_TS_DOWNLOAD, new ObserverCenter.ObserverCallback<DownloadObserver>() {
            @Override
            public void call() {
                ob.onReport_DataChanged(bookId);
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the manager, and every message below is handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // `msg.obj` must be a `DownloadBean`; a message without one is ignored.
            DownloadBean bean = msg == null ? null : (DownloadBean) msg.obj;
            if (bean == null) {
                return;
            }
            // `msg.what` is the ordinal of a `DownloadMessage`; an ordinal outside its range
            // throws here, since no guard is present.
            DownloadMessage type = DownloadMessage.values()[msg.what];
            switch (type) {
                case STATE_CHANGED:
                    IxrovikDbManager.getInstance().saveDownloadTask(bean);
                    // `arg1` carries the ordinal of the new `DownloadState2`.
                    updateState(bean, msg.arg1);
                    break;
                case PROGRESS_REPORT:
                    // After `pauseAllTask` set the flag, the first progress report marks its bean
                    // PAUSE and clears the flag; `startTask` clears it too.
                    if (paused) {
                        bean.status = DownloadState2.PAUSE;
                        paused = false;
                    }
                    if (ConfigUtil.checkReportInterval("db_report_progress_func", 5000) || bean.progress == 100) {
                        // 为减少数据库操作频率，间隔5s或进度100%时保存
                        IxrovikDbManager.getInstance().saveDownloadTask(bean);
                    }
                    // The bean is copied into a final local so the observer callback can use it.
                    final DownloadBean task = bean;
                    ObserverCenter.getInstance().tell(ObserverType.OBSERVER_TS_DOWNLOAD, new ObserverCenter.ObserverCallback<DownloadObserver>() {
                        @Override
                        public void call() {
                            ob.onReport_Progress(task, task.progress);
                        }
                    });
                    break;
                case FILELENGTH_REPORT:
                    // `arg1` carries the total file length, saved under the bean's rid before
                    // observers are told.
                    IxrovikDbManager.getInstance().updateLoadDetailFileLength(bean.rid, msg.arg1);
                    final int totalLen = msg.arg1;
                    final DownloadBean task1 = bean;
                    ObserverCenter.getInstance().tell(ObserverType.OBSERVER_TS_DOWNLOAD, new ObserverCenter.ObserverCallback<DownloadObserver>() {
                        @Override
                        public void call() {
                            ob.onReport_FileLength(task1, totalLen);
                        }
                    });
                    break;
                case ERROR:
                    // The bean is saved first, so the error state is persisted whichever branch
                    // follows.
                    IxrovikDbManager.getInstance().saveDownloadTask(bean);
                    // Without any network every active task is stopped and the book remembered; no
                    // FAILED update is made here, so `onTaskStopped` does not run and nothing new
                    // starts until the observer in `init()` retries.
                    if (!NetworkStateUtil.isAvailable()) {
                        stopDownloads(bean.bookId);
                        return;
                    }
                    try {
                        // `arg1` is the ordinal of a `DownloadError`; an out-of-range value
                        // throws, is logged by the catch below, and the task still goes to FAILED.
                        DownloadError error = DownloadError.values()[msg.arg1];
                        // Lack of space and the daily limit both stop every active task, not just
                        // this one, and return before the FAILED update.
                        if (error == DownloadError.NOT_ENOUGH_SPACE) {
                            ToastUtils.show(DownloadStrings.NOT_ENOUGH_SPACE);
                            stopDownloads(bean.bookId);
                            return;
                        } else if (error == DownloadError.LIMITED) {
                            ToastUtils.show(String.format(Locale.getDefault(), "今天下载已到%d上限，明天再来哦",
                                    DownloadLimit.getInstance().getLimit()));
                            stopDownloads(bean.bookId);
                            return;
                        } else if (error == DownloadError.NETWORK_DISCONNECTED) {
                            // A network-disconnected error only adds a hint when only Wi-Fi may be
                            // used, then falls through to the FAILED update, which releases the
                            // slot and starts the next task.
                            if (NetworkStateUtil.isOnlyWifiConnect()) {
                                ToastUtils.show("已开启仅wifi联网，开启网络后自动下载下载列表的栏目");
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logError(LOG_TAG, e);
                    }
                    updateState(bean, DownloadState2.FAILED.ordinal());
                    break;
            }
        }
    };

    /**
     * Tells playlist observers that the set of books with finished chapters changed; called when a
     * book's finished list is created or removed.
     */
    private void notifyPlaylistChanged() {
        ObserverCenter.getInstance().tell(ObserverType.OBSERVER_PLAYLIST, new ObserverCenter.ObserverCallback<PlaylistObserver>() {
            @Override
            public void call() {
                ob.onPlaylistChanged(2);
            }
        });
    }

    /**
     * 更新任务状态
     */
    private synchronized void updateState(DownloadBean bean, int opt) {
        // `opt` is a `DownloadState2` ordinal. PAUSE and FAILED free the running slot; COMPLETED
        // first moves the task to the finished list and refreshes its book, then frees the slot;
        // other states are only reported.
        if (bean == null) {
            return;
        }
        final DownloadState2 state = DownloadState2.values()[opt];
        AppLog.logInfo(LOG_TAG, bean.title + ":  " + state);
        switch (state) {
            case PAUSE:
            case FAILED:
                onTaskStopped(bean);
                break;
            case COMPLETED:
                // The task is looked up by rid; if none is found, `addFinishedTask` ignores the
                // null and only the refresh and slot release happen.
                DownloadTask2 dt = tasksById.get(bean.rid);
                addFinishedTask(dt);
                notifyDataChanged(bean.bookId);
                onTaskStopped(bean);
                break;

        }

        // Observers are told about every state, including those the switch ignores.
        ObserverCenter.getInstance().tell(ObserverType.OBSERVER_TS_DOWNLOAD, new ObserverCenter.ObserverCallback<DownloadObserver>() {
            @Override
            public void call() {
                if (bean != null && ob != null) {
                    ob.onReport_State(bean, state);
                }
            }
        });
    }

    /**
     * 检测并自动开始下载，直接检测任务列表
     */
    private void startNextTask() {
        // Does nothing while any Download task is running; otherwise it goes through the database
        // folders in order and starts the first book's next waiting task.
        if (hasActiveTask()) {
            return;
        }

        List<DirBean> dirs = listBookDirs(false);
        if (dirs == null || dirs.size() == 0) {
            return;
        }

        for (DirBean dir : dirs) {
            if (dir == null) {
                continue;
            }
            DownloadTask2 task = findNextWaitingTask(dir.id);
            if (task == null) {
                continue;
            }

            startTask(task);
            return;
        }
    }

    /**
     * 释放下载资源，尝试继续下一任务
     */
    private synchronized void onTaskStopped(DownloadBean bean) {
        // A cache-flagged bean becomes cache-and-download when it stops; its rid then leaves the
        // running set.
        if (bean.dType.hasFlag(DownloadFlag.CACHE)) {
            AppLog.logInfo(LOG_TAG, "CACHE RELEASE");
            bean.dType = DownloadType.CAndD;
        }
        runningIds.remove(bean.rid);

        // Another Download task is still running, so no new one is started.
        if (hasActiveTask()) {
            return;
        }

        AppLog.logInfo(LOG_TAG, "start next task");
        // The same book is preferred, so a book's chapters tend to finish before the next book
        // begins; failing that, any book is searched.
        DownloadTask2 dt = findNextWaitingTask(bean.bookId);
        if (dt != null) {
            startTask(dt);
        } else {
            startNextTask();
        }
    }

    /**
     * Acts only on cache-only tasks and turns them into cache-and-download with a computed
     * download path. A true result tells the caller to save the bean.
     */
    private boolean updateCacheFlag(DownloadTask2 task2) {
        if (task2 == null) {
            return false;
        }
        DownloadBean info = task2.getInfo();
        if (info.dType != DownloadType.Cache) {
            return false;
        }
        info.dType = DownloadType.CAndD;
        info.downloadPath = KeyboardUtils.getDownloadPath(info);
        // A completed cache file is copied to the download path; if the copy fails, false is
        // returned and observers are not told.
        if (info.status == DownloadState2.COMPLETED) {
            if (!FileUtils.copyFile(info.cachePath, info.downloadPath)) {
                return false;
            }
            notifyDataChanged(info.bookId);
        } else if (info.status != DownloadState2.DOWNLODING) {
            info.status = DownloadState2.WAITING;// 防止出现PREPARING/FAILED等状态
        }
        return true;
    }

    /**
     * Reconciles a bean's status with the cache and download files. COMPLETED with a download
     * file, an unfinished task with no data yet, and an unfinished task with only a cache file are
     * all left unchanged. Otherwise the status is corrected, saved, the task is moved to the
     * matching list, and its book is refreshed.
     */
    private DownloadBean checkTaskState(DownloadTask2 task2) {
        DownloadBean bean = task2.getInfo();
        boolean dcHas = FileUtils.exists(bean.cachePath);
        boolean ddHas = FileUtils.exists(bean.downloadPath);
        if (bean.status == DownloadState2.COMPLETED && ddHas) {
            // 下载完成，且文件存在
            return bean;
        }
        if (bean.status != DownloadState2.COMPLETED && bean.downloadLen == 0) {
            // 没有开始下载
            return bean;
        }
        if (bean.status != DownloadState2.COMPLETED && dcHas && !ddHas) {
            // 只有缓存文件存在
            return bean;
        }
        // COMPLETED but the download file is gone: with a cache file the progress is kept and the
        // task is paused; with neither file it is paused with its length and progress reset.
        // Either way it returns to the unfinished list.
        if (bean.status == DownloadState2.COMPLETED) {
            if (!dcHas) {
                bean.status = DownloadState2.PAUSE;
                bean.downloadLen = 0;
                bean.progress = 0;
            } else {
                bean.status = DownloadState2.PAUSE;
            }
            IxrovikDbManager.getInstance().saveDownloadTask(bean);
            addDownloader(task2);
            notifyDataChanged(task2.getBookId());
        } else {
            // Unfinished with some data: no file at all resets progress to zero, while any
            // download file present, with or without a cache file, marks it COMPLETED and moves it
            // to the finished list.
            if (!dcHas && !ddHas) {
                bean.status = DownloadState2.PAUSE;
                bean.downloadLen = 0;
                bean.progress = 0;
            } else {
                bean.status = DownloadState2.COMPLETED;
                addFinishedTask(task2);
            }
            notifyDataChanged(task2.getBookId());
            IxrovikDbManager.getInstance().saveDownloadTask(bean);
        }
        return bean;
    }

    @Override
    public synchronized int getUnfinishedCount() {
        // Counts unfinished Download-flagged tasks across every book; cache-only tasks are
        // excluded.
        int size = downloadingByBook.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            List<DownloadTask2> list = downloadingByBook.valueAt(i);
            if (list == null || list.size() == 0) {
                continue;
            }
            for (DownloadTask2 dt : list) {
                if (dt == null) {
                    continue;
                }
                DownloadBean info = dt.getInfo();
                if (info == null) {
                    continue;
                }
                if (info.dType.hasFlag(DownloadFlag.DOWNLOAD) && info.status != DownloadState2.COMPLETED) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public synchronized int getFinishedCount(long bookId) {
        // Counts only Download-flagged COMPLETED tasks, so it can be lower than the size of the
        // book's finished list.
        List<DownloadTask2> list = finishedByBook.get(bookId);
        if (list == null || list.size() == 0) {
            return 0;
        }
        int count = 0;
        for (DownloadTask2 dt : list) {
            if (dt == null) {
                continue;
            }
            DownloadBean info = dt.getInfo();
            if (info.dType.hasFlag(DownloadFlag.DOWNLOAD) && info.status == DownloadState2.COMPLETED) {
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized List<DirBean> getAllDirs() {
        // Uses the filtering form, so each call reconciles every task with the disk and may delete
        // empty folders from the database.
        return listBookDirs(true);
    }

    @Override
    public boolean hasActiveTask() {
        // Not synchronized; it iterates the static running set directly.
        for (long rid : runningIds) {
            DownloadTask2 task = tasksById.get(rid);
            if (task == null) {
                continue;
            }
            DownloadBean info = task.getInfo();
            if (info == null) {
                continue;
            }
            // Only a running Download-flagged task counts, so a cache-only task in progress never
            // blocks downloads.
            if (info.dType.hasFlag(DownloadFlag.DOWNLOAD) && task.isRunning()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized List<DirBean> getFinishedDirs() {
        List<DirBean> dirs = listBookDirs(false);
        if (dirs == null) {
            return null;
        }
        // Counts every task in a book's finished list, whatever its type; books with no finished
        // tasks are left out of the result but, unlike `listBookDirs(true)`, not deleted from the
        // database.
        int size = finishedByBook.size();
        LongSparseArray<Integer> map = new LongSparseArray<>();
        for (int i = 0; i < size; i++) {
            long key = finishedByBook.keyAt(i);
            List<DownloadTask2> list = finishedByBook.valueAt(i);
            int count = list.size();
            map.put(key, count);
        }
        for (Iterator<DirBean> iter = dirs.iterator(); iter.hasNext(); ) {
            DirBean bean = iter.next();
            int count = map.get(bean.id, 0);
            if (count == 0) {
                iter.remove();
                continue;
            }
            bean.downloadCount = count;
        }
        return dirs;
    }

    @Override
    public synchronized boolean saveFinishedTask(DownloadBean info, String sourcePath) {
        // Imports a file from `sourcePath` as a finished download, reusing the chapter's task when
        // one exists or creating a new one.
        DownloadTask2 task2 = tasksById.get(info.rid);
        if (task2 == null) {
            task2 = new DownloadTask2(info, messageHandler);
        }
        DownloadBean bean = task2.getInfo();
        bean.dType = DownloadType.CAndD;
        bean.downloadPath = KeyboardUtils.getDownloadPath(bean);
        bean.status = DownloadState2.COMPLETED;
        bean.errorCode = null;
        // When the copy fails, false is returned and no observer or database call happens.
        if (!FileUtils.copyFile(sourcePath, bean.downloadPath)) {
            return false;
        }
        // Both lengths are set to the size of the copied file, so later checks such as those in
        // `restoreTasks` see it as complete.
        bean.downloadLen = bean.totalLen = FileUtils.getFileLength(bean.downloadPath);
        bean.progress = 100;
        addFinishedTask(task2);
        notifyDataChanged(bean.bookId);
        ObserverCenter.getInstance().tell(ObserverType.OBSERVER_TS_DOWNLOAD, new ObserverCenter.ObserverCallback<DownloadObserver>() {
            @Override
            public void call() {
                if (ob != null) {
                    ob.onReport_State(bean, DownloadState2.COMPLETED);
                }
            }
        });
        // The result is the outcome of the database save.
        return IxrovikDbManager.getInstance().saveDownloadTask(bean);
    }

    @Override
    public synchronized List<DownloadBean> getUnfinishedItems(long bookId) {
        List<DownloadBean> downloadingItems = new ArrayList<>();
        // Returns an empty list, never null, when the book has nothing unfinished.
        List<DownloadTask2> list = downloadingByBook.get(bookId);
        if (list == null || list.size() == 0) {
            return downloadingItems;
        }
        for (DownloadTask2 dt : list) {
            if (dt == null) {
                continue;
            }
            if (dt.getState() == DownloadState2.COMPLETED) {
                continue;
            }
            DownloadBean info = dt.getInfo();
            if (info.dType.hasFlag(DownloadFlag.DOWNLOAD)) {
                downloadingItems.add(info);
            }
        }
        return downloadingItems;
    }

    @Override
    public synchronized void resumeTask(long rid) {
        DownloadTask2 dt2 = tasksById.get(rid);
        if (dt2 == null) {
            return;
        }
        // Already downloading or completed tasks are left alone; any other state is either queued
        // or started.
        if (dt2.getState() == DownloadState2.DOWNLODING || dt2.getState() == DownloadState2.COMPLETED) {
            // 任务正在下载中 或 已经下载完成，则不处理
            return;
        }
        if (hasActiveTask()) {
            // 有任务正在下载中，此任务开始等待
            dt2.setWaiting(true);
        } else {
            // 此任务开始下载
            startTask(dt2);
        }
    }

    @Override
    public synchronized List<DownloadBean> getAllTasks() {
        // Unfinished Download tasks of all books in database folder order, each book in its
        // reading order; each bean's album name is set to its folder name as a side effect.
        List<DownloadBean> downloadingItems = new ArrayList<>();
        List<DirBean> dirs = listBookDirs(false);
        if (dirs == null || dirs.size() == 0) {
            return downloadingItems;
        }
        for (DirBean dir : dirs) {
            if (dir == null) {
                continue;
            }
            String dirName = dir.name;
            List<DownloadTask2> list = downloadingByBook.get(dir.id);
            if (list == null || list.size() == 0) {
                continue;
            }
            if (IxrovikUtils.isReverseOrder(dir.id)) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    DownloadTask2 dt = list.get(i);
                    if (dt == null) {
                        continue;
                    }
                    if (dt.getState() == DownloadState2.COMPLETED) {
                        continue;
                    }
                    DownloadBean info = dt.getInfo();
                    if (info.dType.hasFlag(DownloadFlag.DOWNLOAD)) {
                        info.albumName = dirName;
                        downloadingItems.add(info);
                    }
                }
            } else {
                for (DownloadTask2 dt : list) {
                    if (dt == null) {
                        continue;
                    }
                    if (dt.getState() == DownloadState2.COMPLETED) {
                        continue;
                    }
                    DownloadBean info = dt.getInfo();
                    if (info.dType.hasFlag(DownloadFlag.DOWNLOAD)) {
                        info.albumName = dirName;
                        downloadingItems.add(info);
                    }
                }
            }
        }
        return downloadingItems;
    }

    public void checkChargeAndDownload(final BookBean bean, final ChapterBean chapter,
                                       final PsrcInfo psrc, final DownloadCallback callback) {
        // A missing book or chapter ends the call without invoking the callback.
        if (bean == null || chapter == null) {
            return;
        }
        // A true result from the charge check downloads at once. Otherwise the download only
        // proceeds if the bridge later reports a purchase or a resume, using the bridge's
        // `chargeBook`; a network failure does nothing.
        if (ChargeChecker.checkAndPrompt(new JsBridge(bean, chapter) {
            @Override
            public void buySucceed() {
                checkSdcardAndDownload(chargeBook, chapter, psrc, callback);
            }

            @Override
            public void resume(List<ChapterBean> chapters) {
                // The chapter list passed to `resume` is not used; only the original chapter is
                // downloaded.
                checkSdcardAndDownload(chargeBook, chapter, psrc, callback);
            }

            @Override
            public void netFailed() {
            }
        })) {
            checkSdcardAndDownload(bean, chapter, psrc, callback);
        }

    }

    @Override
    public synchronized void pauseTask(long rid) {
        DownloadTask2 dt = tasksById.get(rid);
        if (dt == null) {
            return;
        }
        if (dt.getState() == DownloadState2.COMPLETED || dt.getState() == DownloadState2.PAUSE) {
            // 任务已经下载完成 或 已暂停，则不处理
            return;
        }
        // After pausing, `onTaskStopped` frees the running slot and starts the next waiting task,
        // so pausing one chapter lets another begin.
        dt.pause(false);
        onTaskStopped(dt.getInfo());
    }

    @Override
    public synchronized void deleteTask(long rid) {
        if (tasksById == null) {
            return;
        }
        DownloadTask2 task = tasksById.get(rid);
        if (task == null) {
            return;
        }

        // Observers get the book id only for a completed task; for an unfinished one the book id
        // is -1.
        if (task.getState() == DownloadState2.COMPLETED) {
            notifyDeleted(task.getBookId(), rid);
        } else {
            notifyDeleted(-1, rid);
        }

        // The task is stopped before being unlinked from the maps, the running set, its files and
        // its database record.
        task.stop();
        tasksById.remove(task.getChapterId());
        long bookId = task.getBookId();
        removeFromList(task, bookId, false);
        removeFromList(task, bookId, true);
        runningIds.remove(rid);
        deleteTaskFiles(task);
        IxrovikDbManager.getInstance().removeLoadDetail(rid);
    }

    @Override
    public synchronized void pauseAllTask() {
        // Sets the flag read by the handler so that a progress report still in flight marks its
        // bean PAUSE.
        paused = true;
        int size = tasksById.size();
        for (int i = 0; i < size; i++) {
            DownloadTask2 task = tasksById.valueAt(i);
            if (task == null) {
                continue;
            }
            DownloadState2 state = task.getState();
            if (state == DownloadState2.WAITING || state == DownloadState2.PREPARING
                    || state == DownloadState2.DOWNLODING) {
                task.pause(false);
            }
        }
        // Emptying the running set lets `hasActiveTask()` report false right away.
        runningIds.clear();
        notifyDataChanged(-1);
    }

    @Override
    public synchronized void clearAllTasks() {
        // Each book's folder path is taken from its first unfinished task before the lists are
        // cleared, so it can still be removed afterwards.
        LongSparseArray<String> dirPaths = new LongSparseArray<>();
        ArrayList<DownloadTask2> tasks = new ArrayList<>();
        int size = downloadingByBook.size();
        for (int i = 0; i < size; i++) {
            List<DownloadTask2> list = downloadingByBook.valueAt(i);
            if (list == null) {
                continue;
            }
            tasks.addAll(list);
            long bookId = downloadingByBook.keyAt(i);
            if (list.size() > 0) {
                DownloadBean bean = list.get(0).getInfo();
                if (!StringUtils.isEmpty(bean.directory)) {
                    String dirPath = KeyboardUtils.getDirPath(bean.directory);
                    dirPaths.put(bookId, dirPath);
                }
            }
        }
        downloadingByBook.clear();
        runningIds.clear();
        // Stops each unfinished task, unindexes it and deletes its files in the background;
        // finished tasks are not touched.
        for (DownloadTask2 dtTask2 : tasks) {
            if (dtTask2 == null) {
                continue;
            }
            dtTask2.stop();
            tasksById.remove(dtTask2.getChapterId());
            deleteTaskFiles(dtTask2); // 开启线程
        }
        // All unfinished records are deleted from the database in one call.
        IxrovikDbManager.getInstance().removeIncompleteLoadDetails();
        notifyDeleted(-1, -1);
        size = dirPaths.size();
        for (int i = 0; i < size; i++) {
            long bookId = dirPaths.keyAt(i);
            final String dirPath = dirPaths.valueAt(i);
            List<DownloadTask2> list = finishedByBook.get(bookId);
            // A book's folder record and directory are deleted only when it has no finished
            // chapters; books that still have some keep their folder.
            if (list == null || list.size() <= 0) {
                IxrovikDbManager.getInstance().removeDir(bookId);
                FileUtils.deleteFile(dirPath);
                finishedByBook.remove(bookId);
                notifyPlaylistChanged();
            }
        }
    }

    @Override
    public synchronized void startAllTask() {
        // `getAllDirs()` reconciles tasks with the disk and prunes empty folders first; then each
        // book gets one `TaskFinder` pass, which starts a task only if none is running and marks
        // the other eligible tasks as waiting.
        List<DirBean> dirs = getAllDirs();
        if (dirs == null || dirs.size() == 0) {
            return;
        }
        for (DirBean dir : dirs) {
            if (dir == null) {
                continue;
            }
            startNextInBook(dir.id);
        }
        notifyDataChanged(-1);
    }

    @Override
    public synchronized void deleteBook(long bookId) {
        // Deletes only the book's finished chapters; with none, observers are told and nothing
        // else changes.
        List<DownloadTask2> list = finishedByBook.get(bookId);
        if (list == null || list.size() == 0) {
            notifyDeleted(bookId, -1);
            return;
        }
        String dirPath = null;

        DownloadBean bean = list.get(0).getInfo();
        if (!StringUtils.isEmpty(bean.directory)) {
            dirPath = KeyboardUtils.getDirPath(bean.directory);
        }
        // The finished list is dropped from the map before its tasks are unindexed and their files
        // deleted.
        finishedByBook.remove(bookId);

        for (DownloadTask2 task : list) {
            if (task == null) {
                continue;
            }
            tasksById.remove(task.getChapterId());
            deleteTaskFiles(task);
        }
        IxrovikDbManager.getInstance().removeCompletedByTid(bookId);
        notifyDeleted(bookId, -1);

        // When the book has no unfinished list left, its folder record, directory and map entry
        // are removed too; playlist observers are told either way.
        if (downloadingByBook.get(bookId) == null || list.size() <= 0) {
            IxrovikDbManager.getInstance().removeDir(bookId);
            FileUtils.deleteFile(dirPath);
            downloadingByBook.remove(bookId);
            notifyPlaylistChanged();
        } else {
            notifyPlaylistChanged();
        }
    }

    @Override
    public synchronized void addChaptersWithLogin(final BookBean bean, final List<ChapterBean> list,
                                                  final PsrcInfo psrc) {
        if (bean == null || list == null || list.size() == 0) {
            return;
        }

        // A logged-out user is shown the login screen and nothing is added.
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN) {
            LoginHelper.showLogin(UserInfo.LOGIN_MODE, null);
            return;
        }

        SdcardUtil.checkAvailable(new SdcardUtil.SdcardListener() {
            @Override
            public void onSdcardAvailable() {
                // Requested with chapter id 0 for the whole book; chapters are added on success
                // and on failure alike, so the request only decides the `white` value.
                SimpleNetworkUtil.request(UrlManager.getLongAdUrl(0, bean.id), new SimpleNetworkUtil.SimpleNetworkListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // `optJSONObject` returns null when `data` is missing; the call on it
                            // then throws, the catch swallows it, and the chapters keep their
                            // previous `white` values.
                            JSONObject object = new JSONObject(result);
                            object = object.optJSONObject("data");
                            int white = object.optInt("white");
                            for (int i = 0, size = list.size(); i < size; i++) {
                                list.get(i).white = white;
                            }
                        } catch (Exception ignored) {
                        }
                        addChapters(bean, list, psrc);
                    }

                    @Override
                    public void onFail(SimpleNetworkUtil.FailState state) {
                        addChapters(bean, list, psrc);
                    }
                });
            }

            @Override
            public void onSdcardUnavailable(String title) {

            }
        });
    }

    @Override
    public void init() {
        // Tasks must be restored before any other call, because every lookup reads the in-memory
        // maps.
        restoreTasks(IxrovikDbManager.getInstance().getLoadDetails());

        ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_APP, appObserver = new SimpleAppObserver() {
            @Override
            public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isFirstConnected) {
                // Only a first connection triggers a retry, for the book recorded by
                // `stopDownloads`; the id is 0 if no stop has happened yet.
                if (isFirstConnected) {
                    retryFailed(failedBookId);
                }
            }
        });
    }

    @Override
    public synchronized DownloadBean getTaskItem(long rid) {
        DownloadTask2 dt = tasksById.get(rid);
        if (dt == null) {
            return null;
        }
        // The task is reconciled with the disk first, so the returned bean reflects the files
        // present now; cache-only tasks yield null.
        DownloadBean info = checkTaskState(dt);
        if (!info.dType.hasFlag(DownloadFlag.DOWNLOAD)) {
            return null;
        }
        return info;
    }

    @Override
    public synchronized List<DownloadBean> getCompletedItems(long bookId) {
        List<DownloadBean> downloadingItems = new ArrayList<>();
        // Only COMPLETED Download-flagged tasks of the book are returned; the list is empty, never
        // null, when there are none.
        List<DownloadTask2> list = finishedByBook.get(bookId);
        if (list == null || list.size() == 0) {
            return downloadingItems;
        }
        for (DownloadTask2 dt : list) {
            if (dt == null) {
                continue;
            }
            if (dt.getState() != DownloadState2.COMPLETED) {
                continue;
            }
            DownloadBean info = dt.getInfo();
            if (info.dType.hasFlag(DownloadFlag.DOWNLOAD)) {
                downloadingItems.add(info);
            }
        }
        return downloadingItems;
    }

    /** The download task of a chapter as the older screens show it, or null when it has none. */
    public DownloadTask getTask(long rid) {
        // A new wrapper object is built on each call, and the state check in `getTaskItem` runs
        // every time.
        DownloadBean info = getTaskItem(rid);
        return info == null ? null : new DownloadTask(info);
    }

    /** Downloads one chapter, as {@link #downloadChapter} does, without a callback. */
    public void addTask(BookBean bean, ChapterBean chapter, PsrcInfo psrc) {
        // Same login, `white`, charge and storage steps as `downloadChapter`, with nothing
        // notified when the task is ready.
        downloadChapter(bean, chapter, psrc, null);
    }

    @Override
    public void release() {
        // Progress is flushed before unregistering, so the last DOWNLODING state reaches the
        // database.
        reportDownloadingTasks();
        if (appObserver != null) {
            ObserverCenter.getInstance().unregisterObserver(ObserverType.OBSERVER_APP, appObserver);
        }
    }

    @Override
    public void downloadChapter(final BookBean bean, final ChapterBean chapter, final PsrcInfo psrc,
                                final DownloadCallback callback) {
        // The login check comes first; without a login nothing is requested.
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN) {
            LoginHelper.showLogin(UserInfo.LOGIN_MODE, null);
            return;
        }
        // Requested per chapter; whether it succeeds or fails, the flow continues to the charge
        // check, and only the `white` value depends on the result.
        SimpleNetworkUtil.request(UrlManager.getLongAdUrl(chapter.id, bean.id), new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A missing field or malformed reply throws inside the try and is ignored,
                    // leaving `chapter.white` unchanged.
                    int white = new JSONObject(result).optJSONObject("data").optInt("white");
                    chapter.white = white;
                } catch (Exception ignored) {
                }
                checkChargeAndDownload(bean, chapter, psrc, callback);
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState state) {
                checkChargeAndDownload(bean, chapter, psrc, callback);
            }
        });
    }

    @Override
    public synchronized long getTotalSize() {
        // Only books listed in the database folders are summed, and within them only COMPLETED
        // Download-flagged tasks add their total length.
        List<DirBean> dirs = listBookDirs(false);
        if (dirs == null || dirs.size() == 0) {
            return 0;
        }
        long size = 0;
        for (DirBean dir : dirs) {
            if (dir == null) {
                continue;
            }
            List<DownloadTask2> list = finishedByBook.get(dir.id);
            if (list == null || list.size() == 0) {
                continue;
            }
            for (DownloadTask2 dt : list) {
                if (dt == null) {
                    continue;
                }
                if (dt.getState() != DownloadState2.COMPLETED) {
                    continue;
                }
                DownloadBean info = dt.getInfo();
                if (info.dType.hasFlag(DownloadFlag.DOWNLOAD)) {
                    size += info.totalLen;
                }
            }
        }
        return size;
    }

    /**
     * 任务过滤
     */
    private class TaskFinder implements TaskCallback<DownloadTask2> {
        /**
         * Read once when the finder is created, then set to true after the first selection, so
         * each pass starts at most one task.
         */
        private boolean hadActive = hasActiveTask();
        public DownloadTask2 selected = null;

        @Override
        public DownloadTask2 visit(DownloadTask2 task2, Object e) {
            DownloadState2 state = task2.getState();
            // Each eligible unfinished Download task is either selected, when nothing was active,
            // or set waiting; completed and cache-only tasks are skipped.
            if (state != DownloadState2.COMPLETED && task2.getInfo().dType.hasFlag(DownloadFlag.DOWNLOAD)) {
                if (!hadActive) {
                    selected = task2;
                    hadActive = true;
                } else {
                    task2.setWaiting(false);
                }
            }
            return null;
        }
    }
}
