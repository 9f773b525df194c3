package cn.zenrevik.service.remote.downloader;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.service.DownloadProxy;
import framework.core.module.message.ThreadHandler;

/**
 * The song files the player keeps: play-cache files (in the play cache folder), auto-download
 * files (in the auto-download folder) and the bitrate of every cached and downloaded song.
 * A file still being written ends with {@link #TEMP_SUFFIX}.
 */
public final class DownCacheMgr {

    /** Suffix of a file still being written. */
    public static final String TEMP_SUFFIX = ".tmp";
    /** Marks an offline (wifi) download in a file name. */
    private static final String OFFLINE_MARK = ".offline";

    private static final Map<Long, DownloadSongInfo> DOWNLOADED = new HashMap<Long, DownloadSongInfo>();
    private static final Map<Long, DownloadSongInfo> CACHED = new HashMap<Long, DownloadSongInfo>();
    private static ThreadHandler threadHandler;

    private DownCacheMgr() {
    }

    /** Starts the manager on the download thread. */
    public static synchronized void init(ThreadHandler handler) {
        threadHandler = handler;
    }

    private static boolean under(String path, int folder) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String dir = AppPathProvider.getPath(folder);
        return !TextUtils.isEmpty(dir) && path.startsWith(dir);
    }

    /** A play-cache file, finished or not. */
    public static boolean isCacheSong(String path) {
        return under(path, AppPathProvider.PLAY_CACHE) || under(path, AppPathProvider.AUTO_DOWNLOAD_CACHE);
    }

    /** A play-cache file that is complete. */
    public static boolean isFinishedCacheSong(String path) {
        return isCacheSong(path) && !path.endsWith(TEMP_SUFFIX) && new File(path).isFile();
    }

    /** A play-cache file still being written. */
    public static boolean isUnFinishedCacheSong(String path) {
        return isCacheSong(path) && path.endsWith(TEMP_SUFFIX);
    }

    /** A file of the automatic download while playing. */
    public static boolean isAutoDownCacheType(String path) {
        return under(path, AppPathProvider.AUTO_DOWNLOAD_CACHE);
    }

    /** A file of the offline (wifi) download. */
    public static boolean isOfflineCacheType(String path) {
        return isAutoDownCacheType(path) && path.contains(OFFLINE_MARK);
    }

    /** The path of the unfinished file of a song download, or null when there is none. */
    public static String getUnFinishedSong(DownloadProxy.DownType type, DownloadProxy.Quality quality, long rid) {
        String name = rid + "." + quality + (type == DownloadProxy.DownType.WIFIDOWN ? OFFLINE_MARK : "") + TEMP_SUFFIX;
        File file = new File(AppPathProvider.getPath(AppPathProvider.AUTO_DOWNLOAD_CACHE), name);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** The finished audiobook chapter file, or null. */
    public static String getFinishedIxrovik(long bookId, long rid, String ext) {
        File file = new File(AppPathProvider.getPath(AppPathProvider.PLAY_CACHE), bookId + "_" + rid + "." + ext);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** The format of a song file: its extension. */
    public static String getSongFormat(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String name = path.endsWith(TEMP_SUFFIX) ? path.substring(0, path.length() - TEMP_SUFFIX.length()) : path;
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash ? name.substring(dot + 1) : null;
    }

    public static void deleteTempFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    /** Moves a finished file to where the music is saved. */
    public static boolean moveTempFile2SavePath(String tempPath, String savePath, Music music) {
        if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(savePath)) {
            return false;
        }
        File target = new File(savePath);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        boolean moved = new File(tempPath).renameTo(target) || copyTempFile2SavePath(tempPath, savePath, music);
        if (moved && music != null) {
            music.filePath = savePath;
        }
        return moved;
    }

    /** Copies a finished file to where the music is saved, keeping the cached copy. */
    public static boolean copyTempFile2SavePath(String tempPath, String savePath, Music music) {
        if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(savePath)) {
            return false;
        }
        boolean copied = FileUtils.copyFile(tempPath, savePath, true);
        if (copied && music != null) {
            music.filePath = savePath;
        }
        return copied;
    }

    public static synchronized void saveDownloadSongBitrate(long rid, int bitrate, String path) {
        DOWNLOADED.put(rid, info(bitrate, path));
    }

    public static synchronized void saveCacheSongBitrate(long rid, int bitrate, String path) {
        CACHED.put(rid, info(bitrate, path));
    }

    public static synchronized void removeDownloadSongBitrateInfo(long rid) {
        DOWNLOADED.remove(rid);
    }

    /** The downloaded file of a song with at least that bitrate, or null. */
    public static synchronized DownloadSongInfo getDownloadSong(long rid, int minBitrate) {
        DownloadSongInfo song = DOWNLOADED.get(rid);
        if (song == null || song.bitrate < minBitrate || song.path == null || !new File(song.path).isFile()) {
            return null;
        }
        return song;
    }

    public static DownloadSongInfo getDownloadSong(Music music) {
        return music == null ? null : getDownloadSong(music.rid, 0);
    }

    private static DownloadSongInfo info(int bitrate, String path) {
        DownloadSongInfo song = new DownloadSongInfo();
        song.bitrate = bitrate;
        song.path = path;
        return song;
    }
}
