/*
 * Keeps one row per app id in the local_web SQLite table, writing only the app id and a hash,
 * through a single shared instance. The database handle is fetched once when the class loads, and
 * most methods first confirm it is open before doing anything. Every query, insert, update and
 * delete runs between DatabaseCenter's lockWithTag and unlock, with unlock placed in finally so it
 * runs on both return and exception. addLocalWeb consults hasWebLocal to avoid a second row for an
 * app id, updateWeb rewrites the hash of existing rows, queryWebHash reads it back, and
 * deleteWrongWx removes the row when one exists.
 */
package cn.zenrevik.mod.weex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.mod.weex.offline.WebFunctionConfigBean;

import app.database.DatabaseCenter;
import app.log.AppLogger;

public class LocalWebDbMgr {
    public static String LOCAL_WEB_TABLE_NAME = "local_web";
    private static String COL_ID = "id";
    private static String COL_APP_ID = "app_id";
    private static String COL_NAME = "name";
    private static String COL_VERSION = "version";
    private static String COL_TITLE = "title";
    private static String COL_DESCRIPTION = "description";
    private static String COL_ZIP = "zip";
    private static String COL_INDEX_URL = "index_url";
    private static String COL_ONLINE_URL = "online_url";
    private static String COL_HASH = "hash";
    private static String COL_WRONG_TIMES = "wrong_times";

    private static int WRONG_MAX = 3;
    private static final String TAG = "LocalWebDbMgr";

    private static String[] COLUMNS_ALL = {
            COL_ID, COL_APP_ID,
            COL_NAME,
            COL_VERSION,
            COL_TITLE,
            COL_DESCRIPTION,
            COL_ZIP,
            COL_INDEX_URL,
            COL_ONLINE_URL,
            COL_HASH,
            COL_WRONG_TIMES
    };

    /**
     * Null when opening failed in the constructor; isDBOpening treats that the same as a closed
     * database, so guarded methods return their default result instead of throwing.
     */
    private SQLiteDatabase mDatabase = null;

    /**
     * Created eagerly when the class is loaded, so the database handle is requested on the first
     * access to LocalWebDbMgr, on whichever thread makes it.
     */
    private static LocalWebDbMgr mInstance = new LocalWebDbMgr();

    private LocalWebDbMgr() {
        try {
            // The same handle from getReadableDatabase also serves the inserts, updates and
            // deletes below.
            mDatabase = DatabaseCenter.getInstance().getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            mDatabase = null;
            BitmapChecker.check(false);
        }
    }

    public static LocalWebDbMgr getInstance() {
        return mInstance;
    }

    /**
     * Logs and returns false when the handle is missing or closed; callers use it to bail out with
     * their default result of 0, false or nothing.
     */
    private boolean isDBOpening() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            AppLogger.logToDebugFile(TAG, " web Db open Error");
            BitmapChecker.check(false);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Both insert and update build their values here, so both writes touch only the app_id and
     * hash columns; a null bean gives null, which addLocalWeb checks.
     */
    private ContentValues getContentValues(WebFunctionConfigBean bean) {
        AppLogger.logToDebugFile(TAG, "getContentValues");
        if (bean == null) {
            return null;
        }
        ContentValues contentVal = new ContentValues();
        contentVal.put(COL_APP_ID, bean.getAppId());
        contentVal.put(COL_HASH, bean.getHash());
        return contentVal;
    }

    /**
     * Inserts only when appId is non-empty, the database is open and no row for appId exists yet,
     * and returns 0 in each of those cases. Otherwise the result is the row id from
     * SQLiteDatabase.insert, or -1 if that insert fails without throwing.
     */
    public long addLocalWeb(String appId, String hash) {
        AppLogger.logToDebugFile(TAG, "addLocalWeb");
        long result = 0;
        if (TextUtils.isEmpty(appId) || !isDBOpening()) {
            return result;
        }
        // hasWebLocal takes and releases the lock itself, so it is called before this method takes
        // the lock for the insert.
        if (hasWebLocal(appId)) {
            return result;
        }
        WebFunctionConfigBean bean = new WebFunctionConfigBean();
        bean.setAppId(appId);
        bean.setHash(hash);
        ContentValues cv = getContentValues(bean);
        if (cv != null) {
            DatabaseCenter.getInstance().lockWithTag("LocalWebDbMgr.addLocalWeb");
            try {
                result = mDatabase.insert(LOCAL_WEB_TABLE_NAME, null, cv);
            } catch (Exception e) {
                BitmapChecker.checkWithException(false, e);
                e.printStackTrace();
            } finally {
                DatabaseCenter.getInstance().unlock();
            }
        }
        return result;
    }

