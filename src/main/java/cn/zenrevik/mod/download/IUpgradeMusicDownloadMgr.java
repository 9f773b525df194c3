package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads better-quality files for local songs, one after the other.
 */
public interface IUpgradeMusicDownloadMgr {

    void init();

    void release();

    /** Queues the songs at quality; returns whether any was queued. */
    boolean addTasks(List<Music> musics, DownloadProxy.Quality quality);

    /** Starts the queue; newTask is true for a run the user just asked for. */
    boolean startAllTasks(boolean newTask);

    /** Stops the queue; stop true also drops the remaining tasks. */
    boolean stopAllTasks(boolean stop);

    boolean haveTasks();

    ArrayList<DownloadTask> getTasks();

    int getCompleteNum();

    int getTotalTasksSize();
}
