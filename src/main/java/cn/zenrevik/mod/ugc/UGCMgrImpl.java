/*
 * Holds song and album upload tasks in two in-memory lists and uploads songs one at a time. next
 * picks the first Waiting song unless one is already in flight, and upload sends it as a multipart
 * request. The request's callbacks call finish, which clears the in-flight mark, removes a
 * successful song and calls next again, so the queue moves forward by itself. All list and state
 * changes happen under this object's lock. Album tasks are only stored, listed, paused, started
 * and deleted; no code here uploads them.
 */
package cn.zenrevik.mod.ugc;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.mod.manager.UserManager;
import app.core.mod.observer.IUGCUploadObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UGCUploadAlbumTask;
import cn.zenrevik.base.bean.UGCUploadSongTask;
import cn.zenrevik.base.bean.UGCUploadTask;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.sing.ui.fragment.gallery.upload.NameValue;
import cn.zenrevik.sing.ui.fragment.gallery.upload.UploadHelper;
import cn.zenrevik.sing.ui.fragment.gallery.upload.UploadListener;

/**
 * Keeps the queued uploads in memory, songs and albums apart, in the order they were added.
 * Songs upload one at a time, in order, to the upload server (file and details as multipart,
 * telling OBSERVER_UGC_UPLOAD_SONG how it goes); a finished song leaves the queue. A started
 * task waits for its turn, a paused one is skipped.
 */
public class UGCMgrImpl implements IUGCMgr {

    /**
     * Only song tasks are added here, which keeps the cast in next valid.
     */
    private final List<UGCUploadTask> songs = new ArrayList<UGCUploadTask>();
    private final List<UGCUploadTask> albums = new ArrayList<UGCUploadTask>();
    /** The song whose upload is in flight, even if it was paused or deleted meanwhile. */
    private UGCUploadSongTask running;

    @Override
    public void init() {
    }

    @Override
    public synchronized void release() {
        // Empties both lists; an upload already in flight still calls finish when it ends.
        songs.clear();
        albums.clear();
    }

    private List<UGCUploadTask> queue(int type) {
        // Any type other than TYPE_ALBUM means songs, so a type of 5 acts on the song list.
        return type == TYPE_ALBUM ? albums : songs;
    }

    @Override
    public synchronized void addToEnd(Music music, int type) {
        // The type argument is not read; a song always goes to the song list and may start
        // uploading at once.
        if (music != null) {
            songs.add(new UGCUploadSongTask(music));
            next();
        }
    }

    /** Starts the first waiting song when none is uploading. */
    private synchronized void next() {
        // Checked first, so a paused or deleted in-flight song still blocks a second upload until
        // finish clears it.
        if (running != null) {
            return;
        }
        UGCUploadSongTask waiting = null;
        for (UGCUploadTask task : songs) {
            // A task still marked Uploading also stops the search, even when running is null.
            if (task.state == UGCUploadState.Uploading) {
                return;
            }
            // Keeps the first Waiting task in list order, so songs start in the order they were
            // added or restarted.
            if (waiting == null && task.state == UGCUploadState.Waiting) {
                waiting = (UGCUploadSongTask) task;
            }
        }
        if (waiting != null) {
            running = waiting;
            upload(waiting);
        }
    }

