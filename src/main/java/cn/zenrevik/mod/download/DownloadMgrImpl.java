/*
 * Queues song downloads and runs at most one at a time through the download proxy, keeping each
 * task's song in the unfinished or finished persistent list. Tasks come from addTask or addTasks,
 * or are rebuilt from the unfinished list by loadTasks during init. startNextTask scans the queue
 * in order, runs the charge and VIP checks, and passes the first eligible Waiting task to
 * startInnerTask, which makes it curTask. The delegate's start, progress and finish callbacks act
 * only on curTask, matched by task id; finish frees the slot in downloadingCount and calls
 * startNextTask again. Wifi changes and logout resume or pause tasks through the registered
 * observers.
 */
package cn.zenrevik.mod.download;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.vip.VipDownloadController;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserInfoSource;
import app.core.mod.manager.UserManager;
import app.core.mod.observers.IDownloadObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.vip.charge.MusicChargeManager;
import app.vip.charge.PayConstants;
import app.vip.dialog.VipDialogs;

import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.service.DownloadDelegate.DataSrc;

/**负责播放缓存的流程 */
public class DownloadMgrImpl implements IDownloadMgr, UserInfoSource {
    private static final String TAG = "DownloadMgrImpl";
    /**
     * Assigned in init and null before it; getDownloadedMusic looks up rids here to tell whether a
     * song is already on disk.
     */
    private MusicList finishedList; // 已过完列表
    /**
     * Holds the Music objects that queued tasks point at; loadTasks rebuilds the queue from it,
     * and the delegate reports size changes to it through MusicInfoBeModify.
     */
    private MusicList unFinishedList; // 未完成列表
    /**
     * Ordered queue scanned front to back by startNextTask, so earlier tasks start first; only a
     * successful finish or a delete removes a task, so failed and paused ones stay here.
     */
    private ArrayList<cn.zenrevik.base.bean.DownloadTask> tasks = new ArrayList<>();
    /**
     * Number of downloads handed to the proxy. It goes up after each startInnerTask call made by
     * startNextTask or handleCheckResult, and down in the finish callback and in stopInnerTask;
     * both start paths compare it to MAX_DOWNLOAD_COUNT.
     */
    private int downloadingCount = 0;
    /**
     * The one task currently given to the proxy; every delegate callback whose id differs from
     * curTask.taskId is dropped.
     */
    private cn.zenrevik.base.bean.DownloadTask curTask = null;
    /**
     * curTask can hold only one task, and delegate callbacks match only that task, so this limit
     * and curTask must stay in step.
     */
    private final static int MAX_DOWNLOAD_COUNT = 1; // 防止同时下載兩個文件

    /**
     * Lets startNextTask show the VIP prompt once per run; forced starts and addTask with showTips
     * clear it, and the automatic startAllTasks(false) sets it so no prompt appears.
     */
    private boolean hasPopup = false;
    /**
     * startAllTasks(false) skips any task whose retryCount has reached this; forced starts do not
     * look at it.
     */
    private final static int MAX_RETRY_TIMES = 3;

