/*
 * Stores MV download records in one SQLite table through a single helper opened on the application
 * context. A record is keyed by rid and mv_quality, and list_type puts it in the downloading or
 * the downloaded list. Adding to the downloading list replaces the same key in that list, while
 * addDownedMv removes the key from both lists and inserts it as downloaded in one transaction.
 * Loads read one list in _ID order and rebuild Music objects column by column. A null mvQuality is
 * written and matched as an empty string, so the rows and the queries agree on the key.
 */
package cn.zenrevik.mod.mvcache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadProxy;

/**
 * The records of the MV downloads: one row per MV and quality, in the downloading list
 * ({@link #LISTTYPE_DOWNING}) or the downloaded list ({@link #LISTTYPE_DOWNED}).
 */
public class MVCacheDBHelper extends SQLiteOpenHelper {

    /**
     * The two list_type values; every query that filters by list uses one of them.
     */
    public static final String LISTTYPE_DOWNING = "downing";
    public static final String LISTTYPE_DOWNED = "downed";

    /**
     * onUpgrade drops the table, so raising this number discards every stored record.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "mv_download.db";
    private static final String TABLE_NAME = "mv_music";

    private static final String COLUMN_LIST_TYPE = "list_type";
    private static final String COLUMN_RID = "rid";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_ARTIST = "artist";
    private static final String COLUMN_ALBUM = "album";
    private static final String COLUMN_DURATION = "duration";
    private static final String COLUMN_MV_QUALITY = "mv_quality";
    private static final String COLUMN_REQUEST_QUALITY = "request_quality";
    private static final String COLUMN_DOWN_QUALITY = "down_quality";
    private static final String COLUMN_FILE_PATH = "file_path";
    private static final String COLUMN_FILE_SIZE = "file_size";
    private static final String COLUMN_DOWN_SIZE = "down_size";
    private static final String COLUMN_MV_ICON_URL = "mv_icon_url";
    private static final String COLUMN_MV_INFO = "mv_info";
    private static final String COLUMN_SOURCE = "source";
    private static final String COLUMN_PSRC = "psrc";
    private static final String COLUMN_UPDATE_TIME = "update_time";

    /**
     * The autoincrement _ID fixes load order: each insert gets a higher id, so rows come back in
     * the order they were inserted.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + COLUMN_LIST_TYPE + " TEXT, "
            + COLUMN_RID + " INTEGER, "
            + COLUMN_NAME + " TEXT, "
            + COLUMN_ARTIST + " TEXT, "
            + COLUMN_ALBUM + " TEXT, "
            + COLUMN_DURATION + " INTEGER, "
            + COLUMN_MV_QUALITY + " TEXT, "
            + COLUMN_REQUEST_QUALITY + " TEXT, "
            + COLUMN_DOWN_QUALITY + " TEXT, "
            + COLUMN_FILE_PATH + " TEXT, "
            + COLUMN_FILE_SIZE + " INTEGER, "
            + COLUMN_DOWN_SIZE + " INTEGER, "
            + COLUMN_MV_ICON_URL + " TEXT, "
            + COLUMN_MV_INFO + " TEXT, "
            + COLUMN_SOURCE + " TEXT, "
            + COLUMN_PSRC + " TEXT, "
            + COLUMN_UPDATE_TIME + " INTEGER"
            + ")";

    /**
     * Matches a key in either list; the argument order is rid, then quality.
     */
    private static final String WHERE_MV = COLUMN_RID + "=? AND " + COLUMN_MV_QUALITY + "=?";
    /**
     * Adds list_type as a third argument, which is the order args() builds.
     */
    private static final String WHERE_MV_IN_LIST = WHERE_MV + " AND " + COLUMN_LIST_TYPE + "=?";

    private static MVCacheDBHelper instance;

