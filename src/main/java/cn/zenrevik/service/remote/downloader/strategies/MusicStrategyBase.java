package cn.zenrevik.service.remote.downloader.strategies;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;

import java.io.File;

/**
 * Songs fetched for playing (play, prefetch, radio): they go to the play cache, named
 * "rid.quality.format", and their bitrate is recorded as cached.
 */
public class MusicStrategyBase implements IStrategy {
    /** Folder of the play cache, ending with a separator. */
    protected static final String SONG_CACHE_PATH = AppPathProvider.getPath(AppPathProvider.PLAY_CACHE);
    /** Formats asked of the server. */
    private static final String FORMATS = "mp3|aac|flac";

    @Override
    public String createSavePath(DownloadTask task) {
        String name = fileStem(task) + ".";
        // before the server names the format, a finished cache file of the song in any format is found
        String[] files = TextUtils.isEmpty(task.format) ? new File(SONG_CACHE_PATH).list() : null;
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].startsWith(name) && !files[i].endsWith(DownCacheMgr.TEMP_SUFFIX)) {
                return SONG_CACHE_PATH + files[i];
            }
        }
        return SONG_CACHE_PATH + name + format(task);
    }

    @Override
    public String createTempPath(DownloadTask task) {
        return createSavePath(task) + DownCacheMgr.TEMP_SUFFIX;
    }

    @Override
    public String makeUrl(DownloadTask task, String server) {
        return UrlManager.getConvertUrl2(task.music.rid, bitrateFormat(task.quality), FORMATS, server);
    }

    @Override
    public boolean onSuccess(DownloadTask task) {
        if (!TextUtils.equals(task.tempPath, task.savePath)
                && !DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath, task.music)) {
            return false;
        }
        // audiobook chapters carry no song
        if (task.music != null) {
            DownCacheMgr.saveCacheSongBitrate(task.music.rid, task.bitrate, task.savePath);
        }
        return true;
    }

    /** Lets the media library see the saved file. */
    protected void notifySystemDatabase(DownloadTask task) {
        if (TextUtils.isEmpty(task.savePath) || App.getInstance() == null) {
            return;
        }
        MediaScannerConnection.scanFile(App.getInstance().getApplicationContext(),
                new String[]{task.savePath}, null, null);
    }

    /** "rid.quality" of the task's song. */
    protected static String fileStem(DownloadTask task) {
        return task.music.rid + "." + (task.quality == null ? DownloadProxy.Quality.Q_AUTO : task.quality);
    }

    /** The task's format, "mp3" when the server named none. */
    protected static String format(DownloadTask task) {
        return TextUtils.isEmpty(task.format) ? "mp3" : task.format;
    }

    /**
     * The unfinished file of a song download in the auto-download folder. There is one per song
     * (a download at another quality starts over), named as DownCacheMgr.getUnFinishedSong looks
     * it up.
     */
    protected static String unfinishedSongPath(DownloadTask task, boolean offline) {
        return AppPathProvider.getPath(AppPathProvider.AUTO_DOWNLOAD_CACHE) + task.music.rid + "."
                + DownloadProxy.Quality.Q_LOW + (offline ? ".offline" : "") + DownCacheMgr.TEMP_SUFFIX;
    }

    /** The server's name of a quality: bitrate in kbps and format. */
    protected static String bitrateFormat(DownloadProxy.Quality quality) {
        if (quality == null) {
            return "128kmp3";
        }
        switch (quality) {
            case Q_HIGH:
                return "192kmp3";
            case Q_PERFECT:
                return "320kmp3";
            case Q_LOSSLESS:
                return "2000kflac";
            default:
                return "128kmp3";
        }
    }
}
