package cn.zenrevik.mod.ugc;

import java.util.List;

import app.core.mod.manager.UserInfoSource;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UGCUploadTask;
import cn.zenrevik.base.bean.quku.AlbumInfo;

/**
 * The queue of the user's own uploads. Type 0 is songs, type 1 albums.
 */
public interface IUGCMgr extends UserInfoSource {

    int TYPE_SONG = 0;
    int TYPE_ALBUM = 1;

    /** Queues a song upload. */
    void addToEnd(Music music, int type);

    /** Queues an album upload. */
    void addToEnd(AlbumInfo album, int type);

    /** The queued uploads of a type. */
    List<UGCUploadTask> getUGCUploadingList(int type);

    void startAllTask(int type);

    void pauseAllTasks(int type);

    void deleteAllTask(int type);

    void startPecifyTask(UGCUploadTask task);

    void pausePecifyTask(UGCUploadTask task);

    void deletePecifyTask(UGCUploadTask task);
}
