/*
 * Tracks which songs have a finished download or a cached copy on disk by reading and writing rid,
 * bitrate and file rows in two SQLite tables, one for downloads and one for the cache. Every
 * public lookup and write first checks App.isVipMode(). When it is false, the call goes through
 * LocalConnection's interface, and any exception becomes 0, null or a silent return. When it is
 * true, the call runs against the database that getDB opens lazily, and every read and insert
 * holds DatabaseCenter's lock until its finally block. Four of the delete helpers combine these
 * lookups with FileUtils to remove a song's file, drop its rows and reset the Music's filePath and
 * downQuality.
 */
package cn.zenrevik.service.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.connection.LocalConnection;
import cn.zenrevik.service.remote.downloader.BitrateInfo;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.DownloadSongInfo;

import app.database.DatabaseCenter;
import cn.zenrevik.core.messages.ObserverCenter;
import framework.core.module.message.ThreadHandler;

import java.util.List;

public final class DownloadHelper {
    /**
     * Opened once by getDB and shared by every call. It is never cleared, so once closed, each
     * method sees !isOpen() and returns its empty result.
     */
    private static SQLiteDatabase database;
    /**
     * bitrate is listed first so the lookups can read it with getInt(0); file is read by column
     * name.
     */
    private static final String[] pathColumn = {"bitrate", "file"};
    /**
     * An aggregate column, so a query using it returns a single row per call.
     */
    private static final String[] bitColumn = {"max(bitrate)"};

