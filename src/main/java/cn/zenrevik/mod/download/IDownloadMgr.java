package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * The music download queue: tasks run one at a time through the download service, and finished
 * songs move to the downloaded list.
 */
public interface IDownloadMgr {

    void init();

    void release();

    /**
     * Queues music at quality. Returns 0 when queued or upgraded, -1 if already queued at equal or
     * better quality, -2 if already downloaded, -3 for local music or before init.
     */
    int addTask(Music music, DownloadProxy.Quality quality, boolean showTips);

    boolean addTasks(List<Music> musics, DownloadProxy.Quality quality);

    /** Quality of the downloaded file of music, null when there is none. */
    DownloadProxy.Quality getDownloadingQuality(Music music);

    boolean changeDownloadPath(String path);

    void refreshDownloadState();

    /** A copy of the queue. */
    List<DownloadTask> getAllTasks();

    int getTaskCount();

    boolean deleteTask(DownloadTask task);

    boolean deleteAllTasks();

    /** forceStart is true for a user's request, false for a restart after an event. */
    boolean startAllTasks(boolean forceStart);

    void startTask(DownloadTask task, boolean forceStart);

    boolean pauseAllTasks(boolean byEvent);

    boolean pauseTask(DownloadTask task);

    /** Answer of the charge check of music: free songs may start. */
    void handleCheckResult(Music music, boolean isFree);

    void handleCheckResult(Music music, boolean isFree, DownloadProxy.Quality quality);

    void handleCheckFail(Music music);

    MusicList getFinishedList();
}
