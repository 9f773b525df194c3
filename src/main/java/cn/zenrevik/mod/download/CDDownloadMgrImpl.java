/*
 * Keeps the list of CD album download tasks and runs them one at a time on a single-thread
 * executor. The task list has its own lock, while the running task and its live HttpRequest are
 * guarded by this object's lock, so a pause on another thread can cancel the current fetch. A task
 * moves from Waiting to Downloading, then to Finished or Failed, or to Paused when a caller pauses
 * it. Each state change and each finished file is announced to the OBSERVER_DOWNLOAD_CD observers.
 * init must run before a task can start, because enqueue does nothing while the executor is null.
 */
package cn.zenrevik.mod.download;

import android.text.TextUtils;

import app.core.mod.manager.UserInfoSource;
import app.core.mod.observers.IDownloadObserver;
import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDAlbumTask;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ui.cdmusic.utils.DownloadCDHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the CD album downloads one at a time on a worker thread. The task list is restored from
 * the CD database on init; a task's files are fetched from the CD host into its album folder, and
 * files already there count as done.
 */
public class CDDownloadMgrImpl implements ICDDownloadMgr, UserInfoSource {

    /**
     * Guarded by synchronized (tasks); code outside the lock works on the copy from getAllTasks.
     */
    private final List<CDAlbumTask> tasks = new ArrayList<CDAlbumTask>();
    /**
     * Created by init and cleared by release; while it is null, enqueue drops tasks without
     * changing their state.
     */
    private ExecutorService worker;
    /** The task the worker is running, null when idle. */
    private CDAlbumTask running;
    /** The request of the file being fetched, cancelled by a pause. */
    private HttpRequest request;

    @Override
    public void init() {
        // Saved tasks are restored as they are and not queued; they start only when startTask or
        // startAllTasks is called for them.
        List<CDAlbumTask> saved = DownloadCDHelper.loadCDAlbumTask();
        synchronized (tasks) {
            tasks.clear();
            if (saved != null) {
                tasks.addAll(saved);
            }
        }
        worker = Executors.newSingleThreadExecutor();
    }

    @Override
    public void release() {
        // Pausing first marks every active task Paused and cancels the live fetch, so runTask
        // leaves its loop without counting the cut-off download as a failure. shutdownNow then
        // stops the worker and drops any queued runs.
        pauseAllTasks(true);
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }

    @Override
    public boolean addTask(CDAlbum album) {
        // Tasks are keyed by album id, so a second add for an album already in the list returns
        // false and leaves the existing task alone.
        if (album == null || getCDAlbumTask(album.getAlbumId()) != null) {
            return false;
        }
        CDAlbumTask task = new CDAlbumTask(album);
        synchronized (tasks) {
            tasks.add(task);
        }
        // The task is stored through DownloadCDHelper before it is queued, and observers hear of
        // one added task.
        DownloadCDHelper.addCDTask(task);
        notifyListChanged(1);
        enqueue(task);
        return true;
    }

