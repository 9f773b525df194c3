/*
 * Keeps log lines in one SQLite table through a single helper that is created lazily. The only
 * entry point is insert: it opens the helper on first use, writes the line with the current time,
 * and then trims old rows so that the table stays bounded. Both get and insert are synchronized,
 * so callers on different threads share one helper and one write path.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zenrevik.player.App;

/**
 * The local store of statistic and feedback log lines. Nothing here leaves the device: every line
 * the app would report is kept in the "log" table, oldest first, at most MAX_ROWS of them.
 */
public final class LogDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "kwlog.db";
    private static final int DB_VERSION = 1;
    private static final int MAX_ROWS = 5000;
    static final String TABLE = "log";

    private static LogDatabase instance;

    private LogDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The helper is built from the application context. While App has no instance this returns
     * null and caches nothing, so a later call tries again.
     */
    private static synchronized LogDatabase get() {
        if (instance == null) {
            Context ctx = App.getInstance();
            if (ctx == null) {
                return null;
            }
            instance = new LogDatabase(ctx.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER NOT NULL, content TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the stored lines instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Appends one line; returns whether it was stored. */
    public static synchronized boolean insert(String content) {
        LogDatabase helper = get();
        if (helper == null || content == null) {
            return false;
        }
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("time", System.currentTimeMillis());
            values.put("content", content);
            long id = db.insert(TABLE, null, values);
            // The table keeps the newest MAX_ROWS ids, and AUTOINCREMENT never reuses an id. For
            // example, inserting id 5003 deletes ids up to 3, which leaves ids 4 to 5003.
            if (id > MAX_ROWS) {
                db.delete(TABLE, "_id <= ?", new String[]{String.valueOf(id - MAX_ROWS)});
            }
            // SQLiteDatabase.insert returns -1 when the row was not written.
            return id >= 0;
        } catch (SQLiteException e) {
            return false;
        }
    }
}
