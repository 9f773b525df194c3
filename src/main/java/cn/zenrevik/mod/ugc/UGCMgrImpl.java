package cn.zenrevik.mod.ugc;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UGCUploadAlbumTask;
import cn.zenrevik.base.bean.UGCUploadSongTask;
import cn.zenrevik.base.bean.UGCUploadTask;
import cn.zenrevik.base.bean.quku.AlbumInfo;

/**
 * Keeps the queued uploads in memory, songs and albums apart, in the order they were added.
 * A started task is marked uploading, a paused one paused.
 */
public class UGCMgrImpl implements IUGCMgr {

    private final List<UGCUploadTask> songs = new ArrayList<UGCUploadTask>();
    private final List<UGCUploadTask> albums = new ArrayList<UGCUploadTask>();

    @Override
    public void init() {
    }

    @Override
    public synchronized void release() {
        songs.clear();
        albums.clear();
    }

    private List<UGCUploadTask> queue(int type) {
        return type == TYPE_ALBUM ? albums : songs;
    }

    @Override
    public synchronized void addToEnd(Music music, int type) {
        if (music != null) {
            songs.add(new UGCUploadSongTask(music));
        }
    }

    @Override
    public synchronized void addToEnd(AlbumInfo album, int type) {
        if (album != null) {
            UGCUploadAlbumTask task = new UGCUploadAlbumTask();
            task.albumInfo = album;
            task.album = album;
            albums.add(task);
        }
    }

    @Override
    public synchronized List<UGCUploadTask> getUGCUploadingList(int type) {
        return new ArrayList<UGCUploadTask>(queue(type));
    }

    @Override
    public synchronized void startAllTask(int type) {
        for (UGCUploadTask task : queue(type)) {
            task.state = UGCUploadState.Uploading;
        }
    }

    @Override
    public synchronized void pauseAllTasks(int type) {
        for (UGCUploadTask task : queue(type)) {
            task.state = UGCUploadState.Paused;
        }
    }

    @Override
    public synchronized void deleteAllTask(int type) {
        queue(type).clear();
    }

    @Override
    public synchronized void startPecifyTask(UGCUploadTask task) {
        if (task != null) {
            task.state = UGCUploadState.Uploading;
        }
    }

    @Override
    public synchronized void pausePecifyTask(UGCUploadTask task) {
        if (task != null) {
            task.state = UGCUploadState.Paused;
        }
    }

    @Override
    public synchronized void deletePecifyTask(UGCUploadTask task) {
        songs.remove(task);
        albums.remove(task);
    }
}
