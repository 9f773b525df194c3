/*
 * Names and finishes songs downloaded automatically. While downloading, a song goes to its one
 * unfinished file in the auto-download folder, without the offline mark. On success that file is
 * moved to "rid.quality.format" and its bitrate is recorded, so DownCacheMgr.getDownloadSong finds
 * it.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;

/**
 * Songs downloaded automatically over wifi: kept in the auto-download folder as
 * "rid.quality.format", their bitrate recorded as downloaded.
 */
public class AutoDownloadMusicStrategy extends MusicStrategyBase {

    @Override
    public String createSavePath(DownloadTask task) {
        return AppPathProvider.getPath(AppPathProvider.AUTO_DOWNLOAD_CACHE) + fileStem(task) + "." + format(task);
    }

    @Override
    public String createTempPath(DownloadTask task) {
        return unfinishedSongPath(task, true);
    }

    @Override
    public boolean onSuccess(DownloadTask task) {
        // A failed move returns here, so no bitrate is ever recorded for a path that holds no
        // file.
        if (!DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath, task.music)) {
            return false;
        }
        DownCacheMgr.saveDownloadSongBitrate(task.music.rid, task.bitrate, task.savePath);
        return true;
    }
}