    /**
     * Restarts failed and event-paused tasks automatically whenever the network changes to wifi;
     * any other network change does nothing here.
     */
    private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean isAvaiable, boolean isWifi) {
            if (isWifi) {
                startAllTasks(false);
            }
        }
    };

    /**
     * Each callback re-posts its work through ObserverCenter.post and then checks the id against
     * curTask, so a stopped, deleted or replaced task cannot be updated.
     */
    private DownloadDelegate downloadDelegate = new DownloadDelegate() {
        // Set by the Start callback and read by Finish; one field for all tasks is enough because
        // only one download runs at a time.
        long startTimeMillis = 0; // 为了获取文件下载成功时速度

        @Override
        public final void DownloadDelegate_Finish(final int id, final DownloadDelegate.ErrorCode err, final String savePath) {
            ObserverCenter.getInstance().post(new ObserverCenter.Runner() {
                @Override
                public void call() {
                    // A task that was paused, deleted or restarted at a new quality has a
                    // different or missing curTask, so its late result is ignored.
                    if (curTask == null || curTask.taskId != id) {
                        return;
                    }

                    if (err == DownloadDelegate.ErrorCode.SUCCESS) {
                        // avgSpeed is fileSize divided by elapsed milliseconds, e.g. 5,000,000
                        // over 10,000 ms gives 500; an elapsed time of zero or less falls back to
                        // 1000 ms so the division never uses zero.
                        long timeMillis = System.currentTimeMillis() - startTimeMillis;
                        if (timeMillis <= 0) {
                            timeMillis = 1000l;
                        }
                        curTask.avgSpeed = (int) (curTask.music.fileSize / timeMillis);
                        curTask.music.downloadSize = curTask.music.fileSize;
                        curTask.progress = 1.0f;
                        curTask.state = DownloadState.Finished;
                        curTask.music.filePath = savePath;
                        curTask.music.fileHash = FileUtils.getFileHash(savePath);

                        // Empty artist or album fields get placeholder names before the song
                        // enters the finished list.
                        if (TextUtils.isEmpty(curTask.music.artist)) {
                            curTask.music.artist = "未知歌手";
                        }
                        if (TextUtils.isEmpty(curTask.music.album)) {
                            curTask.music.album = "未知专辑";
                        }

                        IListMgr listMgr = UserManager.getListManager();
                        listMgr.deleteMusicEx("download.unfinish", curTask.music);
                        // The value is a list index, not a rid. If the song is already in the
                        // finished list (a re-download), that entry gets the new quality, size,
                        // hash and path and is inserted again; otherwise the task's song is
                        // inserted at position 0.
                        int rid = finishedList.findRid(curTask.music.rid);
                        if (rid != -1) {
                            Music finishedMusic = finishedList.get(rid);
                            finishedMusic.downQuality = curTask.music.downQuality;
                            finishedMusic.downloadSize = curTask.music.downloadSize;
                            finishedMusic.fileHash = curTask.music.fileHash;
                            finishedMusic.filePath = curTask.music.filePath;
                            finishedMusic.resourceVersion = curTask.music.resourceVersion;
                            finishedMusic.fileSize = curTask.music.fileSize;
                            finishedMusic.localFileState = Music.LocalFileState.EXIST;
                            listMgr.insertMusic("download.finish", finishedMusic);
                        } else {
                            curTask.music.localFileState = Music.LocalFileState.EXIST;
                            listMgr.insertMusic("download.finish", curTask.music, 0);
                        }

                        // Only a successful task leaves the queue; a failed one stays with its
                        // failCode so startAllTasks can retry it.
                        tasks.remove(curTask);
                    }
                    else {
                        curTask.state = DownloadState.Failed;
                        // 1 is kept for any error code that none of the branches below match.
                        curTask.failCode = 1;

                        // These three VIP authorisation errors also show a dialog, and they get
                        // failCode 201, the same code that startNextTask sets when the VIP check
                        // refuses.
                        if (err == DownloadDelegate.ErrorCode.NO_AUTH_COST_NOT_ENOUGH_UPGRADE_VIP
                                || err == DownloadDelegate.ErrorCode.NO_AUTH_NEED_RENEW_VIP_NEXT
                                || err == DownloadDelegate.ErrorCode.NO_AUTH_NEED_RENEW_VIP_OUTTIME) {
                            VipDialogs.showDownloadErrorDialog(err, null);

                            curTask.failCode = 201;
                        }
                        else if (err == DownloadDelegate.ErrorCode.NO_NET) {
                            curTask.failCode = 10;
                        } else if (err == DownloadDelegate.ErrorCode.IO_ERROR) {
                            curTask.failCode = 205;
                        } else if (err == DownloadDelegate.ErrorCode.NO_SDCARD) {
                            curTask.failCode = 202;
                        } else if (err == DownloadDelegate.ErrorCode.NOSPACE) {
                            curTask.failCode = 203;
                        } else if (err == DownloadDelegate.ErrorCode.ONLYWIFI) {
                            curTask.failCode = 206;
                        } else if (err == DownloadDelegate.ErrorCode.ANTISTEALING_FAILED) {
                            curTask.failCode = 204;
                        }
                        else if (err == DownloadDelegate.ErrorCode.NET_ERROR) {
                            curTask.failCode = 8;
                        } else if (err == DownloadDelegate.ErrorCode.NET_CDN_ERROR) {
                            curTask.failCode = 9;
                        }
                    }
                    // The slot is freed on success and failure alike, before startNextTask checks
                    // it.
                    downloadingCount--;

                    // Notified before curTask is cleared, since the callback reads the task
                    // object.
                    notifyStateChanged(curTask);

                    // Cleared before startNextTask so that startInnerTask can assign the next
                    // task.
                    curTask = null;

                    startNextTask();
                }
            });
        }

        @Override
        public final void DownloadDelegate_Progress(final int id, final int totalLen, final int current, final float speedBps) {
            ObserverCenter.getInstance().post(new ObserverCenter.Runner() {
                @Override
                public void call() {
                    if (curTask == null || curTask.taskId != id) {
                        return;
                    }

                    // progress is current over totalLen, e.g. 3,000 of 12,000 gives 0.25; when
                    // totalLen is 0 the previous progress is kept.
                    curTask.music.downloadSize = current;
                    curTask.speed = speedBps;
                    if (totalLen != 0) {
                        curTask.progress = (float) current / (float) totalLen;
                    }
                    unFinishedList.MusicInfoBeModify(curTask.music);
                    notifyProgressChanged(curTask);
                }
            });
        }

        @Override
        public final void DownloadDelegate_Start(final int id, final String url, final String savePath, final int totalLen, final int index,
                                                 final int bitrate, DataSrc dataSrc) {
            ObserverCenter.getInstance().post(new ObserverCenter.Runner() {
                @Override
                public void call() {
                    if (curTask == null || curTask.taskId != id) {
                        return;
                    }

                    // Reset on each start so the Finish speed counts only this transfer.
                    startTimeMillis = System.currentTimeMillis(); // 为了获取文件下载成功时速度

                    curTask.music.fileSize = totalLen;
                    // downQuality comes from the bitrate the proxy reports, not from task.quality.
                    curTask.music.downQuality = DownloadProxy.Quality.bitrate2Quality(bitrate);
                    curTask.state = DownloadState.Downloading;
                    curTask.bitrate = bitrate;
                    unFinishedList.MusicInfoBeModify(curTask.music);
                    notifyStateChanged(curTask);
                }
            });

        }
    };

    /**
     * Logout pauses every task with byEvent true, so a later automatic startAllTasks(false) treats
     * them as event-paused and resumes them.
     */
    private IUserInfoMgrObserver userInfoMgrObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isDestroy, String username, int uid) {
            pauseAllTasks(true);
        }
    };

    @Override
    public final DownloadProxy.Quality getDownloadingQuality(Music music) {
        DownloadProxy.Quality ret = null;

        if (music != null && !music.isLocalMusic()) {
            Music mMusic = getDownloadedMusic(music.rid);
            if (mMusic != null) {
                ret = mMusic.downQuality;
            } else {
                if (ServiceMgr.getDownloadProxy()!= null
                        && ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(music, DownloadProxy.Quality.Q_AUTO))
                {
                    if (music.downQuality != null && music.downQuality != DownloadProxy.Quality.Q_AUTO) {
                        ret = music.downQuality;
                    }
                }
            }
        }

        return ret;
    }
    @Override
    public final int addTask(Music music, final DownloadProxy.Quality qa, boolean showTips) {
        if (music == null || music.isLocalMusic() || unFinishedList == null) {
            return -3;
        }

        long rid = music.rid;
        final int unFinishIndex = unFinishedList.findRid(rid);
        if (-1 != unFinishIndex) {
            final Music musicInFile = unFinishedList.get(unFinishIndex);
            // Quality is compared by enum ordinal, a higher ordinal counting as better: a song
            // queued at ordinal 1 and requested at ordinal 2 restarts, while a request at ordinal
            // 1 returns -1.
            if (qa.ordinal() > musicInFile.downQuality.ordinal()) {
                // When the song is the running download, its proxy task and cache are dropped and
                // it is re-added at the new quality under the same curTask, so downloadingCount
                // stays unchanged.
                if (curTask != null && curTask.music.rid == music.rid) {
                    ServiceMgr.getDownloadProxy().removeTask(curTask.taskId);
                    ServiceMgr.getDownloadProxy().deleteDownloadCache(curTask.music);
                    musicInFile.downQuality = qa;
                    musicInFile.downloadSize = 0;
                    musicInFile.fileHash = "";
                    musicInFile.fileSize = 0l;
                    curTask.taskId = ServiceMgr.getDownloadProxy().addTask(musicInFile, false, DownloadProxy.DownType.SONG, qa, downloadDelegate);
                } else {
                    // A song that is not running only loses its partial cache and restarts from
                    // zero when it is next scheduled.
                    if (musicInFile.downloadSize > 0) {
                        ServiceMgr.getDownloadProxy().deleteDownloadCache(musicInFile);
                    }
                }

                AppLogger.logToDebugFile(TAG, "替换时music obj id is: " + musicInFile.hashCode());
                // These resets apply on both branches, so the stored entry describes a fresh
                // download at the new quality.
                musicInFile.downQuality = qa;
                musicInFile.downloadSize = 0l; // 已下载长度设置为0
                musicInFile.fileHash = ""; // 重新下载文件md5置空
                musicInFile.fileSize = 0l; // 音乐大小设置为0

                cn.zenrevik.base.bean.DownloadTask task = getTask(musicInFile.rid);
                BitmapChecker.check(null != task);
                task.music = musicInFile;
                // Only the running task can be Downloading, and its proxy task was just re-added,
                // so it keeps that state; any other task goes back to Waiting.
                if (task.state != DownloadState.Downloading) {
                    task.state = DownloadState.Waiting; // 已经停止的需要把状态变为等待态
                }
                task.progress = 0f;
                task.quality = qa;

                unFinishedList.MusicInfoBeModify(musicInFile);

                startNextTask();

                //显示添加列表的tip
                saveTaskCountTip(1);
                return 0;
            }
            return -1;
        }

        // A re-download is refused only when the resourceVersion matches, the local file exists
        // and the stored quality is at least the one requested; a different version always goes on
        // to queue a new download.
        Music localHasMusic = getDownloadedMusic(music.rid);
        if (localHasMusic != null) {
            if (localHasMusic.resourceVersion == music.resourceVersion) {
                if (ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(localHasMusic, DownloadProxy.Quality.Q_AUTO)
                        && localHasMusic.downQuality.ordinal() >= qa.ordinal()) {
                    return -2;
                } else {
                    localHasMusic.downloadSize = 0l;
                }
            }
        }

        // showTips lets the VIP prompt appear again once for this add.
        if (showTips) {
            hasPopup = false;
        }

        music.downloadSize = 0l;

        cn.zenrevik.base.bean.DownloadTask task = music2Task(music, qa);
        tasks.add(task);

        // insertMusic returns the index, and the task is pointed at whatever object the list holds
        // there, so later updates reach the list's own entry.
        int ret = UserManager.getListManager().insertMusic(unFinishedList.getName(), music);

        Music m = unFinishedList.get(ret);
        task.music = m;
        // Set again on the list's object, because music2Task set them on the caller's argument.
        task.music.downQuality = qa;
        task.music.fileSize = 0l;

        // 添加下载需要检测权限的逻辑，权限检测成功才开始下载
        startNextTask();
        saveTaskCountTip(1);
        // The upload of rid, name, artist and album happens only when this config flag is true,
        // which is also its default.
        if (ConfigStore.getBoolean("appconfig", "isIndividualLogShow", true)) {
            Music download = task.music;
            if (download != null && download.rid > 0) {
                long rid1 = task.music.rid;
                String rn = task.music.name;
                String ar = task.music.artist;
                String al = task.music.album;
                LogUploader.uploadLog(FeeSettings.FeeKind.RD_DOWNLOAD_MUSIC.name(), "RID:" + rid1 + "|" + "NA"
                        + ":" + rn + "|" + "AR" + ":" + ar + "|" + "AL" + ":" + al, 0);
            }
        }
        ActivityHelper.updateDownloadNotice(App.getInstance().getApplicationContext());
        return 0;
    }

    @Override
    public final boolean addTasks(final List<Music> musicList, final DownloadProxy.Quality qa) {
        boolean ret = false;

        List<Music> needAddMusicList = new ArrayList<>();
        int addCount = 0;
        for (Music music : musicList) {
            if (music.isLocalMusic()) {
                continue;
            }

            int unFinishIndex = unFinishedList.findRid(music.rid);
            if (-1 != unFinishIndex) {
                continue;
            }

            Music localHasMusic = getDownloadedMusic(music.rid);
            if (localHasMusic != null) {
                if (localHasMusic.resourceVersion == music.resourceVersion) {
                    if (ServiceMgr.getDownloadProxy()
                            .syncCheckHasLocalFile(localHasMusic, DownloadProxy.Quality.Q_AUTO) && localHasMusic.downQuality.ordinal() >= qa.ordinal()) {
                        continue;
                    }
                }
            }

            music.downloadSize = 0l;
            cn.zenrevik.base.bean.DownloadTask task = music2Task(music, qa);

            needAddMusicList.add(music);

            tasks.add(task);
            task.music.downQuality = qa;
            task.music.fileSize = 0l;

            addCount++;

            if (ConfigStore.getBoolean("appconfig", "isIndividualLogShow", true)) {
                Music download = task.music;
                if (download != null && download.rid > 0) {
                    long rid = task.music.rid;
                    String rn = task.music.name;
                    String ar = task.music.artist;
                    String al = task.music.album;
                    LogUploader.uploadLog(FeeSettings.FeeKind.RD_DOWNLOAD_MUSIC.name(), "RID:" + rid + "|" + "NA" + ":"
                            + rn + "|" + "AR" + ":" + ar + "|" + "AL" + ":" + al, 0);
                }
            }
            ActivityHelper.updateDownloadNotice(App.getInstance().getApplicationContext());
        }

        UserManager.getListManager().insertMusic(unFinishedList.getName(), needAddMusicList);
        startNextTask();
        saveTaskCountTip(addCount);

        if (addCount > 0)
            ret = true;
        return ret;
    }

    /**
     * Adds to a running total stored in config, e.g. a stored 2 plus 3 gives 5, sets the top panel
     * flag and sends the total to download observers; release sets the total back to 0.
     */
    private void saveTaskCountTip(final int addCount) {
        String category = "download";
        String key = "download_add_count";
        int oldCount = ConfigStore.getInt(category, key, 0);
        final int newCount = oldCount + addCount;
        ConfigStore.setInt(category, key, newCount, true);
        ConfigStore.setBoolean("toppanelnew", "top_panel_new", true, true);

        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DOWNLOAD, new ObserverCenter.ObserverCallback<IDownloadObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnListChanged(newCount);
            }
        });
    }

    @Override
    public final boolean changeDownloadPath(String path) {
        return false;
    }

    @Override
    public final void init() {
        ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_APP, appObserver);

        ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);

        finishedList = UserManager.getListManager().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        unFinishedList = UserManager.getListManager().getUniqueList(ListType.LIST_DOWNLOAD_UNFINISHED);

        loadTasks();
    }

    @Override
    public void refreshDownloadState() {}

    @Override
    public final List<cn.zenrevik.base.bean.DownloadTask> getAllTasks() {
        List<cn.zenrevik.base.bean.DownloadTask> allTasks = new ArrayList<>();
        if (tasks != null) {
            allTasks.addAll(tasks);
        }
        return allTasks;
    }

    @Override
    public final boolean deleteTask(cn.zenrevik.base.bean.DownloadTask task) {
        AppLogger.logToDebugFile(TAG, "下载：deleteTask");
        stopInnerTask(task);

        tasks.remove(task);

        ServiceMgr.getDownloadProxy().deleteDownloadCache(task.music);
        UserManager.getListManager().deleteMusicEx(unFinishedList.getName(), task.music);

        startNextTask();

        return true;
    }

    @Override
    public final boolean deleteAllTasks() {
        AppLogger.logToDebugFile(TAG, "下载：deleteAllTasks");

        for (cn.zenrevik.base.bean.DownloadTask task : tasks) {
            stopInnerTask(task);

            ServiceMgr.getDownloadProxy().deleteDownloadCache(task.music);
        }
        tasks.clear();

        UserManager.getListManager().deleteMusic(unFinishedList.getName());

        return true;
    }

    @Override
    public final boolean startAllTasks(boolean forceStart) {
        AppLogger.logToDebugFile(TAG, "下载：startAllTasks");

        boolean needStartNext = false;
        // A user-forced start re-checks every task that is not downloading, Paused and Failed ones
        // included, ignoring retry counts; non-free tasks become NoFree with permissionChecked
        // cleared so startNextTask asks for permission again.
        if (forceStart) {
            hasPopup = false;

            for (cn.zenrevik.base.bean.DownloadTask task : tasks) {
                boolean needNotifyState = false;
                if (task.state != DownloadState.Downloading) {
                    if (MusicChargeManager.getInstance().isMusicFree(task.music)) {
                        task.state = DownloadState.Waiting;
                        needStartNext = true;
                        needNotifyState = true;
                    } else {
                        task.permissionChecked = false;
                        task.state = DownloadState.NoFree;
                        needNotifyState = true;
                    }
                    if (needNotifyState) {
                        notifyStateChanged(task);
                    }
                }
            }
        } else {
            // The automatic path resumes only Failed tasks and tasks paused by an event, each
            // below MAX_RETRY_TIMES, counting a retry for each. Clearing pausedByEvent on every
            // checked task means a later wifi event will not resume it again.
            hasPopup = true;

            for (cn.zenrevik.base.bean.DownloadTask task : tasks) {
                if (task.retryCount >= MAX_RETRY_TIMES) {
                    continue;
                }
                boolean needNotifyState = false;
                if (task.state == DownloadState.Failed) {
                    task.retryCount++;
                    needStartNext = true;
                    task.state = DownloadState.Waiting;
                    needNotifyState = true;
                }
                else {
                    if (task.state == DownloadState.Paused && task.pausedByEvent == 1) {
                        task.retryCount++;
                        needStartNext = true;
                        task.state = DownloadState.Waiting;
                        needNotifyState = true;
                    }
                }
                task.pausedByEvent = 0;
                if (needNotifyState) {
                    notifyStateChanged(task);
                }
            }
            needStartNext = true;
        }

        if (needStartNext) {
            startNextTask();
        }
        else {
            if (tasks.size() > 0) {
                cn.zenrevik.base.bean.DownloadTask task = tasks.get(0);
                MusicChargeManager.getInstance().checkPermission(task.music, task.quality,
                        PayConstants.OperationKind.MUSIC_CLICK_DOWNLOAD);
            }
        }

        return true;
    }

    @Override
    public final void startTask(cn.zenrevik.base.bean.DownloadTask task, boolean forceStart) {
        AppLogger.logToDebugFile(TAG, "下载：startTask");

        if (forceStart) {
            hasPopup = false;
            if (task.state == DownloadState.NoFree
                    && !MusicChargeManager.getInstance().checkPermission(task.music, task.quality,
                            PayConstants.OperationKind.MUSIC_CLICK_DOWNLOAD)) {
                return;
            }
        }

        task.state = DownloadState.Waiting;
        notifyStateChanged(task);

        startNextTask();
    }

    @Override
    public final boolean pauseAllTasks(boolean byEvent) {
        AppLogger.logToDebugFile(TAG, "下载：pauseAllTasks");

        for (cn.zenrevik.base.bean.DownloadTask task : tasks) {
            justPauseTask(task, byEvent);
        }

        return true;
    }

    @Override
    public final void release() {
        ConfigStore.setInt("download", "download_add_count", 0, false);
        ObserverCenter.getInstance().unregisterObserver(ObserverType.OBSERVER_APP, appObserver);
        ObserverCenter.getInstance().unregisterObserver(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
    }

    @Override
    public final void handleCheckResult(Music music, boolean isFree) {
        handleCheckResult(music, isFree, DownloadProxy.Quality.Q_AUTO);
    }

    @Override
    public final void handleCheckResult(Music music, boolean isFree, DownloadProxy.Quality quality) {
        cn.zenrevik.base.bean.DownloadTask task = null;
        for (cn.zenrevik.base.bean.DownloadTask curTask : tasks) {
            if (curTask.music != music) {
                continue;
            }

            task = curTask;
            break;
        }

        if (task == null) {
            return;
        }

        task.permissionChecked = true;
        // 넘어온 Quality가 Q_AUTO이 아니면 교체해준다.
        if (quality != DownloadProxy.Quality.Q_AUTO) {
            task.quality = quality;
        }

        // 当前文件时免播放的可以立即下载。否则下一个操作应该是进行扣费请求。
        if (isFree) {
            if (downloadingCount < MAX_DOWNLOAD_COUNT) {
                startInnerTask(task);

                downloadingCount++;
            } else {
                // With the slot busy, a task that is not Waiting becomes Waiting, while one that
                // is already Waiting becomes Paused.
                if (task.state != DownloadState.Waiting) {
                    task.state = DownloadState.Waiting;
                } else {
                    task.state = DownloadState.Paused;
                }
                notifyStateChanged(task);
            }

        } else {
            // permissionChecked is now true, so startNextTask skips the permission request for
            // this task and goes on to the next Waiting one.
            task.state = DownloadState.NoFree;
            notifyStateChanged(task);
            startNextTask();
        }
    }

    @Override
    public void handleCheckFail(Music music) {
        cn.zenrevik.base.bean.DownloadTask task = null;
        for (cn.zenrevik.base.bean.DownloadTask curTask : tasks) {
            if (curTask.music != music) {
                continue;
            }

            task = curTask;
            break;
        }

        if (task != null) {
            task.permissionChecked = true;
        }

        startNextTask();
    }

    @Override
    public final boolean pauseTask(cn.zenrevik.base.bean.DownloadTask task) {
        AppLogger.logToDebugFile(TAG, "下载：pauseTask");

        justPauseTask(task, false);

        startNextTask();

        return true;
    }

    /**
     * Each unfinished song becomes a Paused task, or NoFree if it is not free, with progress taken
     * from its saved sizes, e.g. 4,000 of 16,000 gives 0.25; nothing starts until the user or an
     * event does.
     */
    private void loadTasks() {
        for (Music music : unFinishedList) {
            cn.zenrevik.base.bean.DownloadTask task = music2Task(music, music.downQuality, DownloadState.Paused);
            if (task != null) {
                tasks.add(task);
            }
        }
    }

    /**
     * Callers must increment downloadingCount themselves after this returns; this method only
     * registers the task with the proxy, sets curTask and requests lyrics.
     */
    private void startInnerTask(cn.zenrevik.base.bean.DownloadTask task) {
        AppLogger.logToDebugFile(TAG, "向缓存模块发消息开始下载,当前歌曲：" + task.music.name);

        task.taskId = ServiceMgr.getDownloadProxy().addTask(task.music, task.autoDownload,
                DownloadProxy.DownType.SONG, task.quality, downloadDelegate);

        curTask = task;

        UserManager.getLyricsManager().downloadLyrics(task.music);
        curTask.state = DownloadState.Downloading;

        notifyStateChanged(curTask);
    }

    /**
     * Acts only on the running task while it is Downloading: it removes the proxy task, frees the
     * slot and clears curTask. For any other task it does nothing.
     */
    private void stopInnerTask(cn.zenrevik.base.bean.DownloadTask task) {
        if (curTask == null || task.taskId != curTask.taskId) {
            return;
        }

        if (task.state == DownloadState.Downloading) {
            AppLogger.logToDebugFile(TAG, "向缓存模块发消息停止缓存,当前歌曲：" + task.music.name);

            ServiceMgr.getDownloadProxy().removeTask(task.taskId);
            downloadingCount--;
            UserManager.getDownloadNotifier().downloadCancel(task);
            curTask = null;
        }
    }

    private final void justPauseTask(cn.zenrevik.base.bean.DownloadTask task, boolean byEvent) {
        // Failed and NoFree tasks keep their state so a pause does not hide an error or a pending
        // permission.
        if (task.state == DownloadState.Failed || task.state == DownloadState.NoFree) {
            return;
        }

        stopInnerTask(task);

        task.state = DownloadState.Paused;
        task.pausedByEvent = byEvent ? 1 : 0;

        notifyStateChanged(task);
    }

    /**
     * Starts at most one task per call and does nothing while the slot is taken.
     */
    private void startNextTask() {
        AppLogger.logToDebugFile(TAG, "开始下一个下载任务");

        if (downloadingCount >= MAX_DOWNLOAD_COUNT) {
            return;
        }

        int privilege = -1;

        boolean isErrorOccured = false;
        for (cn.zenrevik.base.bean.DownloadTask task : tasks) {
            // 如果是非免费歌曲，要把他的状态改为等待，
            // 放在这里判断，条件1为非免费歌曲，条件2为没去过权限检测
            if (task.state == DownloadState.NoFree && !task.permissionChecked) {
                boolean checkFree = MusicChargeManager.getInstance().checkPermission(task.music, task.quality,
                        PayConstants.OperationKind.MUSIC_AUTO_DOWNLOAD);
                if (checkFree) {
                    task.state = DownloadState.Waiting;
                } else {
                    return;
                }
            }

            if (task.state != DownloadState.Waiting) {
                continue;
            }

            // When the storage check fails the task becomes Failed with 203 and the scan goes on,
            // so every Waiting task reached fails in the same pass.
            if (!MineUtility.checkMusicDownSDCard()) {
                task.state = DownloadState.Failed;

                task.failCode = 203;
                task.pausedByEvent = 0;

                notifyStateChanged(task);
                continue;
            }

            // After one VIP refusal, the remaining Waiting tasks are Paused rather than each being
            // checked and refused.
            if (isErrorOccured) {
                task.state = DownloadState.Paused;
                task.pausedByEvent = 0;

                notifyStateChanged(task);
                continue;
            }

            privilege = UserManager.getVipManager().getDownloadPermission(task.quality);
            // Only a privilege of 1 starts the task; any other value shows the prompt once per
            // hasPopup cycle and fails the task with 201.
            if (privilege == 1) {
                startInnerTask(task);
                downloadingCount++;
                break;
            } else {
                if (!hasPopup) {
                    VipDownloadController.showPrompt(privilege);
                    hasPopup = true;
                }
                task.state = DownloadState.Failed;
                task.failCode = 201;
                notifyStateChanged(task);
                isErrorOccured = true;
            }
        }
    }

    /**
     * Returns the first task with this rid, or null when none is queued.
     */
    private cn.zenrevik.base.bean.DownloadTask getTask(long rid) {
        for (cn.zenrevik.base.bean.DownloadTask task : tasks) {
            if (task.music.rid == rid) {
                return task;
            }
        }

        return null;
    }

    private Music getDownloadedMusic(long rid) {
        int index = finishedList.findRid(rid);
        if (index != -1) {
            return finishedList.get(index);
        }

        return null;
    }

    private cn.zenrevik.base.bean.DownloadTask music2Task(Music m, DownloadProxy.Quality qualityType) {
        return music2Task(m, qualityType, DownloadState.Waiting);
    }

    /**
     * A song that is not free always gets NoFree whatever state is asked for. The quality is
     * written onto the song as well, and progress is downloadSize over fileSize, staying 0 when
     * fileSize is 0.
     */
    private cn.zenrevik.base.bean.DownloadTask music2Task(Music m, DownloadProxy.Quality qualityType, DownloadState state) {
        cn.zenrevik.base.bean.DownloadTask t = new cn.zenrevik.base.bean.DownloadTask();
        t.music = m;
        if (MusicChargeManager.getInstance().isMusicFree(m)) {
            t.state = state;
        } else {
            t.state = DownloadState.NoFree;
        }
        t.music.downQuality = qualityType;
        t.progress = 0f;
        t.quality = qualityType;
        if (m.fileSize != 0) {
            t.progress = (float) m.downloadSize / (float) m.fileSize;
        }
        return t;
    }

    /**
     * Observers get the progress first, then the download notifier gets the running task.
     */
    private void notifyProgressChanged(final cn.zenrevik.base.bean.DownloadTask task) {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DOWNLOAD, new ObserverCenter.ObserverCallback<IDownloadObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnProgressChanged(task);
            }
        });

        UserManager.getDownloadNotifier().downloadRunning(task);
    }

    /**
     * The notifier gets downloadFail for a Failed state and downloadCancel for every other state;
     * Finished also refreshes the finished notice.
     */
    private void notifyStateChanged(final cn.zenrevik.base.bean.DownloadTask task) {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DOWNLOAD, new ObserverCenter.ObserverCallback<IDownloadObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnStateChanged(task);
            }
        });
        if (task.state != DownloadState.Failed) {
            UserManager.getDownloadNotifier().downloadCancel(task);
        } else {
            UserManager.getDownloadNotifier().downloadFail(task);
        }

        if (task.state == DownloadState.Finished) {
            ActivityHelper.updateFinishedNotice(App.getInstance().getApplicationContext());
        }
    }

    @Override
    public final MusicList getFinishedList() {
        return finishedList;
    }

    @Override
    public int getTaskCount() {
        return tasks != null ? tasks.size() : 0;
    }
}
