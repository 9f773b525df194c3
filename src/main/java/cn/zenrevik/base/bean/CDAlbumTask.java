package cn.zenrevik.base.bean;

import android.text.TextUtils;

import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.mod.download.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download of a CD album: for every disc its image file and cue sheet must arrive in the
 * album folder. Items move from pending to finished as their files show up.
 */
public class CDAlbumTask {

    /** One file of the album to download. */
    public static class TaskItem {
        public final String path;
        public final long size;

        public TaskItem(String path, long size) {
            this.path = path;
            this.size = size;
        }
    }

    private final CDAlbum album;
    private final List<TaskItem> pendingItems = new ArrayList<TaskItem>();
    private final List<TaskItem> finishedItems = new ArrayList<TaskItem>();

    public DownloadState state = DownloadState.Waiting;
    /** Percent, 0 to 100. */
    public int progress;
    /** The view holder that shows this task, set by the list adapter. */
    public Object holder;

    public CDAlbumTask(CDAlbum album) {
        this.album = album;
        if (album == null) {
            return;
        }
        String dir = getAlbumDir(album);
        for (CDInfo cd : album.getCDInfoList()) {
            if (!TextUtils.isEmpty(cd.getCdFileName())) {
                pendingItems.add(new TaskItem(dir + cd.getCdFileName(), cd.getCdSize()));
                // a track plays as a stretch of its disc image
                for (CDMusicInfo music : cd.getMusicList()) {
                    music.setSavePath(dir + cd.getCdFileName());
                }
            }
            if (!TextUtils.isEmpty(cd.getCueFileName())) {
                pendingItems.add(new TaskItem(dir + cd.getCueFileName(), cd.getCueSize()));
            }
        }
    }

    /** The folder the album's files go to: "&lt;name&gt;-&lt;id&gt;" in the CD download folder. */
    public static String getAlbumDir(CDAlbum album) {
        return AppPathProvider.getPath(AppPathProvider.CD) + album.getAlbumName() + "-" + album.getId() + File.separator;
    }

    public CDAlbum getAlbum() {
        return album;
    }

    /** Files still to download; the live list. */
    public List<TaskItem> getPendingItems() {
        return pendingItems;
    }

    /** Files already there; the live list. */
    public List<TaskItem> getFinishedItems() {
        return finishedItems;
    }
}
