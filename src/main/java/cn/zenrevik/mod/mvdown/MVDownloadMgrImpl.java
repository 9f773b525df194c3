/*
 * Queues music-video downloads for tracks, runs at most one of them at a time through the download
 * proxy, and stores both the unfinished and finished lists through the MV cache database helper.
 * init loads both lists and rebuilds the in-memory task queue as paused tasks, so it has to run
 * before any other call. A new task enters the queue as Waiting. startNextTask then starts the
 * first Waiting task that passes the VIP quality check, and startInnerTask hands it to the proxy
 * and records it in the static curTask. The downloadDelegate callbacks match proxy ids against
 * curTask: they update progress, move a finished download into the finished list, and schedule the
 * next task. Every state change goes to MV download observers and the download notifier, and to a
 * broadcast for tasks added with notifyFlag 100.
 */
package cn.zenrevik.mod.mvdown;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log.AppLogger;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.ExtMvInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.mod.mvcache.MVCacheMgrImpl;
import cn.zenrevik.mod.mvcache.db.MVCacheDBHelper;
import cn.zenrevik.mod.mvcache.db.MVCacheDownloadMgrImpl;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.discover.parser.DiscoverParser;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.ui.nowplay.MvResource;
import cn.zenrevik.ui.vip.VipDownloadController;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.ConfigMgrObserver;
import cn.zenrevik.ixrovik.observer.DownloadObserver;
import app.core.mod.observers.IDownloadObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import app.core.mod.observer.adapter.ConfigMgrObserverAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.service.DownloadDelegate.ErrorCode;
import cn.zenrevik.service.DownloadDelegate.DataSrc;

public class MVDownloadMgrImpl implements IMVDownloadMgr {
    private static final String TAG = "MVDownloadMgrImpl";
    /**
     * startNextTask returns early once downloadingCount reaches this value, so no more than one
     * proxy download is started at a time.
     */
    private static final int MAX_DOWNLOAD_COUNT = 1;
    /**
     * In-memory queue kept alongside unFinishedList. getDownloadingTasks returns this list object
     * itself, so callers see entries added and removed later, including the removal of a task when
     * it finishes or is deleted.
     */
    private ArrayList<DownloadTask> tasks = new ArrayList<>();
    /**
     * Incremented in startNextTask when a task is started. Decremented in stopInnerTask, but only
     * for the current downloading task, and in the finish callback whether the download succeeded
     * or failed.
     */
    private int downloadingCount = 0;
    private MVCacheDBHelper dbHelper;
    /**
     * Both lists are loaded from dbHelper in init. finishedList is replaced by a fresh database
     * reload after some additions instead of being edited in place.
     */
    private MusicList unFinishedList;
    private MusicList finishedList;
    /**
     * Static, so every instance shares it. The proxy callbacks compare their id with curTask.id
     * and ignore events for any other id.
     */
    private static DownloadTask curTask;
    /**
     * Set on the first VIP prompt in startNextTask and not cleared after the constructor, so the
     * prompt appears at most once per instance.
     */
    private boolean hasPopup;

    /**
     * Integer states sent to other apps in the "downState" broadcast extra. They are separate from
     * the DownloadState enum, and notifyStateToOtherApp and getMVDownloadStateByMusicId translate
     * between the two.
     */
    private static int DOWNLOAD_STATE_NODOWN = 1;
    private static int DOWNLOAD_STATE_DOWNING = 2;
    private static int DOWNLOAD_STATE_PAUSE = 3;
    private static int DOWNLOAD_STATE_FAILED = 4;
    private static int DOWNLOAD_STATE_FINISHED = 5;
    private static int DOWNLOAD_STATE_NOALLOW = 6;

    public MVDownloadMgrImpl() {
        hasPopup = false;
    }

    @Override
    public void init() {
        dbHelper = MVCacheDBHelper.getInstance();
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, appObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_CONF, appConfigObserver);

        // Both lists must be loaded before buildDownloadingTasks runs, because it iterates
        // unFinishedList.
        unFinishedList = dbHelper.loadDownloadingMusics();
        finishedList = dbHelper.loadDownloadedMusics();

