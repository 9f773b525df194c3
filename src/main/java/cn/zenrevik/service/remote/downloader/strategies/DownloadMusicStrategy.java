/*
 * Places the songs the user downloads. createSavePath_s is static, so a path can be built without
 * a strategy instance; it reads the download folder from ConfigStore, with the music download
 * folder as default. The temp file is the song's unfinished file in the auto-download folder,
 * without the offline mark. onSuccess moves the file, records its bitrate and then lets the media
 * scanner see it.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;

import java.io.File;

/**
 * Songs the user downloads: saved as "artist - name.format" in the chosen download folder, their
 * bitrate recorded as downloaded.
 */
public class DownloadMusicStrategy extends MusicStrategyBase {

    /** The download path of the task's song. */
    public static String createSavePath_s(DownloadTask task) {
        String dir = ConfigStore.getString("download", "save_path",
                AppPathProvider.getPath(AppPathProvider.MUSIC_DOWNLOAD));
        // The configured folder may lack a trailing separator; without one the name would run into
        // the folder name.
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        // The rid stands in for a missing name, and a non-empty artist goes in front: artist "A",
        // name "B" and format "flac" give "A - B.flac".
        String name = task.music.name == null ? String.valueOf(task.music.rid) : task.music.name;
        if (task.music.artist != null && !task.music.artist.isEmpty()) {
            name = task.music.artist + " - " + name;
        }
        // characters no file system takes
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        return dir + name + "." + format(task);
    }

    @Override
    public String createSavePath(DownloadTask task) {
        return createSavePath_s(task);
    }

    @Override
    public String createTempPath(DownloadTask task) {
        return unfinishedSongPath(task, false);
    }

    @Override
    public boolean onSuccess(DownloadTask task) {
        if (!DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath, task.music)) {
            return false;
        }
        DownCacheMgr.saveDownloadSongBitrate(task.music.rid, task.bitrate, task.savePath);
        // The media library hears of the file only after the move succeeded and the bitrate was
        // recorded.
        notifySystemDatabase(task);
        return true;
    }
}