    /**
     * The per-song checks run synchronously on the caller's thread and may rewrite each Music's
     * filePath and downQuality through syncCheckHasLocalFile. Only the delegate callback is handed
     * to ObserverCenter.asyncRun, and first and lastPast are passed through to it untouched.
     */
    public static void asyncCheckHasLocalFile(final List<Music> list, final int first, final int lastPast, final DownloadProxy.ChecHaskLocalFileDelegate checHaskLocalFileDelegate) {
        for (Music music : list) {
            music.setHasLocalFile(syncCheckHasLocalFile(music, DownloadProxy.Quality.Q_AUTO));
        }
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
            @Override
            public void call() {
                checHaskLocalFileDelegate.checkHasLocalFileResult(list, first, lastPast);
            }
        });
    }

    /**
     * Reads the highest cached bitrate for rid and returns it only if it reaches minBitrate,
     * otherwise 0. Example: with rows at 128 and 320, minBitrate 192 gives 320, and minBitrate 500
     * gives 0.
     */
    public static int checkCacheSongBitrate(long rid, int minBitrate) {
        if (!App.isVipMode()) {
            try {
                return LocalConnection.getInstance().getInterface().checkCacheSongBitrate(rid, minBitrate);
            } catch (Exception e) {
                return 0;
            }
        }
        SQLiteDatabase db = getDB();
        // When the database is closed, the method reports through BitmapChecker.check(false) and
        // returns before taking the lock, so there is nothing to unlock.
        if (!db.isOpen()) {
            BitmapChecker.check(false);
            return 0;
        }
        // The outer finally releases this lock on every exit, including the early return inside
        // the loop.
        DatabaseCenter.getInstance().lockWithTag("DownCacheMgr.checkCacheSongBitrate");
        try {
            Cursor query = db.query("v3_cachepathmusicfiles", bitColumn, "rid=?", new String[]{String.valueOf(rid)}, null, null, null, null);
            try {
                // max() yields a single row, so this body runs at most once.
                while (query.moveToNext()) {
                    int bitrate = query.getInt(0);
                    if (bitrate >= minBitrate) {
                        return bitrate;
                    }
                }
                return 0;
            } finally {
                if (!query.isClosed()) {
                    query.close();
                }
            }
        } catch (Exception e) {
            BitmapChecker.checkWithThrowable(false, e);
            return 0;
        } finally {
            DatabaseCenter.getInstance().unlock();
        }
    }

    /**
     * Same as checkCacheSongBitrate but reads the download table. It returns the top downloaded
     * bitrate if it is at least minBitrate, else 0, and remote or database failures also give 0.
     */
    public static int checkDownloadSongBitrate(long rid, int minBitrate) {
        if (!App.isVipMode()) {
            try {
                return LocalConnection.getInstance().getInterface().checkDownloadSongBitrate(rid, minBitrate);
            } catch (Exception e) {
                return 0;
            }
        }
        SQLiteDatabase db = getDB();
        if (!db.isOpen()) {
            BitmapChecker.check(false);
            return 0;
        }
        DatabaseCenter.getInstance().lockWithTag("DownCacheMgr.checkDownloadSongBitrate");
        try {
            Cursor query = db.query("v3_downpathmusicfiles", bitColumn, "rid=?", new String[]{String.valueOf(rid)}, null, null, null, null);
            try {
                while (query.moveToNext()) {
                    int bitrate = query.getInt(0);
                    if (bitrate >= minBitrate) {
                        return bitrate;
                    }
                }
                return 0;
            } finally {
                if (!query.isClosed()) {
                    query.close();
                }
            }
        } catch (Exception e) {
            BitmapChecker.checkWithThrowable(false, e);
            return 0;
        } finally {
            DatabaseCenter.getInstance().unlock();
        }
    }

    /**
     * Removes the song's file only if it is an auto-download cache file. The song's own filePath
     * is checked first; if that file is missing, the highest-bitrate existing row from the
     * download table is used instead. Example: an existing filePath of another type sets deleted
     * to 0, and the Music and the table stay unchanged.
     */
    public static void deleteAutoDownloadMusic(Music music) {
        DownloadSongInfo downloadSong;
        int deleted = 1;
        if (FileUtils.isExist(music.filePath)) {
            if (DownCacheMgr.isAutoDownCacheType(music.filePath)) {
                FileUtils.deleteFile(music.filePath);
            } else {
                deleted = 0;
            }
        } else if (music.rid <= 0 || (downloadSong = getDownloadSong(music.rid, 0)) == null || !DownCacheMgr.isAutoDownCacheType(downloadSong.path)) {
            deleted = 0;
        } else {
            FileUtils.deleteFile(downloadSong.path);
        }
        // Rows are dropped and fields reset only after a matching file was deleted.
        if (deleted != 0) {
            if (music.rid > 0) {
                removeDownloadSongBitrateInfo(music.rid);
            }
            music.filePath = null;
            music.downQuality = DownloadProxy.Quality.Q_AUTO;
        }
    }

    /**
     * Removes unfinished temp files for both the SONG and WIFIDOWN download types at Q_LOW. An
     * empty result means there is nothing to delete. Tables and the Music fields are left alone.
     */
    public static void deleteDownloadCache(Music music) {
        String unFinishedSong = DownCacheMgr.getUnFinishedSong(DownloadProxy.DownType.SONG, DownloadProxy.Quality.Q_LOW, music.rid);
        if (!TextUtils.isEmpty(unFinishedSong)) {
            DownCacheMgr.deleteTempFile(unFinishedSong);
        }
        String unFinishedSong2 = DownCacheMgr.getUnFinishedSong(DownloadProxy.DownType.WIFIDOWN, DownloadProxy.Quality.Q_LOW, music.rid);
        if (!TextUtils.isEmpty(unFinishedSong2)) {
            DownCacheMgr.deleteTempFile(unFinishedSong2);
        }
    }

    /**
     * Unlike the typed delete helpers, this one performs no file-type check. The rows are removed
     * and the Music fields reset even when no file was found to delete.
     */
    public static void deleteDownloadMusic(Music music) {
        DownloadSongInfo downloadSong;
        if (FileUtils.isExist(music.filePath)) {
            FileUtils.deleteFile(music.filePath);
        } else if (music.rid > 0 && (downloadSong = getDownloadSong(music.rid, 0)) != null) {
            FileUtils.deleteFile(downloadSong.path);
        }
        if (music.rid > 0) {
            removeDownloadSongBitrateInfo(music.rid);
        }
        music.filePath = null;
        music.downQuality = DownloadProxy.Quality.Q_AUTO;
    }

    /**
     * Same flow as deleteAutoDownloadMusic, but only files that DownCacheMgr.isOfflineCacheType
     * accepts are removed.
     */
    public static void deleteOfflineMusic(Music music) {
        DownloadSongInfo downloadSong;
        int deleted = 1;
        if (FileUtils.isExist(music.filePath)) {
            if (DownCacheMgr.isOfflineCacheType(music.filePath)) {
                FileUtils.deleteFile(music.filePath);
            } else {
                deleted = 0;
            }
        } else if (music.rid <= 0 || (downloadSong = getDownloadSong(music.rid, 0)) == null || !DownCacheMgr.isOfflineCacheType(downloadSong.path)) {
            deleted = 0;
        } else {
            FileUtils.deleteFile(downloadSong.path);
        }
        if (deleted != 0) {
            if (music.rid > 0) {
                removeDownloadSongBitrateInfo(music.rid);
            }
            music.filePath = null;
            music.downQuality = DownloadProxy.Quality.Q_AUTO;
        }
    }

    /**
     * Cache-table counterpart of the typed deletes: it looks up the song with getCacheSong, tests
     * it with isCacheSong and clears its rows with removeCacheSongBitrateInfo.
     */
    public static void deleteVipCacheMusic(Music music) {
        DownloadSongInfo cacheSong;
        int deleted = 1;
        if (FileUtils.isExist(music.filePath)) {
            if (DownCacheMgr.isCacheSong(music.filePath)) {
                FileUtils.deleteFile(music.filePath);
            } else {
                deleted = 0;
            }
        } else if (music.rid <= 0 || (cacheSong = getCacheSong(music.rid, 0)) == null || !DownCacheMgr.isCacheSong(cacheSong.path)) {
            deleted = 0;
        } else {
            FileUtils.deleteFile(cacheSong.path);
        }
        if (deleted != 0) {
            if (music.rid > 0) {
                removeCacheSongBitrateInfo(music.rid);
            }
            music.filePath = null;
            music.downQuality = DownloadProxy.Quality.Q_AUTO;
        }
    }

    /**
     * Rows are scanned from the highest bitrate down, and the method returns the first one that
     * meets minBitrate and whose file still exists. Example: rows 320 (file gone) and 128 (file
     * present) give the 128 entry for minBitrate 0, and null for minBitrate 192.
     */
    public static DownloadSongInfo getCacheSong(long rid, int minBitrate) {
        if (!App.isVipMode()) {
            try {
                return LocalConnection.getInstance().getInterface().getCacheSong(rid, minBitrate);
            } catch (Exception e) {
                return null;
            }
        }
        SQLiteDatabase db = getDB();
        if (!db.isOpen()) {
            BitmapChecker.check(false);
            return null;
        }
        DatabaseCenter.getInstance().lockWithTag("DownCacheMgr.getCacheSong");
        try {
            Cursor query = db.query("v3_cachepathmusicfiles", pathColumn, "rid=?", new String[]{String.valueOf(rid)}, null, null, "bitrate desc", null);
            try {
                while (query.moveToNext()) {
                    int bitrate = query.getInt(0);
                    if (bitrate >= minBitrate) {
                        // Column 0 is bitrate because of pathColumn's order; the file column is
                        // looked up by name.
                        String string = query.getString(query.getColumnIndex("file"));
                        if (FileUtils.isExist(string)) {
                            DownloadSongInfo downloadSongInfo = new DownloadSongInfo();
                            downloadSongInfo.path = string;
                            downloadSongInfo.bitrate = bitrate;
                            return downloadSongInfo;
                        }
                    }
                }
                return null;
            } finally {
                if (!query.isClosed()) {
                    query.close();
                }
            }
        } catch (Exception e) {
            BitmapChecker.checkWithThrowable(false, e);
            return null;
        } finally {
            DatabaseCenter.getInstance().unlock();
        }
    }

    /**
     * The first call runs BitmapChecker.checkState() and stores the writable database; later calls
     * return the stored instance.
     */
    private static SQLiteDatabase getDB() {
        if (database == null) {
            BitmapChecker.checkState();
            database = DatabaseCenter.getInstance().getWritableDatabase();
        }
        return database;
    }

    /**
     * Download-table twin of getCacheSong: it returns the highest-bitrate row that is at least
     * minBitrate and whose file exists, or null.
     */
    public static DownloadSongInfo getDownloadSong(long rid, int minBitrate) {
        if (!App.isVipMode()) {
            try {
                return LocalConnection.getInstance().getInterface().getDownloadSong(rid, minBitrate);
            } catch (Exception e) {
                return null;
            }
        }
        SQLiteDatabase db = getDB();
        if (!db.isOpen()) {
            BitmapChecker.check(false);
            return null;
        }
        DatabaseCenter.getInstance().lockWithTag("DownCacheMgr.getDownloadSong");
        try {
            Cursor query = db.query("v3_downpathmusicfiles", pathColumn, "rid=?", new String[]{String.valueOf(rid)}, null, null, "bitrate desc", null);
            try {
                while (query.moveToNext()) {
                    int bitrate = query.getInt(0);
                    if (bitrate >= minBitrate) {
                        String string = query.getString(query.getColumnIndex("file"));
                        if (FileUtils.isExist(string)) {
                            DownloadSongInfo downloadSongInfo = new DownloadSongInfo();
                            downloadSongInfo.path = string;
                            downloadSongInfo.bitrate = bitrate;
                            return downloadSongInfo;
                        }
                    }
                }
                return null;
            } finally {
                if (!query.isClosed()) {
                    query.close();
                }
            }
        } catch (Exception e) {
            BitmapChecker.checkWithThrowable(false, e);
            return null;
        } finally {
            DatabaseCenter.getInstance().unlock();
        }
    }

    /**
     * Only forwards the handler to DownCacheMgr.init.
     */
    public static void init(ThreadHandler handler) {
        DownCacheMgr.init(handler);
    }

    /**
     * Deletes every cache row for rid without taking DatabaseCenter's lock. Failures are swallowed
     * on the remote path and reported through BitmapChecker on the local one.
     */
    public static void removeCacheSongBitrateInfo(long rid) {
        if (!App.isVipMode()) {
            try {
                LocalConnection.getInstance().getInterface().removeCacheSongBitrateInfo(rid);
            } catch (Exception e) {
            }
            return;
        }
        SQLiteDatabase db = getDB();
        if (!db.isOpen()) {
            BitmapChecker.check(false);
            return;
        }
        try {
            db.delete("v3_cachepathmusicfiles", "rid=?", new String[]{String.valueOf(rid)});
        } catch (Exception e) {
            BitmapChecker.checkWithThrowable(false, e);
        }
    }

    /**
     * Download-table counterpart of removeCacheSongBitrateInfo, with the same lock-free delete and
     * error handling.
     */
    public static void removeDownloadSongBitrateInfo(long rid) {
        if (!App.isVipMode()) {
            try {
                LocalConnection.getInstance().getInterface().removeDownloadSongBitrateInfo(rid);
            } catch (Exception e) {
            }
            return;
        }
        SQLiteDatabase db = getDB();
        if (!db.isOpen()) {
            BitmapChecker.check(false);
            return;
        }
        try {
            db.delete("v3_downpathmusicfiles", "rid=?", new String[]{String.valueOf(rid)});
        } catch (Exception e) {
            BitmapChecker.checkWithThrowable(false, e);
        }
    }

    /**
     * Inserts a cache row stamped with the current time, then trims the table to the limit that
     * ConfigStore returns for "vipnew"/"vip_cache_limit" (100 when unset). The oldest rows and
     * their files are removed first.
     */
    public static void saveCacheSongBitrate(long rid, int bitrate, String path) {
        if (!App.isVipMode()) {
            try {
                LocalConnection.getInstance().getInterface().saveCacheSongBitrate(rid, bitrate, path);
            } catch (Exception e) {
            }
            return;
        }
        SQLiteDatabase db = getDB();
        if (!db.isOpen()) {
            BitmapChecker.check(false);
            return;
        }
        DatabaseCenter.getInstance().lockWithTag("DownCacheMgr.saveCacheSongBitrate");
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("rid", Long.valueOf(rid));
            contentValues.put("bitrate", Integer.valueOf(bitrate));
            contentValues.put("file", path);
            contentValues.put("cachetime", Long.valueOf(new DateFormatter().getTime()));
            db.insert("v3_cachepathmusicfiles", null, contentValues);
            // The count is taken after the insert, so the new row counts toward the limit.
            Cursor rawQuery = db.rawQuery("select count(*) from v3_cachepathmusicfiles", null);
            try {
                rawQuery.moveToFirst();
                long count = 0;
                Long valueOf = Long.valueOf(rawQuery.getLong(0));
                if (valueOf.longValue() != 0) {
                    count = valueOf.longValue();
                }
                // Example: 103 rows against a limit of 100 gives overCount 3, so the three rows
                // with the oldest cachetime are fetched.
                long overCount = count - ConfigStore.getLongValue("vipnew", "vip_cache_limit", 100L);
                // over the limit: drop the oldest cached files
                if (overCount > 0) {
                    // The count cursor is closed and replaced, and the finally block closes
                    // whichever cursor rawQuery then holds.
                    rawQuery.close();
                    rawQuery = db.query("v3_cachepathmusicfiles", pathColumn, null, null, null, null, "cachetime asc", String.valueOf(overCount));
                }
                // When no trimming is needed, rawQuery is still the one-row count cursor already
                // on its first row, so this loop does not run.
                while (rawQuery.moveToNext()) {
                    String string = rawQuery.getString(rawQuery.getColumnIndex("file"));
                    if (FileUtils.isExist(string)) {
                        DownloadSongInfo downloadSongInfo = new DownloadSongInfo();
                        downloadSongInfo.path = path;
                        FileUtils.deleteFile(string);
                    }
                    // The row is deleted by file name even when the file is already gone, so stale
                    // rows stop counting toward the limit.
                    db.delete("v3_cachepathmusicfiles", "file=?", new String[]{string});
                }
            } finally {
                if (!rawQuery.isClosed()) {
                    rawQuery.close();
                }
            }
        } catch (Exception e) {
            BitmapChecker.checkWithThrowable(false, e);
        } finally {
            DatabaseCenter.getInstance().unlock();
        }
    }

    /**
     * A plain insert with no timestamp and no trimming, unlike the cache table.
     */
    public static void saveDownloadSongBitrate(long rid, int bitrate, String path) {
        if (!App.isVipMode()) {
            try {
                LocalConnection.getInstance().getInterface().saveDownloadSongBitrate(rid, bitrate, path);
            } catch (Exception e) {
            }
            return;
        }
        SQLiteDatabase db = getDB();
        if (!db.isOpen()) {
            BitmapChecker.check(false);
            return;
        }
        DatabaseCenter.getInstance().lockWithTag("DownCacheMgr.saveDownloadSongBitrate");
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("rid", Long.valueOf(rid));
            contentValues.put("bitrate", Integer.valueOf(bitrate));
            contentValues.put("file", path);
            db.insert("v3_downpathmusicfiles", null, contentValues);
        } catch (Exception e) {
            BitmapChecker.checkWithThrowable(false, e);
        } finally {
            DatabaseCenter.getInstance().unlock();
        }
    }

    /**
     * A song with rid 0 is judged only by its filePath. Otherwise Q_AUTO means any bitrate (0) and
     * other qualities map to a minimum bitrate. The result is true if a cached file meets that
     * minimum or filePath exists. The Music is not modified.
     */
    public static boolean syncCheckHasCacheFile(Music music, DownloadProxy.Quality quality) {
        int bitrateNum = 0;
        boolean hasFile = true;
        if (music.rid == 0) {
            return FileUtils.isExist(music.filePath);
        }
        if (quality != DownloadProxy.Quality.Q_AUTO) {
            bitrateNum = BitrateInfo.getBitrateNum(quality, DownloadProxy.DownType.SONG);
        }
        DownloadSongInfo cacheSong = getCacheSong(music.rid, bitrateNum);
        boolean cacheExists = cacheSong != null && FileUtils.isExist(cacheSong.path);
        if (!cacheExists && !FileUtils.isExist(music.filePath)) {
            hasFile = false;
        }
        return hasFile;
    }

    /**
     * Besides answering, this check can point music.filePath at the downloaded file when the
     * current path is missing, and it sets downQuality from the row's bitrate.
     */
    public static boolean syncCheckHasLocalFile(Music music, DownloadProxy.Quality quality) {
        boolean downloadExists = false;
        boolean pendingDownload = true;
        boolean hasFile;
        if (music.rid == 0) {
            hasFile = FileUtils.isExist(music.filePath);
        } else {
            int bitrateNum = quality != DownloadProxy.Quality.Q_AUTO ? BitrateInfo.getBitrateNum(quality, DownloadProxy.DownType.SONG) : 0;
            DownloadSongInfo downloadSong = getDownloadSong(music.rid, bitrateNum);
            if (downloadSong != null) {
                int bitrate = downloadSong.bitrate;
                // getDownloadSong only returns rows whose file existed, so this re-checks the path
                // at the moment of use.
                if (!TextUtils.isEmpty(downloadSong.path)) {
                    downloadExists = FileUtils.isExist(downloadSong.path);
                    if (downloadExists && !FileUtils.isExist(music.filePath)) {
                        music.filePath = downloadSong.path;
                    }
                }
                music.downQuality = DownloadProxy.Quality.bitrate2Quality(bitrate);
            }
            hasFile = downloadExists ? true : FileUtils.isExist(music.filePath);
        }
        // For Q_AUTO, a song with no file but an entry in DownCacheMgr.getDownloadSong still
        // counts as present.
        if (!hasFile && quality == DownloadProxy.Quality.Q_AUTO && DownCacheMgr.getDownloadSong(music) != null) {
            return pendingDownload;
        }
        return hasFile;
    }
}
