/*
 * Re-downloads songs at a higher quality, one at a time, and copies the new file's details into
 * every list that holds the song. addTasks skips songs that are local, not downloadable, or
 * already downloaded at good enough quality, queues the rest as Waiting tasks and calls
 * startNextTask. startNextTask hands the first Waiting task to the download proxy, and the proxy
 * reports back through downloadDelegate. Each Finish callback updates the counters, removes the
 * task, runs upgradeComplete when the queue is empty and starts the next task. init must run
 * before addTasks because it loads finishedList, and release detaches the network observer.
 */
package cn.zenrevik.mod.download;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.mine.fragment.LocalMusicFragment;
import cn.zenrevik.ui.mine.upgrademusic.DirType;

import app.log.AppLogger;
import app.core.mod.manager.UserInfoSource;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.UpgradeMusicObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import app.vip.dialog.VipDialogs;

import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.service.DownloadDelegate.ErrorCode;
import cn.zenrevik.service.DownloadDelegate.DataSrc;

/**
 * 升级音质开通状态下载
 */
public class UpgradeMusicDownloadMgrImpl implements IUpgradeMusicDownloadMgr, UserInfoSource {

    private static final String TAG = "UpgradeDownloadMgrImpl";

    // 同时下载的歌曲个数 1个
    private static final int MAX_DOWNLOAD_COUNT = 1;

    /**
     * Successful and failed downloads in the current batch; together with tasks.size() they give
     * the total shown to the user, and resetState zeroes them.
     */
    private int mCompleteNum, mFailNum;

    /**
     * Queued and running tasks; a task is removed once it finishes either way, so the size is the
     * work left, and getTasks hands out this live list itself.
     */
    private ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
    /**
     * Tasks handed to the proxy and not yet finished or stopped; startNextTask compares it with
     * MAX_DOWNLOAD_COUNT, so a missed decrement would stall the queue.
     */
    private int downloadingCount = 0;
    private MusicList finishedList;
    /**
     * The task that delegate callbacks are matched against by taskId; callbacks with any other id
     * are ignored, and stopInnerTask sets it to null.
     */
    private DownloadTask curTask = null;

