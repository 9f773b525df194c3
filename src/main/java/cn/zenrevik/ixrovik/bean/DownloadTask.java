package cn.zenrevik.ixrovik.bean;

import cn.zenrevik.ixrovik.download.DownloadFlag;
import cn.zenrevik.ixrovik.download.DownloadSource;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.ixrovik.download.StorageType;
import cn.zenrevik.mod.download.DownloadState;

/**
 * A chapter download as the older download screens show it, made from the engine's
 * {@link DownloadBean}.
 */
public class DownloadTask extends ChapterItem {

    /** The chapter id (rid) the task downloads. */
    public long taskId;

    public long bookId;

    public String name;

    public String author;

    public String announcer;

    /** Length of the chapter in seconds. */
    public int duration;

    public boolean played;

    /** The book's author and announcer were copied onto the task. */
    public boolean infoSynced;

    public DownloadState state;

    public DownloadSource source = DownloadSource.Download;

    public StorageType storageType = StorageType.Download;

    public DownloadTask() {
    }

    /** The task of an engine record. */
    public DownloadTask(DownloadBean bean) {
        taskId = bean.rid;
        chapterId = (int) bean.rid;
        bookId = bean.bookId;
        name = bean.title;
        title = bean.title;
        subTitle = bean.albumName;
        author = bean.artist;
        announcer = bean.artist;
        duration = bean.duration;
        size = bean.totalLen;
        totalSize = bean.totalLen;
        progress = bean.progress;
        super.state = bean.status;
        state = toState(bean.status);
        boolean cacheOnly = bean.dType != null && !bean.dType.hasFlag(DownloadFlag.DOWNLOAD);
        source = cacheOnly ? DownloadSource.Cache : DownloadSource.Download;
        storageType = cacheOnly ? StorageType.Cache : StorageType.Download;
    }

    /** The state of the older screens for an engine state. */
    public static DownloadState toState(DownloadState2 state) {
        if (state == null) {
            return DownloadState.WAITING;
        }
        switch (state) {
            case PREPARING:
                return DownloadState.PREPARING;
            case DOWNLODING:
                return DownloadState.DOWNLODING;
            case PAUSE:
                return DownloadState.PAUSE;
            case FAILED:
                return DownloadState.FAILED;
            case DELET:
                return DownloadState.DELET;
            case COMPLETED:
                return DownloadState.COMPLETED;
            case WAITING:
            default:
                return DownloadState.WAITING;
        }
    }

    public boolean isDownloading() {
        return state == DownloadState.DOWNLODING || state == DownloadState.PREPARING;
    }
}