    /** Sends the song's file and details to the upload server as the signed-in user. */
    private void upload(final UGCUploadSongTask task) {
        // The state is set before the request, so later scans skip this task.
        task.state = UGCUploadState.Uploading;
        tell(task, 0);
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        List<NameValue> fields = new ArrayList<NameValue>();
        fields.add(new NameValue("uid", String.valueOf(user.getUid())));
        fields.add(new NameValue("sid", String.valueOf(user.getSessionId())));
        fields.add(new NameValue("ver", AppInfo2.versionName));
        fields.add(new NameValue("src", AppInfo2.apkName));
        fields.add(new NameValue("dev", DisplayUtils.deviceId));
        fields.add(new NameValue("plat", "ar"));
        fields.add(new NameValue("musicname", task.music.name));
        fields.add(new NameValue("artist", task.music.artist));
        fields.add(new NameValue("album", task.music.album));
        fields.add(new NameValue("length", String.valueOf(task.music.duration)));
        UploadHelper.upload(UrlManager.getMusicUploadUrl(), fields, Collections.singletonList("file"),
                Collections.singletonList(new File(task.music.filePath)), new UploadListener.Callback() {
                    @Override
                    public void onProgress(final int total, final int index, final float percent, final long sent, final long all) {
                        // The callback gives a percent from 0 to 100, but the task stores a
                        // fraction: 45 becomes 0.45.
                        task.progress = percent / 100f;
                        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_UGC_UPLOAD_SONG,
                                new ObserverCenter.ObserverCallback<IUGCUploadObserver>() {
                                    @Override
                                    public void call() {
                                        ob.StartUploadMusic_OnProgess(task, index, 1, percent, sent, all);
                                    }
                                });
                    }

                    @Override
                    public void onSuccess(String response) {
                        boolean ok;
                        try {
                            // Only a JSON body with status 1 counts as success; a missing status
                            // reads as 0 and an unparsable body throws, so both fail.
                            ok = new JSONObject(response).optInt("status") == 1;
                        } catch (Exception e) {
                            ok = false;
                        }
                        finish(task, ok);
                    }

                    @Override
                    public void onFail(String message) {
                        finish(task, false);
                    }
                });
    }

    private void finish(UGCUploadSongTask task, boolean ok) {
        // The callbacks may run on another thread, so the shared state changes under the lock,
        // while observers and next run after it is released.
        synchronized (this) {
            if (running == task) {
                running = null;
            }
            // This overwrites a Paused state set during the upload, so the task ends as Finished
            // or Failed.
            task.state = ok ? UGCUploadState.Finished : UGCUploadState.Failed;
            if (ok) {
                task.progress = 1f;
                // Failed songs stay in the list, so startAllTask or startPecifyTask can set them
                // Waiting again.
                songs.remove(task);
            }
        }
        tell(task, ok ? 1 : -1);
        // Moves the queue forward after both success and failure.
        next();
    }

    /** Tells the song observers that task started (0), finished (1) or failed (-1). */
    private static void tell(final UGCUploadSongTask task, final int what) {
        // Observers are notified asynchronously, so they may see the state changes made after this
        // call.
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_UGC_UPLOAD_SONG,
                new ObserverCenter.ObserverCallback<IUGCUploadObserver>() {
                    @Override
                    public void call() {
                        if (what == 0) {
                            ob.IUGCUploadObserver_StartUploadMusic(task);
                        } else if (what > 0) {
                            ob.StartUploadMusic_FinishUploadMusic(task);
                        } else {
                            ob.StartUploadMusic_FailUploadMusic(task);
                        }
                    }
                });
    }

    @Override
    public synchronized void addToEnd(AlbumInfo album, int type) {
        // A new album task keeps the album in both of its album fields; adding it does not start
        // any upload.
        if (album != null) {
            UGCUploadAlbumTask task = new UGCUploadAlbumTask();
            task.albumInfo = album;
            task.album = album;
            albums.add(task);
        }
    }

    @Override
    public synchronized List<UGCUploadTask> getUGCUploadingList(int type) {
        // Returns a copy, so callers can walk it without the lock while the queue changes.
        return new ArrayList<UGCUploadTask>(queue(type));
    }

    @Override
    public synchronized void startAllTask(int type) {
        for (UGCUploadTask task : queue(type)) {
            // The song in flight keeps its Uploading state; every other task, including Failed
            // ones, becomes Waiting.
            if (task.state != UGCUploadState.Uploading) {
                task.state = UGCUploadState.Waiting;
            }
        }
        // For albums this still scans only the song list.
        next();
    }

    @Override
    public synchronized void pauseAllTasks(int type) {
        for (UGCUploadTask task : queue(type)) {
            // This marks the song in flight too, but its upload keeps running until finish.
            task.state = UGCUploadState.Paused;
        }
    }

    @Override
    public synchronized void deleteAllTask(int type) {
        // Does not cancel an upload in flight; running is cleared only when that upload ends.
        queue(type).clear();
    }

    @Override
    public synchronized void startPecifyTask(UGCUploadTask task) {
        // Marks the task Waiting and calls next, which starts it only if it is the first Waiting
        // song and nothing is in flight.
        if (task != null && task.state != UGCUploadState.Uploading) {
            task.state = UGCUploadState.Waiting;
            next();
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
        // Tries both lists, because the caller does not say which one holds the task.
        songs.remove(task);
        albums.remove(task);
    }
}
