/*
 * Stores the log entries of one LogType in an SQLite table named by that type, each row holding an
 * id, content text, status code, retry counter and creation time. setDatabase must run before any
 * data method, since each one reads mDatabase. Entries enter through insertList, queryList claims
 * a batch by switching it to sending and bumping its retry count, updateLogStatus moves rows to
 * another status, and the two delete methods prune. Each of the five data methods runs inside a
 * transaction that release ends in its finally block, and logs any exception instead of throwing
 * it.
 */
package com.norratra.ad.g.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norratra.ad.base.log.AdLogger;
import com.norratra.ad.report.LogStatus;
import com.norratra.ad.report.LogType;
import com.norratra.ad.report.entry.LogEntry;
import com.norratra.ad.report.entry.LogEntryImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class StatTableImpl implements StatTable {

    /**
     * Picks the table name for every statement and is stamped onto each entry read back by
     * toLogEntry.
     */
    public final LogType logType;
    /**
     * Stays null until setDatabase; every data method rereads it before each call and raises
     * UninitializedPropertyAccessException while it is still null.
     */
    public SQLiteDatabase mDatabase;

    /**
     * Built as "TMEAD-LOG:" plus the type name plus "StatTableCtrl", so log lines from different
     * types' tables can be told apart.
     */
    public final String tag;


    public StatTableImpl(@NotNull LogType logType) {
        Intrinsics.checkNotNullParameter(logType, "logType");
        this.tag = "TMEAD-LOG:" + logType.getTypeName() + "StatTableCtrl";
        this.logType = logType;
    }

    @Override
    public void setDatabase(@NotNull SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.mDatabase = db;
    }

    @Override
    public void createTable(@NotNull SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // status and retryCount default to 0, so rows written by insertList start with both at 0;
        // id is the primary key, so a second row with the same id cannot be stored.
        db.execSQL("create table " + this.logType.tableName + "(id long primary key,content text not null,status integer default 0," +
                "retryCount integer default 0,createdTime long not null)");
    }

    @Override
    public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only checks the argument; the table is left unchanged whatever the old and new versions
        // are.
        Intrinsics.checkNotNullParameter(db, "db");
    }

    @Override
    public boolean insertList(@NotNull List<? extends LogEntry> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        try {
            SQLiteDatabase sQLiteDatabase = this.mDatabase;
            if (sQLiteDatabase == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            // One transaction covers the whole list, so the inserts are committed together when
            // release ends it.
            sQLiteDatabase.beginTransaction();
            Iterator<? extends LogEntry> it = list.iterator();
            while (it.hasNext()) {
                LogEntry next = it.next();
                ContentValues contentValues = new ContentValues();
                // status and retryCount are not put, so the column defaults apply.
                contentValues.put("id", Long.valueOf(next.getId()));
                contentValues.put("content", next.getContent());
                contentValues.put("createdTime", Long.valueOf(next.getCreatedTime()));
                SQLiteDatabase sQLiteDatabase2 = this.mDatabase;
                if (sQLiteDatabase2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
                }
                // SQLiteDatabase.insert reports a failed row, such as a duplicate id, by returning
                // -1 rather than throwing, so such rows are skipped and the method still returns
                // true.
                sQLiteDatabase2.insert(this.logType.tableName, null, contentValues);
            }
            SQLiteDatabase sQLiteDatabase3 = this.mDatabase;
            if (sQLiteDatabase3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            sQLiteDatabase3.setTransactionSuccessful();
            // The return value is computed before the finally block runs; release then commits,
            // because the transaction was marked successful.
            return true;
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so release rolls back every insert of
            // this call.
            AdLogger.error(this.tag, "insertList error " + e);
            return false;
        } finally {
            release(null);
        }
    }

    /**
     * Reads up to {@code size} idle entries and marks them as sending, bumping their retry count.
     */
    @NotNull
    @Override
    public List<LogEntry> queryList(int size, long minTime, int maxRetryCount) {
        // Returned even when an exception occurs, so after a failure it may hold rows whose status
        // change was rolled back.
        ArrayList<LogEntry> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase sQLiteDatabase = this.mDatabase;
            if (sQLiteDatabase == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            sQLiteDatabase.beginTransaction();
            // With minTime 1000 and maxRetryCount 3 the clause reads "createdTime >= 1000 and
            // status = " plus the IDLE code plus " and retryCount < 3"; all values are
            // concatenated as numbers.
            String str = "createdTime >= " + minTime + " and status = " + LogStatus.IDLE.value + " and retryCount < " + maxRetryCount;
            SQLiteDatabase sQLiteDatabase2 = this.mDatabase;
            if (sQLiteDatabase2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            // size is passed as the LIMIT; no order is given, so SQLite decides which matching
            // rows come back.
            cursor = sQLiteDatabase2.query(this.logType.tableName, null, str, null, null, null, null, String.valueOf(size));
            if (cursor != null) {
                // Reads exactly count rows, stepping the cursor once after each conversion.
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    for (int i3 = 0; i3 < count; i3++) {
                        arrayList.add(toLogEntry(cursor));
                        cursor.moveToNext();
                    }
                }
            }
            if (!arrayList.isEmpty()) {
                Iterator<LogEntry> it = arrayList.iterator();
                while (it.hasNext()) {
                    LogEntry logEntry = it.next();
                    ContentValues contentValues = new ContentValues();
                    // A row read with retryCount 2 is stored with 3; with maxRetryCount 3 it no
                    // longer matches this query and deleteByTime with 3 removes it. The returned
                    // entry still carries 2, as it was built before this update.
                    int retryCount = logEntry.getRetryCount() + 1;
                    contentValues.put("retryCount", Integer.valueOf(retryCount));
                    contentValues.put("status", Integer.valueOf(LogStatus.SENDING.value));
                    SQLiteDatabase sQLiteDatabase3 = this.mDatabase;
                    if (sQLiteDatabase3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
                    }
                    // Setting SENDING keeps a later queryList from returning the same rows until
                    // updateLogStatus moves them back.
                    sQLiteDatabase3.update(this.logType.tableName, contentValues, "id = " + logEntry.getId(), null);
                    AdLogger.error(this.tag, "queryList update id = " + logEntry.getId() + " retryCount = " + retryCount);
                }
            }
            SQLiteDatabase sQLiteDatabase4 = this.mDatabase;
            if (sQLiteDatabase4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            sQLiteDatabase4.setTransactionSuccessful();
        } catch (Exception e) {
            // No exception leaves the method; without setTransactionSuccessful, release rolls back
            // the status and retry updates.
            AdLogger.error(this.tag, "queryList error " + e);
        } finally {
            release(cursor);
        }
        return arrayList;
    }

    @Override
    public void updateLogStatus(@NotNull List<? extends LogEntry> list, @NotNull LogStatus status) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(status, "status");
        try {
            SQLiteDatabase sQLiteDatabase = this.mDatabase;
            if (sQLiteDatabase == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            sQLiteDatabase.beginTransaction();
            // With an empty list the where clause stays "id in ()", which SQLite accepts and
            // which matches no row.
            String str = "id in ()";
            if (!list.isEmpty()) {
                // For ids 5, 7 and 9 the loop builds "id in (5,7,9)": a comma is written before
                // every id except the first.
                StringBuilder sb = new StringBuilder("id in (");
                int i = 0;
                for (Object obj : list) {
                    int i2 = i + 1;
                    // i only turns negative after int overflow, which stops the loop before the
                    // index wraps.
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    LogEntry logEntry = (LogEntry) obj;
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append(logEntry.getId());
                    i = i2;
                }
                sb.append(")");
                String sb2 = sb.toString();
                Intrinsics.checkNotNullExpressionValue(sb2, "builder.toString()");
                str = sb2;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", Integer.valueOf(status.value));
            SQLiteDatabase sQLiteDatabase2 = this.mDatabase;
            if (sQLiteDatabase2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            // Rows whose ids are absent from the table are ignored, and the list's entries
            // themselves are not changed.
            sQLiteDatabase2.update(this.logType.tableName, contentValues, str, null);
            AdLogger.debug(this.tag, "updateLogStatus: list size: " + list.size() + ", status: " + status.value);
            SQLiteDatabase sQLiteDatabase3 = this.mDatabase;
            if (sQLiteDatabase3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            sQLiteDatabase3.setTransactionSuccessful();
        } catch (Exception e) {
            AdLogger.error(this.tag, "queryCount error " + e);
        } finally {
            release(null);
        }
    }

    /**
     * Closes the cursor and ends any open transaction, which commits when the caller marked it
     * successful and rolls back otherwise; every data method calls it from finally so its
     * transaction ends on every path.
     */
    public final void release(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        SQLiteDatabase sQLiteDatabase = this.mDatabase;
        if (sQLiteDatabase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
        }
        // The check skips endTransaction when no transaction is open, such as when
        // beginTransaction failed.
        if (sQLiteDatabase.inTransaction()) {
            SQLiteDatabase sQLiteDatabase2 = this.mDatabase;
            if (sQLiteDatabase2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            sQLiteDatabase2.endTransaction();
        }
    }

    @Override
    public void deleteByIdList(@NotNull List<? extends LogEntry> logList) {
        Intrinsics.checkNotNullParameter(logList, "logList");
        try {
            SQLiteDatabase sQLiteDatabase = this.mDatabase;
            if (sQLiteDatabase == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            sQLiteDatabase.beginTransaction();
            // An empty list gives "id in ()", which deletes nothing.
            StringBuilder sb = new StringBuilder("id in (");
            int i = 0;
            for (Object obj : logList) {
                int i2 = i + 1;
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                LogEntry logEntry = (LogEntry) obj;
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(logEntry.getId());
                i = i2;
            }
            sb.append(")");
            SQLiteDatabase sQLiteDatabase2 = this.mDatabase;
            if (sQLiteDatabase2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            sQLiteDatabase2.delete(this.logType.tableName, sb.toString(), null);
            SQLiteDatabase sQLiteDatabase3 = this.mDatabase;
            if (sQLiteDatabase3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            sQLiteDatabase3.setTransactionSuccessful();
        } catch (Exception e) {
            AdLogger.error(this.tag, "deleteByIdList error " + e);
        } finally {
            release(null);
        }
    }

    @Override
    public void deleteByTime(long maxTime, int maxRetryCount) {
        try {
            SQLiteDatabase sQLiteDatabase = this.mDatabase;
            if (sQLiteDatabase == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            sQLiteDatabase.beginTransaction();
            StringBuilder sb = new StringBuilder();
            // With maxTime 5000 and maxRetryCount 3 the clause is "createdTime < 5000 or
            // retryCount >= 3": a row is deleted if either holds, whatever its status, sending
            // rows included.
            sb.append("createdTime < ");
            sb.append(maxTime);
            sb.append(" or retryCount >= ");
            sb.append(maxRetryCount);
            String sb2 = sb.toString();
            SQLiteDatabase sQLiteDatabase2 = this.mDatabase;
            if (sQLiteDatabase2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            sQLiteDatabase2.delete(this.logType.tableName, sb2, null);
            SQLiteDatabase sQLiteDatabase3 = this.mDatabase;
            if (sQLiteDatabase3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDatabase");
            }
            sQLiteDatabase3.setTransactionSuccessful();
        } catch (Exception e) {
            AdLogger.error(this.tag, "deleteByTime error " + e);
        } finally {
            release(null);
        }
    }

    /**
     * Reads the cursor's current row by column name, so the caller must have moved the cursor onto
     * a row; the status column is not read, and retryCount is the value stored when the row was
     * read.
     */
    public final LogEntry toLogEntry(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("id"));
        String string = cursor.getString(cursor.getColumnIndex("content"));
        long createdTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
        int retryCount = cursor.getInt(cursor.getColumnIndex("retryCount"));
        Intrinsics.checkNotNullExpressionValue(string, "content");
        LogType logType = this.logType;
        Intrinsics.checkNotNullParameter(string, "content");
        Intrinsics.checkNotNullParameter(logType, "logType");
        return new LogEntryImpl(id, string, logType, createdTime, null, retryCount, 16);
    }
}