    /**
     * Deletes every row whose app_id equals appId and reports nothing back, so callers cannot tell
     * whether a row was removed.
     */
    public void deleteWeb(String appId) {
        AppLogger.logToDebugFile(TAG, "deleteWeb appId" + appId);
        if (!isDBOpening()) {
            return;
        }

        // The column name is bracket-quoted and the value is bound as a ? argument rather than
        // concatenated into the SQL.
        String whereClause = " [" + COL_APP_ID + "] = ? ";
        // A null appId becomes the text "null" through the + "" concatenation, so it only matches
        // a row stored with that text.
        String[] whereArgs = {appId + ""};
        DatabaseCenter.getInstance().lockWithTag("LocalWebDbMgr.deleteWeb");
        try {
            mDatabase.delete(LOCAL_WEB_TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseCenter.getInstance().unlock();
        }

    }


    /**
     * 存在该网页的记录时将其删除
     */
    public void deleteWrongWx(String appId) {
        // Queries the rows for appId ordered by id and, when one exists, calls deleteWeb, which
        // takes DatabaseCenter's lock again and releases it before this method's finally releases
        // its own.
        AppLogger.logToDebugFile(TAG, "addWebWrongTimes  appId" + appId);
        if (!isDBOpening()) {
            return;
        }


        String[] columns = {COL_ID, COL_APP_ID, COL_WRONG_TIMES};
        String whereClause = " [" + COL_APP_ID + "] = ? ";
        String[] whereArgs = {appId + ""};
        DatabaseCenter.getInstance().lockWithTag("LocalWebDbMgr.addWebWrongTimes");
        Cursor cursor = null;
        try {
            cursor = mDatabase.query(LOCAL_WEB_TABLE_NAME, columns, whereClause, whereArgs, null,
                    null, " [" + COL_ID + "] ");
            // On a fresh cursor moveToNext is true only when at least one matching row exists.
            if (cursor.moveToNext()) {
                deleteWeb(appId);
            }
        } catch (Exception e) {
            BitmapChecker.checkWithException(false, e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseCenter.getInstance().unlock();
        }
    }

    /**
     * Returns true when at least one row matches appId; a closed database and a query exception
     * both give false, so an error looks the same as an absent row.
     */
    public boolean hasWebLocal(String appId) {
        AppLogger.logToDebugFile(TAG, "hasWebLocal  appId" + appId);
        if (!isDBOpening()) {
            return false;
        }

        String[] columns = {COL_ID, COL_APP_ID};
        String whereClause = " [" + COL_APP_ID + "] = ? ";
        String[] whereArgs = {appId + ""};
        DatabaseCenter.getInstance().lockWithTag("LocalWebDbMgr.hasWebLocal");
        Cursor cursor = null;
        try {
            cursor = mDatabase.query(LOCAL_WEB_TABLE_NAME, columns, whereClause, whereArgs, null,
                    null, " [" + COL_ID + "] ");
            if (cursor != null && cursor.getCount() > 0) {
                // Returning here still runs the finally block, so the cursor is closed and the
                // lock released before the caller sees true.
                return true;
            }
        } catch (Exception e) {
            BitmapChecker.checkWithException(false, e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseCenter.getInstance().unlock();
        }
        return false;
    }

    /**
     * Yields the hash of the last matching row in id order, because the loop overwrites hash on
     * every row; with no match, or if anything in the try throws, including a null mDatabase, the
     * result stays null.
     */
    public String queryWebHash(String appId) {
        String hash = null;
        Cursor cursor = null;
        try {
            DatabaseCenter.getInstance().lockWithTag("LocalWebDbMgr.queryWeb");
            String whereClause = " [" + COL_APP_ID + "] = ? ";
            String[] whereArgs = {appId + ""};
            cursor = mDatabase.query(LOCAL_WEB_TABLE_NAME, new String[]{COL_HASH}, whereClause, whereArgs, null, null,
                    " [" + COL_ID + "] ");
            while (cursor != null && cursor.moveToNext()) {
                int index = cursor.getColumnIndex(COL_HASH);
                hash = cursor.getString(index);
            }
        } catch (Exception e) {
            BitmapChecker.checkWithException(false, e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseCenter.getInstance().unlock();
        }
        return hash;
    }

    /**
     * Returns -1 for an empty appId, 0 when the database is not open or the update throws, and
     * otherwise the number of rows whose hash was rewritten. It never inserts, so 0 also means no
     * row existed for appId.
     */
    public int updateWeb(String appId, String hash) {
        int i = 0;
        if (TextUtils.isEmpty(appId)) {
            return -1;
        }

        if (isDBOpening()) {
            WebFunctionConfigBean bean = new WebFunctionConfigBean();
            bean.setAppId(appId);
            bean.setHash(hash);
            ContentValues contentValues = getContentValues(bean);
            String whereClause = " [" + COL_APP_ID + "] = ? ";
            String[] whereArgs = {bean.getAppId() + ""};

            DatabaseCenter.getInstance().lockWithTag("LocalWebDbMgr.updateWeb");
            try {
                i = mDatabase.update(LOCAL_WEB_TABLE_NAME, contentValues, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DatabaseCenter.getInstance().unlock();
            }
        }
        return i;
    }
}