    private MVCacheDBHelper() {
        // Opened on the application context, so the helper does not hold any shorter-lived
        // context.
        super(App.getInstance().getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * Created lazily on first use; the static lock makes two threads that race here get the same
     * helper.
     */
    public static synchronized MVCacheDBHelper getInstance() {
        if (instance == null) {
            instance = new MVCacheDBHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps no data: the table is dropped and made again empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /** The MVs being downloaded, oldest first. */
    public synchronized MusicList loadDownloadingMusics() {
        return load(LISTTYPE_DOWNING, ListType.LIST_DOWNLOAD_UNFINISHED);
    }

    /** The downloaded MVs, oldest first. */
    public synchronized MusicList loadDownloadedMusics() {
        return load(LISTTYPE_DOWNED, ListType.LIST_DOWNLOAD_MV);
    }

    /** Records music in the downloading list. */
    public synchronized void addDownloadingMusic(Music music) {
        if (music == null) {
            return;
        }
        // update_time is taken here, when the values are built.
        ContentValues values = toValues(music, LISTTYPE_DOWNING);
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps one row per key in this list; the new insert gets a new _ID, so an
        // MV added again moves to the end of the list.
        db.delete(TABLE_NAME, WHERE_MV_IN_LIST, args(music, LISTTYPE_DOWNING));
        db.insert(TABLE_NAME, null, values);
    }

    /** Records an outside MV, described by its JSON info, in the downloading list. */
    public synchronized void addDownloadingMusic(Music music, String info) {
        if (music == null) {
            return;
        }
        // The info is written into the caller's Music object before it is stored, so the object
        // keeps it afterwards.
        music.mvInfoJson = info;
        addDownloadingMusic(music);
    }

    /** Moves music from the downloading list to the downloaded list. */
    public synchronized void addDownedMv(Music music) {
        if (music == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The key is removed from both lists, so an MV that is downloaded again ends with a
            // single downloaded row.
            db.delete(TABLE_NAME, WHERE_MV, new String[]{String.valueOf(music.rid), quality(music)});
            db.insert(TABLE_NAME, null, toValues(music, LISTTYPE_DOWNED));
            db.setTransactionSuccessful();
        } finally {
            // If an exception is thrown before setTransactionSuccessful, ending the transaction
            // rolls back the delete as well.
            db.endTransaction();
        }
    }

    /** Writes the record of music in the list listType, adding it when it is missing. */
    public synchronized void updateDownloadedInfo(Music music, String listType) {
        if (music == null || TextUtils.isEmpty(listType)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Rewrites every column, update_time included; when no row in that list matches, the
        // record is inserted instead.
        int rows = db.update(TABLE_NAME, toValues(music, listType), WHERE_MV_IN_LIST, args(music, listType));
        if (rows == 0) {
            db.insert(TABLE_NAME, null, toValues(music, listType));
        }
    }

    /** Stores the icon url of a downloading MV. */
    public synchronized void updateDownloadingMusicMvIconUrl(Music music) {
        if (music == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_MV_ICON_URL, music.mvIconUrl);
        // Only the icon column changes; with no matching downloading row nothing is written.
        getWritableDatabase().update(TABLE_NAME, values, WHERE_MV_IN_LIST, args(music, LISTTYPE_DOWNING));
    }

    /** Deletes the records of MV rid in quality mvQuality from both lists. */
    public synchronized void delDownTask(long rid, String mvQuality) {
        // A null quality is matched as an empty string, the same way quality() stores it.
        getWritableDatabase().delete(TABLE_NAME, WHERE_MV,
                new String[]{String.valueOf(rid), mvQuality == null ? "" : mvQuality});
    }

    public synchronized void clearAllDownloading() {
        getWritableDatabase().delete(TABLE_NAME, COLUMN_LIST_TYPE + "=?", new String[]{LISTTYPE_DOWNING});
    }

    private MusicList load(String listType, ListType type) {
        MusicListInner list = new MusicListInner(type);
        Cursor cursor = null;
        try {
            // Null columns select all of them; ordering by _ID gives the oldest first.
            cursor = getReadableDatabase().query(TABLE_NAME, null, COLUMN_LIST_TYPE + "=?",
                    new String[]{listType}, null, null, BaseColumns._ID);
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            // The cursor is closed even if building a Music object throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static String quality(Music music) {
        // Null and empty quality become the same key, "".
        return music.mvQuality == null ? "" : music.mvQuality;
    }

    private static String[] args(Music music, String listType) {
        return new String[]{String.valueOf(music.rid), quality(music), listType};
    }

    private static ContentValues toValues(Music music, String listType) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LIST_TYPE, listType);
        values.put(COLUMN_RID, music.rid);
        values.put(COLUMN_NAME, music.name);
        values.put(COLUMN_ARTIST, music.artist);
        values.put(COLUMN_ALBUM, music.album);
        values.put(COLUMN_DURATION, music.duration);
        values.put(COLUMN_MV_QUALITY, quality(music));
        values.put(COLUMN_REQUEST_QUALITY, music.requestQuality);
        // The quality is stored by enum constant name and read back with valueOf, so a renamed
        // constant leaves old rows on the default.
        values.put(COLUMN_DOWN_QUALITY, music.downQuality == null ? null : music.downQuality.name());
        values.put(COLUMN_FILE_PATH, music.filePath);
        values.put(COLUMN_FILE_SIZE, music.fileSize);
        values.put(COLUMN_DOWN_SIZE, music.downSize);
        values.put(COLUMN_MV_ICON_URL, music.mvIconUrl);
        values.put(COLUMN_MV_INFO, music.mvInfoJson);
        values.put(COLUMN_SOURCE, music.source);
        values.put(COLUMN_PSRC, music.psrc);
        // update_time is written on every add or update but is not read back into Music.
        values.put(COLUMN_UPDATE_TIME, System.currentTimeMillis());
        return values;
    }

    private static Music fromCursor(Cursor c) {
        Music music = new Music();
        // getColumnIndexOrThrow throws if a column is missing, which stops the whole load.
        music.rid = c.getLong(c.getColumnIndexOrThrow(COLUMN_RID));
        music.name = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME));
        music.artist = c.getString(c.getColumnIndexOrThrow(COLUMN_ARTIST));
        music.album = c.getString(c.getColumnIndexOrThrow(COLUMN_ALBUM));
        music.duration = c.getInt(c.getColumnIndexOrThrow(COLUMN_DURATION));
        music.mvQuality = c.getString(c.getColumnIndexOrThrow(COLUMN_MV_QUALITY));
        music.requestQuality = c.getString(c.getColumnIndexOrThrow(COLUMN_REQUEST_QUALITY));
        String downQuality = c.getString(c.getColumnIndexOrThrow(COLUMN_DOWN_QUALITY));
        if (!TextUtils.isEmpty(downQuality)) {
            try {
                music.downQuality = DownloadProxy.Quality.valueOf(downQuality);
            } catch (IllegalArgumentException ignored) {
                // an unknown quality keeps the default
            }
        }
        music.filePath = c.getString(c.getColumnIndexOrThrow(COLUMN_FILE_PATH));
        music.fileSize = c.getLong(c.getColumnIndexOrThrow(COLUMN_FILE_SIZE));
        music.downSize = c.getLong(c.getColumnIndexOrThrow(COLUMN_DOWN_SIZE));
        music.mvIconUrl = c.getString(c.getColumnIndexOrThrow(COLUMN_MV_ICON_URL));
        music.mvInfoJson = c.getString(c.getColumnIndexOrThrow(COLUMN_MV_INFO));
        music.source = c.getString(c.getColumnIndexOrThrow(COLUMN_SOURCE));
        music.psrc = c.getString(c.getColumnIndexOrThrow(COLUMN_PSRC));
        // Set for every loaded record, since this table holds only MVs.
        music.hasMv = true;
        return music;
    }
}