    private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean available, boolean isWifi) {
            // Any non-wifi state, including no network, stops and clears the whole queue.
            if (!isWifi) {
                stopAllTasks(true);
            }
        }
    };

    @Override
    public final void init() {
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_APP, this.appObserver);
        // Until this runs finishedList is null, so getDownloadedMusic would throw.
        finishedList = UserManager.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
    }

    @Override
    public final void release() {
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_APP, this.appObserver);
    }

    private DownloadTask music2Task(Music music, DownloadProxy.Quality quality) {
        return music2Task(music, quality, DownloadState.Waiting);
    }

    /**
     * Looks the song up by rid in the download-finished list and returns that list's entry, or
     * null when it is absent.
     */
    private Music getDownloadedMusic(long musicId) {
        int pos = finishedList.findRid(musicId);
        if (pos != -1) {
            return finishedList.get(pos);
        }
        return null;
    }

    /**
     * Starting progress comes from bytes already fetched, e.g. downloadSize 2,000,000 of fileSize
     * 8,000,000 gives 0.25; a zero fileSize leaves progress at 0 instead of dividing by zero.
     */
    private DownloadTask music2Task(Music music, DownloadProxy.Quality quality, DownloadState state) {
        DownloadTask task = new DownloadTask();
        task.music = music;
        task.state = state;
        task.progress = 0f;
        task.quality = quality;
        if (music.fileSize != 0) {
            task.progress = (float) music.downloadSize / music.fileSize;
        }
        return task;
    }

    /**
     * The total is completed plus failed plus remaining, e.g. 3 done, 1 failed and 2 queued is
     * reported as 3 of 6; it goes both to the notification and to upgrade-music observers.
     */
    private void notifyStateChanged() {
        UserManager.getNotificationMgr().upgradeMusicProgress(mCompleteNum, mCompleteNum + mFailNum + tasks.size());

        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_UPGRADE_MUSIC, new ObserverCenter.ObserverCallback<UpgradeMusicObserver>() {
            @Override
            public void call() {
                ob.onDelegateProgress(mCompleteNum, mCompleteNum + mFailNum + tasks.size());
            }
        });
    }

    /**
     * Copies the downloaded file's details from curTask onto another list's copy of the same song,
     * so curTask must be non-null; it is only reached from updateMusicList during a successful
     * finish.
     */
    private void resetMusicInfo(Music music) {
        music.downQuality = curTask.music.downQuality;
        music.downloadSize = curTask.music.downloadSize;
        music.format = curTask.music.format;
        music.filePath = curTask.music.filePath;
        music.fileSize = curTask.music.fileSize;
        music.originalPath = curTask.music.originalPath;
        music.localFileState = Music.LocalFileState.EXIST;
    }

    // 下载任务的回调
    private DownloadDelegate downloadDelegate = new DownloadDelegate() {

        @Override
        public final void DownloadDelegate_Progress(final int id, final int totalLen, final int current, final float speed) {
            // Delegate callbacks are re-posted to the main thread, so curTask, tasks and the
            // counters are only changed there.
            ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (curTask == null) {
                        return;
                    }
                    if (curTask.taskId == id) {
                        curTask.music.downloadSize = current;
                        curTask.speed = speed;
                        // A zero totalLen leaves the previous progress in place rather than
                        // dividing by zero.
                        if (totalLen != 0) {
                            curTask.progress = (float) current / totalLen;
                        }
                    }
                }
            });
        }

        @Override
        public final void DownloadDelegate_Start(final int id, String url, String filePath, int totalLen, int recvLen, final int bitrate,
                                                 DataSrc src) {
            AppLogger.info("dbg", "DownloadDelegate_Start" + id);
            ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (curTask == null) {
                        return;
                    }
                    if (curTask.taskId == id) {
                        // The quality recorded is the one implied by the bitrate the proxy
                        // actually serves, which can differ from the quality requested in
                        // addTasks.
                        curTask.quality = DownloadProxy.Quality.bitrate2Quality(bitrate);
                        curTask.state = DownloadState.Downloading;
                        curTask.bitrate = bitrate;
                        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_UPGRADE_MUSIC, new ObserverCenter.ObserverCallback<UpgradeMusicObserver>() {
                            @Override
                            public void call() {
                                ob.onDelegateStart(mCompleteNum, mCompleteNum + mFailNum + tasks.size());
                            }
                        });
                    }
                }
            });
        }

        @Override
        public final void DownloadDelegate_Finish(final int id, final ErrorCode err, final String savefile) {
            ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (curTask == null) {
                        return;
                    }

                    if (curTask.taskId == id) {
                        if (err == ErrorCode.SUCCESS) {
                            mCompleteNum++;
                            curTask.progress = 1;
                            curTask.state = DownloadState.Finished;
                            // The first path is kept as originalPath, so after several upgrades it
                            // still points at the pre-upgrade location.
                            if (TextUtils.isEmpty(curTask.music.originalPath)) {
                                curTask.music.originalPath = curTask.music.filePath;
                            }
                            //删掉旧的
                            if (curTask.music.filePath != null
                                    && !curTask.music.filePath.equals(savefile)
                                    && curTask.music.filePath.contains(DirType.KwIxroVik
                                    .toString())) {
                                // The old file is deleted only when it differs from the new save
                                // file and its path contains the DirType.KwIxroVik name; files
                                // elsewhere are left alone.
                                FileUtils.deleteFile(curTask.music.filePath);
                            }
                            // Uses the quality set in the Start callback, and the size is read
                            // back from the saved file rather than taken from the progress data.
                            curTask.music.downQuality = curTask.quality;
                            curTask.music.fileSize = FileUtils.getFileSize(savefile);
                            curTask.music.downloadSize = curTask.music.fileSize;
                            curTask.music.filePath = savefile;
                            curTask.music.localFileState = Music.LocalFileState.EXIST;
                            curTask.music.format = FileUtils.getFileExtension(savefile);
                            if (TextUtils.isEmpty(curTask.music.artist)) {
                                curTask.music.artist = "未知歌手";
                            }
                            if (TextUtils.isEmpty(curTask.music.album)) {
                                curTask.music.album = "未知专辑";
                            }

                            // Pushes the new file details into every list that holds this song.
                            updateMusicList();
                        } else {
                            mFailNum++;
                            curTask.state = DownloadState.Failed;
                            // Errors not matched below keep failCode 1; the VIP-related errors
                            // also show a dialog before being recorded as 201.
                            curTask.failCode = 1;
                            if (err == ErrorCode.NO_AUTH_COST_NOT_ENOUGH_UPGRADE_VIP
                                    || err == ErrorCode.NO_AUTH_NEED_RENEW_VIP_NEXT
                                    || err == ErrorCode.NO_AUTH_NEED_RENEW_VIP_OUTTIME) {
                                VipDialogs.showDownloadErrorDialog(err, null);
                                curTask.failCode = 201;
                            } else if (err == ErrorCode.NO_NET) {
                                curTask.failCode = 10;
                            } else if (err == ErrorCode.IO_ERROR) {
                                curTask.failCode = 205;
                            } else if (err == ErrorCode.NO_SDCARD) {
                                curTask.failCode = 202;
                            } else if (err == ErrorCode.NOSPACE) {
                                curTask.failCode = 203;
                            } else if (err == ErrorCode.ONLYWIFI) {
                                curTask.failCode = 206;
                            } else if (err == ErrorCode.ANTISTEALING_FAILED) {
                                curTask.failCode = 204;
                            } else if (err == ErrorCode.NET_ERROR) {
                                curTask.failCode = 8;
                            }
                        }

                        // Freeing the slot and removing the task before startNextTask lets the
                        // next Waiting task start; the total stays the same because one counter
                        // rises as the queue shrinks.
                        downloadingCount--;
                        tasks.remove(curTask);
                        notifyStateChanged();
                        if (tasks.size() == 0) {
                            // upgradeComplete resets the counters, so the empty-queue check must
                            // come after notifyStateChanged has reported the final figures.
                            upgradeComplete();
                        }

                        startNextTask();
                    }
                }

            });
        }
    };

    /**
     * Starts at most one task per call, the first Waiting one in list order; nothing happens while
     * a task is running or when nothing is Waiting.
     */
    private void startNextTask() {
        AppLogger.debug(TAG, "开始下一个下载任务");
        if (downloadingCount >= MAX_DOWNLOAD_COUNT) {
            return;
        }
        for (DownloadTask t : tasks) {
            if (t.state == DownloadState.Waiting) {
                startInnerTask(t);
                downloadingCount++;
                break;
            }
        }
    }

    @Override
    public final boolean addTasks(List<Music> lists, DownloadProxy.Quality quality) {
        int needdownloadsize = 0;
        boolean result = false;
        // 判断是否已经下载
        List<Music> tempMusics = new ArrayList<Music>();
        for (Music m : lists) {
            if (m.isLocalFile()) {
                continue;
            }
            if (!m.isDownloadable()) {
                continue;
            }
            Music downloaded = getDownloadedMusic(m.rid);
            // A song is skipped only when the finished list has it, the proxy finds its local
            // file, and its stored quality's ordinal is at least the requested one's.
            if (!(null != downloaded && ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(downloaded, DownloadProxy.Quality.Q_AUTO)
                    && downloaded.downQuality.ordinal() >= quality.ordinal())) {
                DownloadProxy.Quality taskQuality = quality;
                // Songs whose best quality is not LOSSLESS are queued at Q_PERFECT instead of the
                // requested quality.
                if (m.getBestQualityInfo().quality != MusicQuality.LOSSLESS) {
                    taskQuality = DownloadProxy.Quality.Q_PERFECT;
                }

                DownloadTask task = music2Task(m, taskQuality);
                tempMusics.add(m);
                tasks.add(task);
                needdownloadsize++;
            }
        }

        startNextTask();
        if (needdownloadsize > 0) result = true;
        return result;
    }

    @Override
    public final boolean startAllTasks(boolean newTask) {
        if (newTask) {
            for (DownloadTask t : tasks) {
                if (t.state != DownloadState.Downloading) {
                    t.state = DownloadState.Waiting;
                    notifyStateChanged();
                }
            }
        }
        startNextTask();
        return true;
    }

    private void startInnerTask(DownloadTask task) {
        // The proxy's returned id is stored so that later delegate callbacks can be matched to
        // this task, and lyrics are fetched alongside the song.
        task.taskId = ServiceMgr.getDownloadProxy().addTaskFirst(task.music, task.source, DownloadProxy.DownType.SONG, task.quality, downloadDelegate);
        curTask = task;
        UserManager.getLyricsMgr().downloadLyrics(task.music);//下载歌词
        curTask.state = DownloadState.Downloading;
        notifyStateChanged();
    }

    @Override
    public boolean stopAllTasks(boolean stop) {
        for (DownloadTask t : tasks) {
            stopInnerTask(t);
            ServiceMgr.getDownloadProxy().deleteDownloadCache(t.music);
        }
        tasks.clear();
        upgradeComplete();
        return true;
    }

    private void stopInnerTask(DownloadTask task) {
        // Only the current downloading task was handed to the proxy, so Waiting tasks need no
        // proxy call and do not change downloadingCount.
        if (curTask != null && task.taskId == curTask.taskId && task.state == DownloadState.Downloading) {
            AppLogger.debug(TAG, "向缓存模块发消息停止缓存,当前歌曲：" + task.music.name);
            ServiceMgr.getDownloadProxy().removeTask(task.taskId);
            downloadingCount--;
            curTask = null;
        }
    }

    /**
     * The four fixed lists are searched by rid and then by file path, while user-created lists are
     * searched by rid only; each match gets the new file details and its list is told the entry
     * changed.
     */
    private void updateMusicList() {
        ListType[] updateLists = new ListType[]{ListType.LIST_LOCAL_ALL, ListType.LIST_RECENTLY_PLAY,
                ListType.LIST_MY_FAVORITE, ListType.LIST_DOWNLOAD_FINISHED};
        IListMgr mgr = UserManager.getListMgr();
        for (ListType t : updateLists) {
            MusicList list = mgr.getUniqueList(t);
            int pos = list.findRid(curTask.music.rid);
            Music newMusic;

            if (pos != -1) {
                newMusic = list.get(pos);
                resetMusicInfo(newMusic);
                list.MusicInfoBeModify(newMusic);
                continue;
            }

            pos = list.indexOfPath(curTask.music);
            if (pos != -1) {
                newMusic = list.get(pos);
                resetMusicInfo(newMusic);
                list.MusicInfoBeModify(newMusic);
                continue;
            }
        }

        List<MusicList> userlists = mgr.getList(ListType.LIST_USER_CREATE);
        for (MusicList list : userlists) {
            int pos = list.findRid(curTask.music.rid);
            Music newMusic;

            if (pos != -1) {
                newMusic = list.get(pos);
                resetMusicInfo(newMusic);
                list.MusicInfoBeModify(newMusic);
                continue;
            }
        }
    }

    private void upgradeComplete() {//全部升级完成
        // The completion flags and success count are written to ConfigStore only when at least one
        // song succeeded.
        UserManager.getNotificationMgr().clearNotification(67329);
        // With nothing completed only the notification is cleared and counters are reset.
        if (mCompleteNum == 0) {
            resetState();
            return;
        }
        ConfigStore.setBoolValue("upgrade", "ShowAutoDialog", false, false);

        // 如果当前是本地音乐，则不通知
        if (!(FragmentNavigator.getInstance().getTopFragment() instanceof LocalMusicFragment))
            UserManager.getNotificationMgr().upgradeMusicComplete(mCompleteNum);

        ConfigStore.setIntValue("upgrade", "successNum", mCompleteNum, false);

        // The count is copied because resetState zeroes mCompleteNum before the async observer
        // callback may run.
        final int tempNum = mCompleteNum;

        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_UPGRADE_MUSIC, new ObserverCenter.ObserverCallback<UpgradeMusicObserver>() {
            @Override
            public void call() {
                ob.onDelegateFinish(tempNum);
            }
        });
        resetState();
    }

    /**
     * Only the counters are cleared; the task list is left as it is.
     */
    private void resetState() {
        downloadingCount = 0;
        mCompleteNum = 0;
        mFailNum = 0;
    }

    @Override
    public boolean haveTasks() {
        return tasks.size() != 0;
    }

    @Override
    public ArrayList<DownloadTask> getTasks() {
        return tasks;
    }

    @Override
    public int getCompleteNum() {
        return mCompleteNum;
    }

    @Override
    public int getTotalTasksSize() {
        // Same total as the one shown in progress notifications.
        return mCompleteNum + mFailNum + tasks.size();
    }

}
