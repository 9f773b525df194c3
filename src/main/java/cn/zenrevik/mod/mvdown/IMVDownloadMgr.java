package cn.zenrevik.mod.mvdown;

import android.net.Uri;

import java.io.File;
import java.util.List;

import app.core.mod.manager.UserInfoSource;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

/**
 * The MV download queue: MVs are downloaded one at a time in the quality asked for, and finished
 * MVs move to the downloaded list. Changes are sent on ObserverType.OBSERVER_MVDOWNLOAD.
 */
public interface IMVDownloadMgr extends UserInfoSource {

    /** Queues an outside (ext) MV described by the JSON info; 0 when queued, negative otherwise. */
    int addTask(Music music, String info);

    /**
     * Queues music in the MV quality mvQualityDesc; 0 when queued, -1 when already queued, -2
     * when already downloaded, -3 on bad arguments.
     */
    int addTask(Music music, String mvQualityDesc, int notifyFlag, String callbackBroadcastAction);

    void startTask(DownloadTask task);

    boolean pauseTask(DownloadTask task);

    boolean deleteTask(DownloadTask task);

    boolean startAllTask();

    boolean pauseAllTask();

    boolean clearAllTask();

    List<DownloadTask> getDownloadingTasks();

    int getDownloadingTaskCount();

    MusicList getDownloadedList();

    int getDownloadedCount();

    /** The downloaded MV rid in quality mvQuality, null when it is not downloaded. */
    Music getDownloadedMusic(long rid, String mvQuality);

    boolean delDownedMusic(Music music, String mvQuality);

    /** The MvResource ordinal of the best downloaded quality of music, -1 when none is. */
    int hasQualityDownedFile(Music music);

    boolean isDownedMVFile(Music music, String quality);

    boolean isDowningMVFile(Music music, String quality);

    /** Path of the downloaded file of music in quality, null when there is none. */
    String getMvDownloadedFilePath(Music music, String quality);

    /** The downloaded file of music in quality as a file uri, null when there is none. */
    default Uri getDownloadedMVFile(Music music, String quality) {
        String path = getMvDownloadedFilePath(music, quality);
        return path == null ? null : Uri.fromFile(new File(path));
    }

    /** Whether music is in the downloaded list in quality. */
    default boolean getMvDownRecord(Music music, String quality) {
        return music != null && getDownloadedMusic(music.rid, quality) != null;
    }

    /** Enters the MV file at filePath (saved from the play cache) in the downloaded list in quality. */
    void addDownloadMVFile(Music music, String quality, String filePath);

    /** Download state of MV id in quality, as sent to partner apps. */
    int getMVDownloadStateByMusicId(long id, String mvQualityDesc);

    boolean changeDownloadPath(String localDownloadPath);

    /** Handles a download request of a partner app, which is answered by broadcast. */
    void asyncProcessOtherMVDownload(long mvId, int downAction, String musicInfo, String callbackAction);

    void asyncSendOtherMVDownloadState(long mvId, int downAction, String errorMsg, String callbackAction);
}