        buildDownloadingTasks();
    }

    /**
     * Rebuilds a task for each persisted unfinished music with its stored downQuality. The state
     * is Paused, so nothing resumes on its own after init. music2Task derives progress from the
     * saved downSize and fileSize.
     */
    private void buildDownloadingTasks() {
        if (unFinishedList == null) {
            return;
        }
        for (Music music : unFinishedList) {
            DownloadTask task = music2Task(music, music.downQuality, DownloadState.Paused);
            if (task != null) {
                tasks.add(task);
            }
        }
    }

    @Override
    public void release() {
        // Resets the added-task counter that saveTaskCountTip accumulates. It then detaches the
        // two observers attached in init.
        ConfigStore.setInt("download", "mvdownload_add_count", 0, false);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_APP, appObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_CONF, appConfigObserver);
    }

    /**
     * Matches by rid alone, whatever the quality. It returns null when the stored file no longer
     * exists, even though the entry stays in finishedList.
     */
    private Music getDownloadedMusic(long rid) {
        int index = finishedList.findRid(rid);
        if (index == -1) {
            return null;
        }
        Music music = finishedList.get(index);
        if (FileUtils.isExist(music.filePath)) {
            return music;
        }
        return null;
    }

    /**
     * Like the rid-only lookup, but the entry must also match the quality string, and the file at
     * its stored filePath must exist.
     */
    @Override
    public Music getDownloadedMusic(long rid, String mvQuality) {
        int index = finishedList.findRid(rid, mvQuality);
        if (index == -1) {
            return null;
        }
        Music music = finishedList.get(index);
        if (FileUtils.isExist(music.filePath)) {
            return music;
        }
        return null;
    }

    /**
     * Removes the entry from memory, deletes the file, deletes the database row, and then notifies
     * list observers, all in that order. Returns false and changes nothing when no entry matches.
     */
    @Override
    public boolean delDownedMusic(final Music music, final String mvQuality) {
        int index = finishedList.findRid(music.rid, mvQuality);
        if (index != -1) {
            final Music info = finishedList.get(index);
            // If the matched entry carries a different mvQuality string than the one asked for,
            // the method returns false and leaves the list, the file and the database untouched.
            if (!mvQuality.equals(info.mvQuality)) {
                return false;
            }

            ((MusicListInner) finishedList).remove(index);
            // The file is deleted at the path computed by getfinishedFilePath, not at
            // info.filePath.
            deleteFinishedMvFile(info);
            dbHelper.delDownTask(music.rid, mvQuality);
            notifyListChanged();
            return true;
        }
        return false;
    }

    @Override
    public boolean deleteTask(final DownloadTask task) {
        if (task == null) {
            return false;
        }
        AppLogger.logToDebugFile(TAG, "下载：deleteTask");

        int id = task.id;
        // This runs before the task leaves the queue. If the task is the current download, its
        // proxy task is removed and downloadingCount is decremented; any other task is left as it
        // is.
        stopInnerTask(task, false);
        tasks.remove(task);

        // Found by rid and the task music's quality. The partial file is removed only when the
        // music is still in unFinishedList.
        int index = unFinishedList.findRid(task.music.rid, task.music.mvQuality);
        if (index > -1) {
            ((MusicListInner) unFinishedList).remove(index);
            deleteUnfinishedFile(task.music);
        }

        // Compares by proxy id, because curTask may be a different object that carries the same
        // id.
        if (curTask != null && curTask.id == id) {
            curTask = null;
        }

        dbHelper.delDownTask(task.music.rid, task.music.mvQuality);

        // Deleting the running task frees the single download slot, so the next Waiting task is
        // tried here.
        startNextTask();
        notifyListChanged();
        return true;
    }

    @Override
    public void startTask(DownloadTask task) {
        // Marking the task Waiting is enough. If another download holds the slot, this task stays
        // Waiting until startNextTask is called again after that download finishes or stops.
        task.state = DownloadState.Waiting;
        notifyStateChanged(task);
        startNextTask();
    }

    /**
     * Failed tasks keep their Failed state. Other tasks become Paused, and only the current
     * downloading task gets a proxy pause call through stopInnerTask.
     */
    private void justPauseTask(DownloadTask task) {
        if (task.state != DownloadState.Failed) {
            stopInnerTask(task, true);
            task.state = DownloadState.Paused;
            notifyStateChanged(task);
        }
    }

    @Override
    public boolean pauseAllTask() {
        // startNextTask is not called here, so after this loop every task except the Failed ones
        // is Paused and none of them restarts.
        for (DownloadTask task : tasks) {
            justPauseTask(task);
        }

        return true;
    }

    @Override
    public boolean pauseTask(DownloadTask task) {
        justPauseTask(task);
        // Pausing may have freed the download slot, so the next Waiting task gets its turn.
        startNextTask();
        return true;
    }

    @Override
    public boolean startAllTask() {
        for (DownloadTask task : tasks) {
            // Only a task that is already Downloading is left alone. Paused, Failed and any other
            // state become Waiting, and startNextTask picks the first of them.
            if (task.state != DownloadState.Downloading) {
                task.state = DownloadState.Waiting;
                notifyStateChanged(task);
            }
        }

        startNextTask();
        return true;
    }

    @Override
    public List<DownloadTask> getDownloadingTasks() {
        return tasks;
    }

    @Override
    public MusicList getDownloadedList() {
        return finishedList;
    }

    @Override
    public int getDownloadingTaskCount() {
        if (tasks == null) {
            return 0;
        }
        return tasks.size();
    }

    @Override
    public int getDownloadedCount() {
        if (finishedList == null) {
            return 0;
        }
        return finishedList.size();
    }

    @Override
    public void asyncProcessOtherMVDownload(final long mvId, int downAction, String musicInfo, final String callbackAction) {
        final String partnerMusic = musicInfo;
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Runner() {
            @Override
            public void call() {
                AppLogger.logToDebugFile(TAG, "id:" + mvId + ",Action:" + downAction + ",callbackAction:" + callbackAction + ",\n\n" + partnerMusic);
                // If parsing fails, the caller gets a FAILED broadcast for the mvId it passed in.
                // Otherwise the parsed music's rid is used in every later broadcast.
                Music partnerTransMusic = Music.parse(partnerMusic);
                if (partnerTransMusic != null) {
                    final String mvQuality = partnerTransMusic.requestQuality;
                    // The requested quality comes from the parsed music's requestQuality. When it
                    // is empty, a NOALLOW state is sent and no task is created.
                    if (TextUtils.isEmpty(mvQuality)) {
                        sendStateToOtherApp(callbackAction, partnerTransMusic.rid, DOWNLOAD_STATE_NOALLOW, "画质不支持");
                        return;
                    }
                    checkAndDownload(partnerTransMusic, mvQuality, callbackAction);
                } else {
                    sendStateToOtherApp(callbackAction, mvId, DOWNLOAD_STATE_FAILED, "MV下载信息丢失");
                }
            }
        });
    }

    private void checkAndDownload(final Music music, final String downQuality, final String callbackBroadcastAction) {
        // Asks for external-storage write permission before queueing. If permission is denied, a
        // toast is shown and no broadcast goes to the calling app.
        PermissionUtils.requestPermissions(MainActivity.getInstance(), 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onSuccess(int requestCode) {
                // notifyFlag 100 makes notifyStateChanged broadcast every later state of this task
                // to callbackBroadcastAction. The immediate reply comes from addTask's result: 0
                // (new or upgraded task) or -1 (a task of the same or higher quality already
                // exists) gives DOWNING, -2 (already downloaded) gives FINISHED, and anything else
                // (for example -3 for a null music) gives FAILED.
                int state = addTask(music, downQuality, 100, callbackBroadcastAction);
                if (state == 0) {
                    sendStateToOtherApp(callbackBroadcastAction, music.rid, DOWNLOAD_STATE_DOWNING, "");
                } else if (state == -2) {
                    sendStateToOtherApp(callbackBroadcastAction, music.rid, DOWNLOAD_STATE_FINISHED, "");
                } else if (state == -1) {
                    sendStateToOtherApp(callbackBroadcastAction, music.rid, DOWNLOAD_STATE_DOWNING, "");
                } else {
                    sendStateToOtherApp(callbackBroadcastAction, music.rid, DOWNLOAD_STATE_FAILED, "");
                }
            }

            @Override
            public void onFail(int requestCode, String[] permissions, int[] deniedPermissions) {
                ToastUtils.show(R.string.permission_write_storage_fail);
            }
        }, new ActivityPermissionHost(MainActivity.getInstance()));
    }

    @Override
    public void asyncSendOtherMVDownloadState(long mvId, int downAction, String errorMsg, String callbackAction) {
        // Without a callback action there is nobody to tell. The reported state is FAILED in both
        // cases: the text of errorMsg is not forwarded, and it only decides which of the two fixed
        // messages is sent.
        if (TextUtils.isEmpty(callbackAction)) {
            return;
        }
        if (TextUtils.isEmpty(errorMsg)) {
            sendStateToOtherApp(callbackAction, mvId, DOWNLOAD_STATE_FAILED, "MV下载信息丢失");
        } else {
            sendStateToOtherApp(callbackAction, mvId, DOWNLOAD_STATE_FAILED, "未知错误");
        }
    }

    private void sendStateToOtherApp(String action, long mvId, int downState, String downMessage) {
        // The broadcast action is the caller-supplied callback action, and the extras carry the
        // mvId, the integer state, the message and a fixed cooperateName. If MainActivity has no
        // instance, the message is dropped.
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putLong("mvId", mvId);
        bundle.putInt("downState", downState);
        bundle.putString("downMessage", downMessage);
        bundle.putString("cooperateName", "musicvendor");
        intent.putExtras(bundle);
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().sendBroadcast(intent);
        }
    }

    @Override
    public int hasQualityDownedFile(Music music) {
        // Returns -1 when nothing is found. Otherwise it returns an MvResource ordinal, or 1 in
        // the special-source case below.
        if (music == null) {
            return -1;
        }
        int hasDownedBD, hasDownedSD, hasDownedHV, hasDownedSQ, hasDownedHQ;
        // For music whose source digest equals "74", only the presence of any downloaded file is
        // checked, and the result is 1 or -1 instead of an ordinal.
        if ("74".equals(DiscoverUtils.getDigest(music.source))) {
            return hasDownloadedFile(music) || (getDownloadedMusic(music.rid, "") != null) ? 1 : -1;
        }

        // Each quality is checked against finishedList and the disk, and the first hit wins in the
        // order MP4BD, MP4UL, MP4HV, MP4, MP4L. For example, if both the MP4 and the MP4L files
        // exist, the result is MvResource.MP4.ordinal().
        hasDownedBD = isDownedMVFile(music, MvResource.MP4BD.name()) ? 1 : 0;
        hasDownedSD = isDownedMVFile(music, MvResource.MP4UL.name()) ? 1 : 0;
        hasDownedHV = isDownedMVFile(music, MvResource.MP4HV.name()) ? 1 : 0;
        hasDownedSQ = isDownedMVFile(music, MvResource.MP4.name()) ? 1 : 0;
        hasDownedHQ = isDownedMVFile(music, MvResource.MP4L.name()) ? 1 : 0;
        if (hasDownedBD == 1) {
            return MvResource.MP4BD.ordinal();
        } else if (hasDownedSD == 1) {
            return MvResource.MP4UL.ordinal();
        } else if (hasDownedHV == 1) {
            return MvResource.MP4HV.ordinal();
        } else if (hasDownedSQ == 1) {
            return MvResource.MP4.ordinal();
        } else if (hasDownedHQ == 1) {
            return MvResource.MP4L.ordinal();
        }

        // Fallback for a music whose own filePath exists but has no matching finished entry: the
        // quality is read back from the file-name suffix.
        if (hasDownloadedFile(music)) {
            MvResource downloadedQuality = getDownloadQualityFromPath(music.filePath);
            if (downloadedQuality != null) {
                return downloadedQuality.ordinal();
            }
        }
        return -1;
    }

    @Override
    public int addTask(Music music, String info) {
        if (music == null || TextUtils.isEmpty(info)) {
            return -3;
        }

        String url = "";
        try {
            JSONObject jsonArray = new JSONObject(info);
            BaseQukuItem item = DiscoverParser.parserChilds(jsonArray);
            if (item instanceof ExtMvInfo) {
                ExtMvInfo extMvInfo = (ExtMvInfo) item;
                // The URL is chosen by screen width, so the same info can produce different URLs
                // on different devices.
                url = extMvInfo.getUrl(DisplayUtils.screenWidth);
            }
        } catch (JSONException e) {
            AppLogger.logToDebugFile(TAG, "addTask e = " + e.toString());
        }

        if (TextUtils.isEmpty(url)) {
            return -3;
        }

        // URL tasks are looked up with an empty quality string, since they carry no MV quality of
        // their own.
        int index = unFinishedList.findRid(music.rid, "");
        if (index == -1) {
            if (hasDownloadedFile(music) || (getDownloadedMusic(music.rid, "") != null)) {
                return -2;
            }
            // A URL task skips the VIP quality check's quality setting: task.quality is never set
            // here, and startInnerTask sends it through the proxy's file-download call.
            DownloadTask task = initUrlDownloadTask(music, url);
            tasks.add(task);

            ((MusicListInner) unFinishedList).add(music);
            // The raw info JSON is stored along with the music, so the URL can be rebuilt from the
            // persisted data after a restart.
            dbHelper.addDownloadingMusic(music, info);

            startNextTask();
            notifyListChanged();
            return 0;
        } else {
            // The rid is already queued: the existing task takes the new music, restarts from
            // progress 0, is re-persisted as downloading, and becomes eligible to run again.
            DownloadTask task = getTask(music.rid);
            BitmapChecker.check(task != null);
            if (task == null) {
                return -3;
            }
            task.music = music;
            if (task.state != DownloadState.Downloading) {
                task.state = DownloadState.Waiting;
            }
            task.progress = 0;
            dbHelper.updateDownloadedInfo(music, MVCacheDBHelper.LISTTYPE_DOWNING);

            startNextTask();
            notifyStateChanged(task);
        }
        return -3;
    }

    private DownloadTask initUrlDownloadTask(Music music, String url) {
        // The url field is what later sends this task down the file-download branch of
        // startInnerTask instead of the quality-based branch.
        BitmapChecker.checkNotNull(music);
        DownloadTask task = new DownloadTask();
        task.music = music;
        task.url = url;
        task.fileName = MVCacheDownloadMgrImpl.buildExtMvDownFileName(music);
        task.state = DownloadState.Waiting;
        return task;
    }

    @Override
    public int addTask(Music music, String mvQualityDesc, int notifyFlag, String callbackBroadcastAction) {
        if (music == null) {
            return -3;
        }

        // Any string that is not a known MvResource name, including MP4L and null, maps to
        // Q_MV_LOW.
        final DownloadProxy.Quality quality = convert2Quality(mvQualityDesc);
        if (TextUtils.isEmpty(music.mvQuality)) {
            music.mvQuality = MvResource.MP4.name();
        }

        int index = unFinishedList.findRid(music.rid, mvQualityDesc);
        if (-1 != index) { // 下载队列有相同的歌曲下载任务
            Music exist = unFinishedList.get(index);
            // Quality is compared by ordinal, and a request at the same or a lower ordinal reuses
            // the queued task. A paused copy of that task is restarted on the way out.
            if (quality.ordinal() <= exist.downQuality.ordinal()) { // 已经有相同画质下载任务在下载中，无需新下载
                DownloadTask task = getDownloadingTask(exist.rid);
                if (task != null && task.state == DownloadState.Paused) {
                    startTask(task);
                }
                return -1;
            }

            // The queued rid is the running download: its proxy task is removed and a new one is
            // added with the new quality on the same curTask object, so the download slot stays
            // taken and downloadingCount is not changed.
            if (MVDownloadMgrImpl.curTask != null && MVDownloadMgrImpl.curTask.music.rid == music.rid) {
                ServiceMgr.getDownloadProxy().removeTask(MVDownloadMgrImpl.curTask.id);
                deleteUnfinishedFile(music);
                exist.downQuality = quality;
                exist.requestQuality = music.requestQuality;
                exist.mvQuality = mvQualityDesc;
                exist.downSize = 0;
                exist.downloadInfo = "";
                exist.fileSize = 0;
                MVDownloadMgrImpl.curTask.id = ServiceMgr.getDownloadProxy().addTask(exist, false, DownloadProxy.DownType.DOWNMV, quality, downloadDelegate);
            } else if (exist.downSize > 0) {
                deleteUnfinishedFile(music);
            }

            AppLogger.logToDebugFile(TAG, "替换时music obj id is: " + exist.hashCode());
            // The queued music is reset to zero sizes and updated to the new quality. updateTask
            // then persists it and makes it Waiting unless it is already Downloading.
            exist.downQuality = quality;
            if (TextUtils.isEmpty(music.requestQuality)) {
                exist.requestQuality = mvQualityDesc;
            } else {
                exist.requestQuality = music.requestQuality;
            }
            exist.mvQuality = mvQualityDesc;
            exist.downSize = 0;
            exist.downloadInfo = "";
            exist.fileSize = 0;

            updateTask(exist, callbackBroadcastAction, notifyFlag, quality, MVCacheDBHelper.LISTTYPE_DOWNING);
        } else {
            Music downloadedMusic = null;
            // Looks for an already downloaded entry for this rid at the requested quality string.
            Music mvMusic = getDownloadedMusic(music.rid, mvQualityDesc);
            if (mvMusic != null) {
                // Entries stored with Q_AUTO have no comparable ordinal, so their quality is
                // recovered from the mvQuality string before the comparison below.
                if (mvMusic.downQuality == DownloadProxy.Quality.Q_AUTO) {
                    if (MvResource.MP4BD.name().equals(mvMusic.mvQuality)) {
                        mvMusic.downQuality = DownloadProxy.Quality.Q_MV_BD;
                    } else if (MvResource.MP4UL.name().equals(mvMusic.mvQuality)) {
                        mvMusic.downQuality = DownloadProxy.Quality.Q_MV_SD;
                    } else if (MvResource.MP4HV.name().equals(mvMusic.mvQuality)) {
                        mvMusic.downQuality = DownloadProxy.Quality.Q_MV_HD;
                    } else if (MvResource.MP4.name().equals(mvMusic.mvQuality)) {
                        mvMusic.downQuality = DownloadProxy.Quality.Q_MV_HIGH;
                    } else if (MvResource.MP4L.name().equals(mvMusic.mvQuality)) {
                        mvMusic.downQuality = DownloadProxy.Quality.Q_MV_LOW;
                    }
                }
                // When the file exists and its quality ordinal is at least the requested one,
                // nothing is downloaded. Otherwise the entry is passed to realAddTask as
                // fromDownloadedMusic, and no new downloading database row is created.
                if (hasDownloadedFile(mvMusic) && mvMusic.downQuality.ordinal() >= quality.ordinal()) {
                    return -2;
                }
                downloadedMusic = mvMusic;
                mvMusic.downSize = 0;
            }

            // The task works on music.clone(), not on the caller's object. It sets the local id to
            // 0 and puts the requested string into both requestQuality and mvQuality.
            final Music newMusic = music.clone();
            newMusic.setLocalId(0);
            newMusic.requestQuality = mvQualityDesc;
            newMusic.mvQuality = mvQualityDesc;
            final DownloadTask task = music2Task(newMusic, quality);
            task.notifyFlag = notifyFlag;
            task.callbackAction = callbackBroadcastAction;

            task.music = newMusic;
            newMusic.downQuality = quality;
            newMusic.fileSize = 0;

            final Music finalDownloadedMusic = downloadedMusic;
            // 从缓存中查找是否有目标画质的MV文件，有则直接拷贝
            final String mvCachedFile = UserManager.getMvCacheMgr().getCachedMvFile(newMusic, mvQualityDesc);
            if (!TextUtils.isEmpty(mvCachedFile)) {
                ThreadUtils.runThread(ThreadUtils.TaskType.NORMAL, new Runnable() {
                    @Override
                    public void run() {
                        // On a successful copy the task goes straight to Finished and is never
                        // added to the tasks queue or to unFinishedList.
                        String fileToPath = getfinishedFilePath(newMusic);
                        if (FileUtils.copyFile(mvCachedFile, fileToPath, true)) {
                            task.music.downSize = FileUtils.getFileSize(fileToPath);
                            task.music.fileSize = task.music.downSize;
                            task.progress = 1.0f;
                            task.state = DownloadState.Finished;
                            task.music.filePath = fileToPath;

                            int tempIndex = finishedList.findRid(task.music.rid, task.music.mvQuality);
                            if (tempIndex != -1) {
                                Music oldMusic = finishedList.get(tempIndex);
                                // The old finished file is deleted only when its computed path
                                // differs from the copy's destination, so a copy onto the same
                                // path is not deleted right after it is written.
                                if (!fileToPath.equals(getfinishedFilePath(oldMusic))) {
                                    deleteFinishedMvFile(oldMusic);
                                }
                                oldMusic.mvQuality = task.music.mvQuality;
                                oldMusic.mvIconUrl = task.music.mvIconUrl;
                                oldMusic.downQuality = task.music.downQuality;
                                oldMusic.downSize = task.music.downSize;
                                oldMusic.fileSize = task.music.fileSize;
                                oldMusic.filePath = task.music.filePath;
                                dbHelper.updateDownloadedInfo(oldMusic, MVCacheDBHelper.LISTTYPE_DOWNED);
                                finishedList = dbHelper.loadDownloadedMusics();
                            } else {
                                dbHelper.addDownedMv(task.music);
                                finishedList = dbHelper.loadDownloadedMusics();
                            }

                            AppLogger.logToDebugFile("task", task.music.name + "-->缓存转下载");
                            // Observer and list notifications are posted through the async runner
                            // instead of being called directly from the copy thread.
                            ObserverCenter.getInstance().asyncRun(new ObserverCenter.Runner() {
                                @Override
                                public void call() {
                                    notifyStateChanged(task);
                                    notifyListChanged();
                                }
                            });
                        } else {
                            // If the copy fails, the request falls back to a normal queued
                            // download.
                            realAddTask(finalDownloadedMusic, newMusic, task);
                        }
                    }
                });
            } else {
                realAddTask(downloadedMusic, newMusic, task);
            }
            // This counts every new request, including cache copies, and notifies at once with the
            // task's current state. That state is usually still Waiting, because the copy thread
            // may not have finished yet.
            saveTaskCountTip(1);
            notifyStateChanged(task);
        }

        return 0;
    }

    @Override
    public boolean changeDownloadPath(String localDownloadPath) {
        // Changing the download location is not supported: the method returns false and does
        // nothing else.
        return false;
    }

    @Override
    public int getMVDownloadStateByMusicId(long id, String mvQualityDesc) {
        // FINISHED requires a finished entry for the id whose file exists and whose downQuality
        // ordinal is at least the requested quality's ordinal.
        Music downedMusic = getDownloadedMusic(id);
        DownloadProxy.Quality quality = DownloadProxy.Quality.Q_MV_LOW;
        quality = convert2Quality(mvQualityDesc);
        if ((downedMusic != null) && (downedMusic.downQuality.ordinal() >= quality.ordinal())) {
            return DOWNLOAD_STATE_FINISHED;
        }

        // Only the first queued task with this rid counts. A queued task whose quality ordinal is
        // below the requested one is reported as NODOWN, so the caller may start a better
        // download.
        for (DownloadTask task : tasks) {
            if (id == task.music.rid) {
                if (task.music.downQuality.ordinal() < quality.ordinal()) {
                    return DOWNLOAD_STATE_NODOWN;
                }
                switch (task.state) {
                    case Downloading:
                        return DOWNLOAD_STATE_DOWNING;
                    case Finished:
                        return DOWNLOAD_STATE_FINISHED;
                    case Failed:
                        return DOWNLOAD_STATE_FAILED;
                    case Paused:
                        return DOWNLOAD_STATE_PAUSE;
                    case Waiting:
                    // Waiting and Preparing are both reported as DOWNING to callers.
                    case Preparing:
                        return DOWNLOAD_STATE_DOWNING;
                }
            }
        }
        return DOWNLOAD_STATE_NODOWN;
    }

    private DownloadTask getDownloadingTask(long rid) {
        // A rid of zero or less never matches. Otherwise the first queued task with the rid is
        // returned, whatever its quality.
        if (rid <= 0) {
            return null;
        }
        for (DownloadTask task : tasks) {
            if (task.music.rid == rid) {
                return task;
            }
        }
        return null;
    }

    public void realAddTask(Music fromDownloadedMusic,final Music newMusic,DownloadTask task){
        // Adds the task to the queue and to unFinishedList, and persists a downloading row only
        // when no earlier downloaded entry is being replaced. If the music has no icon URL, the
        // icon is fetched as well.
        tasks.add(task);
        ((MusicListInner)unFinishedList).add(newMusic);
        if (fromDownloadedMusic == null) {
            dbHelper.addDownloadingMusic(newMusic);
            if(TextUtils.isEmpty(newMusic.mvIconUrl)){
                MVCacheMgrImpl.downloadMvIconUrl(newMusic, new HttpNotifyListener() {
                    @Override
                    public void IHttpNotifyStart(HttpRequest httpRequest, int code, HttpResult httpResult) {
                    }

                    @Override
                    public void IHttpNotifyProgress(HttpRequest httpRequest, int totalLength, int currentLength, byte[] bytes, int length) {
                    }

                    @Override
                    public void IHttpNotifyFinish(HttpRequest httpRequest, HttpResult httpResult) {
                        if (!httpResult.isOk() || httpResult.data == null) {
                            return;
                        }
                        String tmp = httpResult.dataToString();
                        if (tmp == null) {
                            return;
                        }
                        // The icon path is cut out between the 9-character key "mvpic":" and the
                        // first "} in the body. For example, in {"mvpic":"a/b.jpg"} the key starts
                        // at 1, the cut runs from 10 to 17, and the result is "a/b.jpg". A key at
                        // position 0 is not accepted.
                        int index = tmp.indexOf("\"mvpic\":\"");
                        int index_bak = tmp.indexOf("\"}");
                        if (0 < index && index + 9 < index_bak && index_bak < tmp.length()) {
                            tmp = tmp.substring(index + 9, index_bak);
                            if (!TextUtils.isEmpty(tmp)) {
                                // The extracted path is expanded by buildImgBaseUrl, then stored
                                // on the music object shared with the task and saved to the
                                // downloading row.
                                newMusic.mvIconUrl = MVCacheMgrImpl.buildImgBaseUrl(tmp);
                                AppLogger.logToDebugFile("MVCache", "asyncRequestIconUrl:" + newMusic.mvIconUrl);
                                dbHelper.updateDownloadingMusicMvIconUrl(newMusic);
                            }
                        }
                    }

                    @Override
                    public void IHttpNotifyFailed(HttpRequest httpRequest, HttpResult httpResult) {
                        AppLogger.logToDebugFile("MVCache", "asyncRequestIconUrl---->IHttpNotifyFailed");
                    }
                });
            }

        }
        // Called whether or not an icon request was made, so the new task can start right away if
        // the slot is free.
        startNextTask();
    }

    @Override
    public boolean clearAllTask() {
        AppLogger.logToDebugFile(TAG, "下载：deleteAllTasks");
        // Every queued task is stopped and its partial file deleted, but stopInnerTask reaches the
        // proxy only for the current downloading task.
        for (DownloadTask task : tasks) {
            stopInnerTask(task, false);
            deleteUnfinishedFile(task.music);
        }
        curTask = null;
        tasks.clear();
        ((MusicListInner) unFinishedList).clear();
        // Memory, curTask and the database are all cleared before the single list notification.
        dbHelper.clearAllDownloading();
        notifyListChanged();
        return true;
    }

    private void updateTask(Music music, String callbackBroadcastAction, int notifyFlag, DownloadProxy.Quality quality, String listType) {
        // Finds the task by rid, replaces its music, callback and notify flag, and moves it back
        // to Waiting at progress 0 unless it is already Downloading.
        DownloadTask task = getTask(music.rid);
        BitmapChecker.check(task != null);
        task.music = music;
        task.notifyFlag = notifyFlag;
        task.callbackAction = callbackBroadcastAction;

        if (task.state != DownloadState.Downloading) {
            task.state = DownloadState.Waiting;
        }
        task.progress = 0;
        task.quality = quality;
        // Persists the updated music under the list type the caller passes, then tries to start
        // the next task.
        dbHelper.updateDownloadedInfo(music, listType);
        startNextTask();
        notifyStateChanged(task);
    }

    /**
     * Same lookup as getDownloadingTask, but without the check for a positive rid.
     */
    private DownloadTask getTask(long rid) {
        for (DownloadTask task : tasks) {
            if (task.music.rid == rid) {
                return task;
            }
        }
        return null;
    }

    private void saveTaskCountTip(int count) {
        // The counter lives in ConfigStore, so it builds up across calls until release sets it
        // back to 0. For example, a stored value of 2 plus count 1 saves 3 and sends 3 to the
        // download observers.
        final int addCount = ConfigStore.getInt("download", "mvdownload_add_count", 0) + count;
        ConfigStore.setInt("download", "mvdownload_add_count", addCount, false);
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DOWNLOAD, new ObserverCenter.ObserverCallback<DownloadObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnListChanged(addCount);
            }
        });
        notifyListChanged();
    }

    private void notifyStateChanged(final DownloadTask task) {
        // A task with notifyFlag 100 also broadcasts its state to its callback action.
        if (task.notifyFlag == 100) {
            notifyStateToOtherApp(task);
        }
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_MVDOWNLOAD, new ObserverCenter.ObserverCallback<IDownloadObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnStateChanged(task);
            }
        });
        // type is set to 3 before the notifier call. Every state except Failed goes to
        // downloadCancel, and Failed goes to downloadFail.
        task.type = 3;
        if (task.state != DownloadState.Failed) {
            UserManager.getDownloadNotifier().downloadCancel(task);
        } else {
            UserManager.getDownloadNotifier().downloadFail(task);
        }
    }

    private void notifyStateToOtherApp(DownloadTask task) {
        String callbackBroadcastAction = task.callbackAction;
        if (TextUtils.isEmpty(callbackBroadcastAction)) {
            return;
        }
        // Any state not listed in the switch is reported as NODOWN with an empty message.
        int downState = DOWNLOAD_STATE_NODOWN;
        String downMessage = "";
        switch (task.state) {
            case Failed:
                downState = DOWNLOAD_STATE_FAILED;
                downMessage = "下载失败";
                break;
            case Downloading:
                downState = DOWNLOAD_STATE_DOWNING;
                break;
            case Preparing:
                downState = DOWNLOAD_STATE_DOWNING;
                downMessage = "下载开始";
                break;
            case Waiting:
                downState = DOWNLOAD_STATE_DOWNING;
                break;
            case Paused:
                downState = DOWNLOAD_STATE_PAUSE;
                break;
            case Finished:
                downState = DOWNLOAD_STATE_FINISHED;
                downMessage = "下载完成";
                break;
        }
        AppLogger.logToDebugFile("MVDown", "send to " + callbackBroadcastAction + " -->state:" + downState + ":" + downMessage);
        sendStateToOtherApp(callbackBroadcastAction, task.music.rid, downState, downMessage);
    }

    @Override
    public String getMvDownloadedFilePath(Music music, String targetQuality) {
        // An empty target quality always gives null.
        if (TextUtils.isEmpty(targetQuality)) {
            return null;
        }
        String downloadedPath = "";
        // The entry is found by the music's own mvQuality. It is accepted only if the quality
        // string derived from the entry equals targetQuality and its file exists.
        int index = finishedList.findRid(music.rid, music.mvQuality);
        if (index != -1) {
            Music finishedMusic = finishedList.get(index);
            if (finishedMusic.rid == music.rid && targetQuality.equals(mvQualityToStr(finishedMusic))) {
                downloadedPath = finishedMusic.filePath;
                if (FileUtils.isExist(downloadedPath)) {
                    return downloadedPath;
                }
            }
        }

        // Fallback guesses the standard path for the target quality. This sets downQuality on the
        // caller's music: for example, "MP4" becomes Q_MV_HIGH, which produces a name ending in
        // "_MP4.mp4".
        music.downQuality = convert2Quality(targetQuality);
        downloadedPath = getfinishedFilePath(music);
        if (FileUtils.isExist(downloadedPath)) {
            return downloadedPath;
        }
        return null;
    }

    @Override
    public void addDownloadMVFile(Music music, String mvQuality, String filePath) {
        // A null music, an empty quality or a missing file means nothing is recorded.
        if (music == null || TextUtils.isEmpty(mvQuality) || !FileUtils.isExist(filePath)) {
            return;
        }
        // The stored copy records the file's actual size as both fileSize and downSize, so it
        // counts as fully downloaded.
        Music saved = music.clone();
        saved.mvQuality = mvQuality;
        saved.downQuality = convert2Quality(mvQuality);
        saved.filePath = filePath;
        saved.fileSize = FileUtils.getFileSize(filePath);
        saved.downSize = saved.fileSize;
        dbHelper.addDownedMv(saved);
        finishedList = dbHelper.loadDownloadedMusics();
        notifyListChanged();
    }

    @Override
    public boolean isDownedMVFile(Music music, String targetQuality) {
        int index = finishedList.findRid(music.rid, targetQuality);
        if (index != -1) {
            Music finishedMusic = finishedList.get(index);
            // The derived quality string is used for the match. mvQualityToStr prefers downQuality
            // over mvQuality, so an entry whose two fields disagree may fail this check.
            if (finishedMusic.rid == music.rid && targetQuality.equals(mvQualityToStr(finishedMusic))) {
                if (FileUtils.isExist(finishedMusic.filePath)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isDowningMVFile(Music music, String targetQuality) {
        if (TextUtils.isEmpty(targetQuality)) {
            return false;
        }
        // Any queued task with the rid and the derived quality counts, whatever its state,
        // including Paused and Failed.
        for (DownloadTask task : tasks) {
            if (task.music.rid == music.rid && targetQuality.equals(mvQualityToStr(task.music))) {
                return true;
            }
        }
        return false;
    }

    private boolean hasDownloadedFile(Music music) {
        if (music == null) {
            return false;
        }
        // True only when the music's own filePath exists on disk. Nothing is checked against the
        // finished list.
        if (FileUtils.isExist(music.filePath)) {
            return true;
        } else {
            return false;
        }
    }

    private void notifyProgressChanged(final DownloadTask task) {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_MVDOWNLOAD, new ObserverCenter.ObserverCallback<IDownloadObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnProgressChanged(task);
            }
        });
        // The observers are notified before the null check, and the download notifier is called in
        // either case.
        if (task != null) {
            task.type = 3;
        }
        UserManager.getDownloadNotifier().downloadRunning(task);
    }

    private void notifyListChanged() {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_MVDOWNLOAD, new ObserverCenter.ObserverCallback<IDownloadObserver>() {
            @Override
            public void call() {
                // List notifications from here always send 0. Only saveTaskCountTip sends the
                // running total of added tasks.
                ob.IDownloadObserver_OnListChanged(0);
            }
        });
    }

    private void startInnerTask(DownloadTask task) {
        if (task != null && ServiceMgr.getDownloadProxy() != null) {
            // A task without a URL is downloaded by music and quality. A task with a URL is
            // downloaded as a plain file in the EXT_MV group under its prebuilt file name.
            if (TextUtils.isEmpty(task.url)) {
                task.id = ServiceMgr.getDownloadProxy().addTask(task.music, false, DownloadProxy.DownType.DOWNMV, task.quality, downloadDelegate);
            } else {
                task.id = ServiceMgr.getDownloadProxy().addTask(DownloadProxy.DownGroup.EXT_MV, task.url, task.fileName, DownloadProxy.DownType.FILE, downloadDelegate);
            }
            // The proxy id stored in task.id is what the delegate callbacks compare against
            // curTask.
            curTask = task;
            task.state = DownloadState.Downloading;
            notifyStateChanged(curTask);
        }
    }

    private DownloadTask music2Task(Music music, DownloadProxy.Quality quality) {
        // Default form used for new requests: the task starts as Waiting.
        return music2Task(music, quality, DownloadState.Waiting);
    }

    private DownloadTask music2Task(Music music, DownloadProxy.Quality quality, DownloadState state) {
        DownloadTask task = new DownloadTask();
        task.music = music;
        // Writes the quality into the music as well as into the task, so both carry the same
        // value.
        music.downQuality = quality;
        task.state = state;
        task.progress = 0;
        task.quality = quality;
        // Progress is restored from the saved sizes: for example, a downSize of 25,000,000 with a
        // fileSize of 100,000,000 gives 0.25. A fileSize of 0 leaves progress at 0 and avoids
        // dividing by zero.
        if (music.fileSize != 0) {
            task.progress = (float) music.downSize / music.fileSize;
        }

        // A music with no MV quality but with stored MV info JSON gets its URL and file name
        // rebuilt, so tasks reloaded in buildDownloadingTasks go down the file-download branch
        // again.
        if (TextUtils.isEmpty(music.mvQuality) && !TextUtils.isEmpty(music.mvInfoJson)) {
            try {
                JSONObject jsonArray = new JSONObject(music.mvInfoJson);
                BaseQukuItem item = DiscoverParser.parserChilds(jsonArray);
                if (item instanceof ExtMvInfo) {
                    ExtMvInfo extMvInfo = (ExtMvInfo) item;
                    task.url = extMvInfo.getUrl(DisplayUtils.screenWidth);
                    task.fileName = MVCacheDownloadMgrImpl.buildExtMvDownFileName(music);
                }
            } catch (JSONException e) {
                AppLogger.logToDebugFile(TAG, "music2Task e = " + e.toString());
            }
        }
        return task;
    }

    private void startNextTask() {
        AppLogger.logToDebugFile(TAG, "开始下一个下载任务");
        // The slot is taken, so nothing starts. The finish callback and the stop paths decrement
        // the count and call this method again.
        if (downloadingCount >= MAX_DOWNLOAD_COUNT) {
            return;
        }
        boolean overLimit = false;
        // The queue is scanned in order, and the first Waiting task that passes the VIP check
        // (code 1) starts and ends the scan.
        for (DownloadTask task : tasks) {
            if (task.state != DownloadState.Waiting) {
                continue;
            }
            if (overLimit) {
                task.state = DownloadState.Paused;
                notifyStateChanged(task);
            } else {
                int errorCode = UserManager.getVipMgr().checkDownloadQuality(task.quality);
                if (errorCode == 1) {
                    startInnerTask(task);
                    downloadingCount++;
                    break;
                }

                // A Waiting task that fails the check becomes Failed, and every Waiting task after
                // it becomes Paused. For example, with [Waiting (denied), Waiting, Waiting], the
                // first is Failed, the other two are Paused, and nothing starts.
                if (!hasPopup) {
                    VipDownloadController.showPrompt(errorCode);
                    hasPopup = true;
                }
                task.state = DownloadState.Failed;
                notifyStateChanged(task);
                overLimit = true;
            }
        }
    }

    private void stopInnerTask(DownloadTask task, boolean pause) {
        // Only the current proxy download in the Downloading state needs a proxy call and frees
        // the slot. Any other task is left unchanged here.
        if (curTask != null && task.id == curTask.id && task.state == DownloadState.Downloading) {
            AppLogger.logToDebugFile(TAG, "向缓存模块发消息停止缓存,当前歌曲：" + task.music.name);
            // pause true calls the proxy's pauseTask, and false calls its removeTask.
            if (pause) {
                ServiceMgr.getDownloadProxy().pauseTask(task.id);
            } else {
                ServiceMgr.getDownloadProxy().removeTask(task.id);
            }
            downloadingCount--;
            task.type = 3;
            UserManager.getDownloadNotifier().downloadCancel(task);
            curTask = null;
        }
    }

    private final AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean isConn, boolean is3G) {

        }
    };

    private final ConfigMgrObserver appConfigObserver = new ConfigMgrObserverAdapter() {
        @Override
        public void IConfigMgrObserver_ItemChanged(String setName, String key) {

        }
    };

    /**
     * Receives the proxy's events. Each callback acts only when its id matches curTask. Start and
     * Finish run through syncRun, and Progress runs through asyncRun.
     */
    private DownloadDelegate downloadDelegate = new DownloadDelegate() {
        @Override
        public void DownloadDelegate_Start(final int id, String url, String localpath, final int length, int errCode, int fileState, DataSrc src) {
            ObserverCenter.getInstance().syncRun(new ObserverCenter.Runner() {
                @Override
                public void call() {
                    if (curTask != null && curTask.id == id) {
                        // The total length reported at start becomes fileSize and is persisted, so
                        // progress can be restored after a restart.
                        curTask.music.fileSize = length;
                        curTask.state = DownloadState.Downloading;
                        dbHelper.updateDownloadedInfo(curTask.music, MVCacheDBHelper.LISTTYPE_DOWNING);
                        notifyStateChanged(curTask);
                    }
                }
            });
        }

        @Override
        public void DownloadDelegate_Progress(final int id, final int length, final int current, final float nCurSpeed) {
            ObserverCenter.getInstance().asyncRun(new ObserverCenter.Runner() {
                @Override
                public void call() {
                    if (curTask != null && curTask.id == id) {
                        curTask.music.downSize = current;
                        curTask.speed = nCurSpeed;
                        // A length of 0 leaves progress at its previous value instead of dividing
                        // by zero.
                        if (length != 0) {
                            curTask.progress = (float) current / (float) length;
                        }
                        notifyProgressChanged(curTask);
                    }
                }
            });
        }

        @Override
        public void DownloadDelegate_Finish(final int id, final ErrorCode errCode, final String path) {
            ObserverCenter.getInstance().syncRun(new ObserverCenter.Runner() {
                @Override
                public void call() {
                    if (curTask != null && curTask.id == id) {
                        if (errCode == ErrorCode.SUCCESS) {
                            curTask.music.downSize = curTask.music.fileSize;
                            curTask.progress = 1;
                            curTask.state = DownloadState.Finished;
                            curTask.music.filePath = path;

                            // The match is by rid alone, so a download at a new quality replaces
                            // the earlier finished entry for the same track. The old file is
                            // deleted before the entry's quality fields change, because its path
                            // is computed from them.
                            int index = finishedList.findRid(curTask.music.rid);
                            if (index != -1) {
                                Music oldMusic = finishedList.get(index);
                                deleteFinishedMvFile(oldMusic);
                                oldMusic.mvQuality = curTask.music.mvQuality;
                                oldMusic.mvIconUrl = curTask.music.mvIconUrl; // 更新icon
                                oldMusic.downQuality = curTask.music.downQuality; // 更新清晰度
                                oldMusic.downSize = curTask.music.downSize;
                                oldMusic.filePath = curTask.music.filePath;
                                dbHelper.updateDownloadedInfo(oldMusic, MVCacheDBHelper.LISTTYPE_DOWNED);
                            } else {
                                dbHelper.addDownedMv(curTask.music);
                                finishedList = dbHelper.loadDownloadedMusics();
                            }
                            // Observers are told before curTask is cleared, because they read this
                            // task.
                            notifyStateChanged(curTask);

                            tasks.remove(curTask);
                            if (curTask != null && curTask.music != null) {
                                ((MusicListInner) unFinishedList).remove(curTask.music);
                            }
                            curTask = null;
                            notifyListChanged();
                        } else {
                            // A failed task stays in the queue as Failed. It does not run again
                            // until it is set back to Waiting.
                            curTask.state = DownloadState.Failed;
                            notifyStateChanged(curTask);
                        }
                        downloadingCount--;

                        // The next task is scheduled asynchronously, so it starts after this
                        // callback has finished clearing curTask.
                        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Runner() {
                            @Override
                            public void call() {
                                startNextTask();
                            }
                        });
                    }
                }
            });
        }

    };

    private void deleteFinishedMvFile(Music music) {
        if (music == null) {
            return;
        }
        // The file is deleted at the path computed from the music's name and quality, which may
        // differ from music.filePath.
        String filePath = getfinishedFilePath(music);
        FileUtils.deleteFile(filePath);
    }

    private void deleteUnfinishedFile(Music music) {
        if (music == null) {
            return;
        }
        // Partial files live in a separate directory and are removed through the download cache
        // manager.
        String filePath = getUnfinishedFilePath(music);
        DownCacheMgr.deleteTempFile(filePath);
    }

    private String getfinishedFilePath(Music music) {
        // A file stored under the older rid-and-quality name takes precedence when it exists.
        // Otherwise the current naming scheme is used.
        String oldFinishedFilePath = AppPathProvider.getDirectory(26) + buildOldPath(music);
        if (FileUtils.isExist(oldFinishedFilePath)) {
            return oldFinishedFilePath;
        }
        return AppPathProvider.getDirectory(26) + buildMvFileName(music);
    }

    private String getUnfinishedFilePath(Music music) {
        return AppPathProvider.getDirectory(9) + buildMvFileName(music);
    }

    private String buildMvFileName(Music music) {
        // formatMusic runs before the name and artist are read, so the file name is built from
        // their formatted values.
        DiscoverUtils.formatMusic(music);
        String musicName = music.name;
        String artistName = music.artist;
        // The name is cut to 25 characters and the artist to 10. For example, rid 123 named "Song"
        // by "Band" at Q_MV_HIGH becomes "Song_Band_123_MP4.mp4", and an ext_mv source becomes
        // "Song_123_ext.mp4".
        if (musicName != null && musicName.length() > 25) {
            musicName = musicName.substring(0, 25);
        }
        if (artistName != null && artistName.length() > 10) {
            artistName = artistName.substring(0, 10);
        }
        if ("ext_mv".equals(music.source)) {
            return musicName + "_" + music.rid + "_ext.mp4";
        }
        String mvQuality = mvQualityToStr(music);
        return musicName + "_" + artistName + "_" + music.rid + "_" + mvQuality + ".mp4";
    }

    /**
     * The older scheme uses only the rid and the quality. For example, rid 123 at Q_MV_HIGH
     * becomes "123_MP4.mp4", and an ext_mv source becomes "123_ext_.mp4".
     */
    private String buildOldPath(Music music) {
        DiscoverUtils.formatMusic(music);
        if ("ext_mv".equals(music.source)) {
            return music.rid + "_ext_.mp4";
        }
        String mvQuality = mvQualityToStr(music);
        return music.rid + "_" + mvQuality + ".mp4";
    }

    private String mvQualityToStr(Music music) {
        // downQuality wins when it is one of the five MV qualities. Otherwise, for example with
        // Q_AUTO, the mvQuality string decides, and anything unrecognised falls back to MP4L.
        if (music.downQuality == DownloadProxy.Quality.Q_MV_HIGH) {
            return MvResource.MP4.name();
        }
        if (music.downQuality == DownloadProxy.Quality.Q_MV_LOW) {
            return MvResource.MP4L.name();
        }
        if (music.downQuality == DownloadProxy.Quality.Q_MV_HD) {
            return MvResource.MP4HV.name();
        }
        if (music.downQuality == DownloadProxy.Quality.Q_MV_SD) {
            return MvResource.MP4UL.name();
        }
        if (music.downQuality == DownloadProxy.Quality.Q_MV_BD) {
            return MvResource.MP4BD.name();
        }
        if (MvResource.MP4.name().equals(music.mvQuality)) {
            return MvResource.MP4.name();
        } else if (MvResource.MP4L.name().equals(music.mvQuality)) {
            return MvResource.MP4L.name();
        } else if (MvResource.MP4HV.name().equals(music.mvQuality)) {
            return MvResource.MP4HV.name();
        } else if (MvResource.MP4UL.name().equals(music.mvQuality)) {
            return MvResource.MP4UL.name();
        } else if (MvResource.MP4BD.name().equals(music.mvQuality)) {
            return MvResource.MP4BD.name();
        } else {
            return MvResource.MP4L.name();
        }
    }

    private DownloadProxy.Quality convert2Quality(String mvQualityDesc) {
        // Anything not matched below, including "MP4L", an unknown string or null, stays Q_MV_LOW.
        // For example, "MP4UL" gives Q_MV_SD.
        DownloadProxy.Quality quality = DownloadProxy.Quality.Q_MV_LOW;
        if (MvResource.MP4.name().equals(mvQualityDesc)) {
            quality = DownloadProxy.Quality.Q_MV_HIGH;
        } else if (MvResource.MP4HV.name().equals(mvQualityDesc)) {
            quality = DownloadProxy.Quality.Q_MV_HD;
        } else if (MvResource.MP4UL.name().equals(mvQualityDesc)) {
            quality = DownloadProxy.Quality.Q_MV_SD;
        } else if (MvResource.MP4BD.name().equals(mvQualityDesc)) {
            quality = DownloadProxy.Quality.Q_MV_BD;
        }
        return quality;
    }

    @Nullable
    private MvResource getDownloadQualityFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // The quality is the text between the last '_' and the last '.'. For example,
        // "Song_Band_123_MP4HV.mp4" gives "MP4HV" and so MvResource.MP4HV.
        final int suffixIndex = path.lastIndexOf('.');
        final int qualityIndex = path.lastIndexOf('_');

        MvResource quality = null;

        // Names without a valid suffix, such as "Song_123_ext.mp4" where "ext" is not a constant,
        // or names whose indices are out of order, throw inside this block, and the method returns
        // null.
        try {
            String mvQuality = path.substring(qualityIndex + 1, suffixIndex);
            quality = MvResource.valueOf(mvQuality);
        } catch (Exception e) {
            // 文件名中没有可识别的画质
        }

        return quality;
    }
}
