/*
 * Stores each user's collected song lists in a local SQLite table keyed by uid and list id, and
 * reads them back as SongListInfo objects ordered by ctime and then row id, newest first. One
 * shared instance, built lazily from the application context, serves all callers, and each method
 * that touches the database directly is synchronized on it. Rows come in by three paths:
 * addCollect for a single list, saveUserLists to replace a user's whole set in a given order, and
 * insertAll to append a batch; toValues turns a SongListInfo into one row for all of them.
 */
package app.core.base.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.player.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The song lists each user collected, kept on the device so the Mine page can show them before
 * (and without) the network. Rows are per user id; the newest collection comes first.
 */
public class SongListDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "songlist_collect.db";
    /**
     * Raising this number runs onUpgrade, which drops the table, so every stored collection on the
     * device is lost on a version bump.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "collect_songlist";

    private static final String COL_UID = "uid";
    private static final String COL_SID = "sid";
    private static final String COL_NAME = "name";
    private static final String COL_IMAGE = "image";
    private static final String COL_DIGEST = "digest";
    private static final String COL_DESC = "description";
    private static final String COL_SONG_COUNT = "song_count";
    private static final String COL_PSRC = "psrc";
    private static final String COL_TIME = "ctime";

    /**
     * Guarded by the class lock through the synchronized getInstance, so only one helper and one
     * open database exist per process.
     */
    private static SongListDbHelper instance;

    public static synchronized SongListDbHelper getInstance() {
        if (instance == null) {
            // The application context is used because the helper lives for the whole process and
            // must not hold an Activity.
            instance = new SongListDbHelper(App.getInstance().getApplicationContext());
        }
        return instance;
    }

    private SongListDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an autoincrement key; besides identifying rows it breaks ties between rows with
        // equal ctime in the read order.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_UID + " TEXT, " + COL_SID + " TEXT, " + COL_NAME + " TEXT, " + COL_IMAGE + " TEXT, "
                + COL_DIGEST + " TEXT, " + COL_DESC + " TEXT, " + COL_SONG_COUNT + " INTEGER, "
                + COL_PSRC + " TEXT, " + COL_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** The user's collected song lists, newest first. */
    public synchronized List<SongListInfo> queryUserLists(String uid) {
        List<SongListInfo> result = new ArrayList<SongListInfo>();
        Cursor c = null;
        try {
            // Sorting by ctime and then _id, both descending, puts the later-inserted row first
            // when two rows share a time, as insertAll produces.
            c = getReadableDatabase().query(TABLE, null, COL_UID + "=?", new String[]{uid}, null, null,
                    COL_TIME + " DESC, _id DESC");
            while (c.moveToNext()) {
                SongListInfo info = new SongListInfo();
                // The psrc column is not read here, so the returned objects carry only id, name,
                // image, digest, description and song count.
                info.setId(c.getString(c.getColumnIndex(COL_SID)));
                info.setName(c.getString(c.getColumnIndex(COL_NAME)));
                info.setImageUrl(c.getString(c.getColumnIndex(COL_IMAGE)));
                info.setDigest(c.getString(c.getColumnIndex(COL_DIGEST)));
                info.setDescription(c.getString(c.getColumnIndex(COL_DESC)));
                info.setSongCount(c.getLong(c.getColumnIndex(COL_SONG_COUNT)));
                result.add(info);
            }
        } finally {
            // The cursor is closed even when a read throws; in that case the partly built list is
            // not returned.
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public List<SongListInfo> getSongLists(String uid) {
        return queryUserLists(uid);
    }

    public synchronized boolean isCollected(String uid, String songListId) {
        Cursor c = null;
        try {
            c = getReadableDatabase().query(TABLE, new String[]{COL_SID}, COL_UID + "=? AND " + COL_SID + "=?",
                    new String[]{uid, songListId}, null, null, null);
            // True when at least one row matches both ids; how many rows match does not change the
            // answer.
            return c.moveToFirst();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Adds a collected list (replacing an older row of the same list). */
    public synchronized void addCollect(String uid, SongListInfo info, String psrc) {
        if (info == null) {
            return;
        }
        String sid = String.valueOf(info.getId());
        // Removing first keeps at most one row per user and list, and the fresh time from the
        // insert moves the list to the top of queryUserLists.
        removeCollect(uid, sid);
        getWritableDatabase().insert(TABLE, null, toValues(uid, info, psrc, System.currentTimeMillis()));
    }

    public synchronized void removeCollect(String uid, String songListId) {
        getWritableDatabase().delete(TABLE, COL_UID + "=? AND " + COL_SID + "=?", new String[]{uid, songListId});
    }

    public void removeFavorite(String uid, String songListId) {
        removeCollect(uid, songListId);
    }

    public void deleteFavorite(String uid, String songListId) {
        removeCollect(uid, songListId);
    }

    /** Drops every list of the user. */
    public synchronized void clearUserLists(String uid) {
        getWritableDatabase().delete(TABLE, COL_UID + "=?", new String[]{uid});
    }

    public void deleteAll(String uid) {
        clearUserLists(uid);
    }

    /** Stores the user's lists so that they read back in the order given. */
    public synchronized void saveUserLists(String uid, List<SongListInfo> lists) {
        if (lists == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts run in one transaction, so a failure partway leaves the
        // user's previous rows in place.
        db.beginTransaction();
        try {
            db.delete(TABLE, COL_UID + "=?", new String[]{uid});
            long time = System.currentTimeMillis();
            // Example with three lists at time T: rows get T, T-1 and T-2, so descending ctime
            // reads them back in the given order; null entries are skipped and use no time slot.
            for (SongListInfo info : lists) {
                if (info != null) {
                    // Earlier entries get later times, so they come first in queryUserLists.
                    db.insert(TABLE, null, toValues(uid, info, null, time--));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts the lists one after another; as rows read newest first, the last one inserted
     * comes first.
     */
    public synchronized void insertAll(String uid, List<SongListInfo> lists) {
        if (lists == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Every row of the batch shares one time, so _id DESC orders them among themselves;
            // the user's existing rows are kept, so a list already stored gains a second row.
            long time = System.currentTimeMillis();
            for (SongListInfo info : lists) {
                if (info != null) {
                    db.insert(TABLE, null, toValues(uid, info, null, time));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues toValues(String uid, SongListInfo info, String psrc, long time) {
        ContentValues v = new ContentValues();
        v.put(COL_UID, uid);
        // The id is stored as text via String.valueOf, so isCollected and removeCollect must be
        // given the same string form to match.
        v.put(COL_SID, String.valueOf(info.getId()));
        v.put(COL_NAME, info.getName());
        v.put(COL_IMAGE, info.getImageUrl());
        v.put(COL_DIGEST, info.getDigest());
        v.put(COL_DESC, info.getDescription());
        v.put(COL_SONG_COUNT, info.getSongCount());
        // psrc is null on the batch paths and set only through addCollect.
        v.put(COL_PSRC, psrc);
        v.put(COL_TIME, time);
        return v;
    }
}