    @Override
    public CDAlbumTask getCDAlbumTask(String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return null;
        }
        synchronized (tasks) {
            for (CDAlbumTask task : tasks) {
                if (task.getAlbum() != null && albumId.equals(task.getAlbum().getAlbumId())) {
                    return task;
                }
            }
        }
        return null;
    }

    @Override
    public List<CDAlbumTask> getAllTasks() {
        synchronized (tasks) {
            // Returns a copy, so callers can iterate while other threads change the list.
            return new ArrayList<CDAlbumTask>(tasks);
        }
    }

    @Override
    public int getTaskCount() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    @Override
    public boolean deleteTask(CDAlbumTask task) {
        if (task == null) {
            return false;
        }
        boolean removed;
        synchronized (tasks) {
            // The task leaves the list under the lock before it is paused, so a queued run that
            // has not started finds it missing and returns. The return value reports only this
            // removal; the pause and DownloadCDHelper.deleteCDAlbum run either way.
            removed = tasks.remove(task);
        }
        pauseTask(task);
        DownloadCDHelper.deleteCDAlbum(task);
        return removed;
    }

    @Override
    public void startTask(CDAlbumTask task) {
        // Finished, downloading and already waiting tasks are skipped, so a task is not queued
        // twice. Any other state, such as Paused or Failed, is queued again.
        if (task == null || task.state == DownloadState.Finished
                || task.state == DownloadState.Downloading || task.state == DownloadState.Waiting) {
            return;
        }
        enqueue(task);
    }

    /** Marks the task waiting and hands it to the worker. */
    private void enqueue(final CDAlbumTask task) {
        if (worker == null) {
            return;
        }
        // Waiting is set before the run is queued because runTask proceeds only for a task still
        // in Waiting. A pause in between turns the queued run into a no-op.
        setState(task, DownloadState.Waiting);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                runTask(task);
            }
        });
    }

    @Override
    public boolean pauseTask(CDAlbumTask task) {
        // Finished tasks cannot be paused; any other task returns true, even one that is already
        // paused.
        if (task == null || task.state == DownloadState.Finished) {
            return false;
        }
        // The state changes before the cancel so that runTask, reading it after the cancelled
        // download returns, sees Paused and does not mark the task Failed.
        setState(task, DownloadState.Paused);
        synchronized (this) {
            if (task == running && request != null) {
                request.cancel();
            }
        }
        return true;
    }

    @Override
    public boolean startAllTasks(boolean forceStart) {
        boolean any = false;
        for (CDAlbumTask task : getAllTasks()) {
            // forceStart also retries Failed tasks; without it only Paused tasks restart.
            if (task.state == DownloadState.Paused || (forceStart && task.state == DownloadState.Failed)) {
                startTask(task);
                any = true;
            }
        }
        return any;
    }

    @Override
    public boolean pauseAllTasks(boolean byEvent) {
        boolean any = false;
        for (CDAlbumTask task : getAllTasks()) {
            if (task.state == DownloadState.Downloading || task.state == DownloadState.Waiting) {
                pauseTask(task);
                any = true;
            }
        }
        return any;
    }

    /** Fetches the task's pending files in turn; runs on the worker thread. */
    private void runTask(CDAlbumTask task) {
        CDAlbum album = task.getAlbum();
        synchronized (tasks) {
            // Checked under the list lock. A task paused or deleted after it was queued, or one
            // without an album, is left as it is.
            if (task.state != DownloadState.Waiting || album == null || !tasks.contains(task)) {
                return;
            }
        }
        synchronized (this) {
            running = task;
        }
        setState(task, DownloadState.Downloading);
        FileUtils.createDir(CDAlbumTask.getAlbumDir(album));
        boolean failed = false;
        // Each pass takes the first pending file. The loop ends when a pause changes the state or
        // no files remain.
        while (task.state == DownloadState.Downloading && !task.getPendingItems().isEmpty()) {
            CDAlbumTask.TaskItem item = task.getPendingItems().get(0);
            // A file already at its final path counts as done without a request.
            if (!FileUtils.isFileExists(item.path)) {
                HttpRequest http = new HttpRequest();
                synchronized (this) {
                    request = http;
                }
                // Fetching into a .tmp file and renaming it on success keeps a partial file off
                // the final path, so the exists check above never treats a cut-off download as
                // complete.
                String tmp = item.path + ".tmp";
                boolean ok = http.download(getFileUrl(album, item), tmp) && new File(tmp).renameTo(new File(item.path));
                synchronized (this) {
                    request = null;
                }
                if (!ok) {
                    FileUtils.deleteFile(tmp);
                    // A failure counts only while the task is still Downloading; after a pause,
                    // the cancelled fetch ends the loop but leaves the task Paused.
                    failed = task.state == DownloadState.Downloading;
                    break;
                }
            }
            // A file moves from pending to finished only once it is in place, and progress is
            // recomputed from the sizes after each one.
            task.getPendingItems().remove(0);
            task.getFinishedItems().add(item);
            task.progress = progressOf(task);
            notifyProgress(task);
        }
        synchronized (this) {
            running = null;
        }
        if (failed) {
            setState(task, DownloadState.Failed);
        } else if (task.state == DownloadState.Downloading && task.getPendingItems().isEmpty()) {
            // Progress is forced to 100 so that an album whose sizes total 0, for which progressOf
            // gives 0, still shows as complete.
            task.progress = 100;
            setState(task, DownloadState.Finished);
            DownloadCDHelper.saveInfo(Collections.singletonList(task));
        }
    }

    /** The address of one file of the album on the CD host. */
    private static String getFileUrl(CDAlbum album, CDAlbumTask.TaskItem item) {
        // The file parameter is the url-encoded name of the item's local file, without its folder.
        return UrlManager.cdDownloadLimitUrl + "download?aid=" + album.getAlbumId()
                + "&file=" + StringUtils.urlEncode(new File(item.path).getName());
    }

    /** Percent of the album's bytes already in place. */
    private static int progressOf(CDAlbumTask task) {
        long done = 0;
        long total = 0;
        for (CDAlbumTask.TaskItem item : task.getFinishedItems()) {
            done += item.size;
            total += item.size;
        }
        for (CDAlbumTask.TaskItem item : task.getPendingItems()) {
            total += item.size;
        }
        // Sizes are summed as long, so done * 100 does not overflow an int. For example, finished
        // sizes of 30 and pending sizes of 70 give 30 * 100 / 100 = 30, and a total of 0 or less
        // gives 0.
        return total <= 0 ? 0 : (int) (done * 100 / total);
    }

    private void setState(final CDAlbumTask task, DownloadState state) {
        // Setting the current state again is a no-op, so observers hear only real changes.
        if (task.state == state) {
            return;
        }
        task.state = state;
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DOWNLOAD_CD,
                new ObserverCenter.ObserverCallback<IDownloadObserver>() {
                    @Override
                    public void call() {
                        ob.IDownloadObserver_OnStateChanged(task);
                    }
                });
    }

    private void notifyProgress(final CDAlbumTask task) {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DOWNLOAD_CD,
                new ObserverCenter.ObserverCallback<IDownloadObserver>() {
                    @Override
                    public void call() {
                        ob.IDownloadObserver_OnProgressChanged(task);
                    }
                });
    }

    /**
     * addTask passes 1 for the one task it added.
     */
    private void notifyListChanged(final int count) {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DOWNLOAD_CD,
                new ObserverCenter.ObserverCallback<IDownloadObserver>() {
                    @Override
                    public void call() {
                        ob.IDownloadObserver_OnListChanged(count);
                    }
                });
    }
}
