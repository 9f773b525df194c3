package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDAlbumTask;

import java.util.List;

/**
 * The HiFi CD album downloads: one task per album, each fetching the disc images and cue sheets
 * into the album folder. Changes are announced on ObserverType.OBSERVER_DOWNLOAD_CD.
 */
public interface ICDDownloadMgr {

    /** Queues the album and starts it; false when a task for it exists already. */
    boolean addTask(CDAlbum album);

    /** The task of the album with this id, or null. */
    CDAlbumTask getCDAlbumTask(String albumId);

    /** A copy of the task list, oldest first. */
    List<CDAlbumTask> getAllTasks();

    int getTaskCount();

    /** Drops the task, its saved record and its files. */
    boolean deleteTask(CDAlbumTask task);

    void startTask(CDAlbumTask task);

    boolean pauseTask(CDAlbumTask task);

    /** forceStart is true for a user's request, false for a restart after an event. */
    boolean startAllTasks(boolean forceStart);

    boolean pauseAllTasks(boolean byEvent);
}
