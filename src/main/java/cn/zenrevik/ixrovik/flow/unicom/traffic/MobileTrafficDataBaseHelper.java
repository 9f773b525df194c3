/*
 * Keeps a SQLite table of mobile bytes, one row per day, SIM category and phone number, and sums
 * those rows for today, the current month, all time, or the last 30 days. A single shared
 * instance, opened against the app context, serves every caller, and each data method is
 * synchronized on it. queryTodayBytesIfExist creates today's zero row the first time it is asked,
 * while update only rewrites a row that already exists, so callers read today's bytes before they
 * write them. The category is the integer code from getSimOperatorVal, and the phone number is
 * read from the unicom flow held by FlowManager.
 */
package cn.zenrevik.ixrovik.flow.unicom.traffic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.flow.FlowManager;
import cn.zenrevik.ixrovik.flow.FlowUtils.SimOperator;
import cn.zenrevik.ixrovik.util.DateHelper;
import cn.zenrevik.ixrovik.util.LogUtil;

import java.sql.Timestamp;
import java.util.Date;

public class MobileTrafficDataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "traffic_mobile.db";
    private static final int DATABASE_VERSION = 1;

    // 流量表
    private static final String TRAFFIC_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS [traffic] (" + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                                                       + "[day] TEXT NOT NULL, " + "[month] TEXT NOT NULL, " + "[phonenum] TEXT NOT NULL, " + "[category] INTEGER NOT NULL, "
                                                       + "[mobilebytes] REAL NOT NULL," + "[date] TIMESTAMP NOT NULL" + ")";
    /**
     * Built eagerly when the class loads, so App.getContext() must already return a context the
     * first time this class is touched.
     */
    private static MobileTrafficDataBaseHelper instance = new MobileTrafficDataBaseHelper();

    public static MobileTrafficDataBaseHelper getInstance() {
        return instance;
    }

    private MobileTrafficDataBaseHelper() {
        super(App.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file has no tables yet, so the traffic table exists before any
     * query runs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建流量表
        db.execSQL(TRAFFIC_TABLE_CREATE);
    }

    /**
     * The schema has only version 1, so there is nothing to migrate. If DATABASE_VERSION is
     * raised, existing installs keep their old table unless this method changes it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /**
     * True when any row for today and this category carries the same phone number. Rows under
     * other numbers do not count, and nothing is deleted here.
     */
    private synchronized boolean isExist(String phoneNum, SimOperator simOperator) {
        boolean isExist = false;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM traffic WHERE day = ? and category = ?", new String[] {getDataString(), String.valueOf(getSimOperatorVal(simOperator))});
        // Stops at the first row whose number matches. Rows under other numbers only log a warning
        // and leave the result false.
        while (!isExist && cursor.moveToNext()) {
            String _phoneNum = cursor.getString(cursor.getColumnIndex("phonenum"));
            if (!phoneNum.equals(_phoneNum)) {
                LogUtil.w("traffic", "phoneNum change, empty database");
            } else {
                isExist = true;
            }
        }
        cursor.close();
        return isExist;
    }

    /**
     * Category codes stored in the table: UNICOM 0, MOBILE 1, TELECOM 2, OTHER 3, UNKNOW 4. For
     * example, MOBILE is bound as "1". -1 is returned only if no case matches, and a null argument
     * throws NullPointerException at the switch.
     */
    private int getSimOperatorVal(SimOperator simOperator) {
        int simOperatorVal = -1;
        switch (simOperator) {
        case UNICOM:
            simOperatorVal = 0;
            break;
        case MOBILE:
            simOperatorVal = 1;
            break;
        case TELECOM:
            simOperatorVal = 2;
            break;
        case OTHER:
            simOperatorVal = 3;
            break;
        case UNKNOW:
            simOperatorVal = 4;
            break;
        }
        return simOperatorVal;
    }

    /**
     * Drops and recreates the table, which removes every row for all categories and numbers, not
     * just today's.
     */
    public synchronized void empty() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE traffic");
        db.execSQL(TRAFFIC_TABLE_CREATE);
    }

    /**
     * Writes nothing when a row already exists for today, this category and this number, so this
     * path never adds a second row for the same key.
     */
    private synchronized void insert(long bytes, String phoneNum, SimOperator simOperator) {
        if (!isExist(phoneNum, simOperator)) {
            String dayStr = getDataString();
            // The month key is the first seven characters of the day key, the same prefix
            // queryMonthBytes builds, so rows written today match this month's query.
            String monthStr = dayStr.substring(0, 7);
            SQLiteDatabase db = getWritableDatabase();
            // values follow the column order: day, month, phonenum, category, mobilebytes, date
            db.execSQL("INSERT INTO traffic VALUES (NULL, ?, ?, ?, ?, ?, ?)", new String[] {dayStr, monthStr, phoneNum, String.valueOf(getSimOperatorVal(simOperator)),
                                                                                            String.valueOf(bytes), new Timestamp(new Date().getTime()).toString()});
        }
    }

    /**
     * A null or empty phone number writes nothing. If today's row is missing, nothing is written
     * either, because only queryTodayBytesIfExist creates that row. The value replaces the stored
     * bytes and is not added to them.
     */
    public synchronized void update(long bytes, SimOperator simOperator) {
        String phoneNum = FlowManager.getInstance().getUnicomFlow().getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNum)) {
            if (isExist(phoneNum, simOperator)) {
                String dayStr = getDataString();
                SQLiteDatabase db = getWritableDatabase();
                // Matches on day, category and phone number, so rows for today under another
                // number keep their value.
                db.execSQL("UPDATE traffic SET mobilebytes = ? WHERE day = ? and category = ? and phonenum = ?", new String[] {String.valueOf(bytes), dayStr, String.valueOf(getSimOperatorVal(simOperator)), phoneNum});
            }
        } else {
            LogUtil.w("traffic", "TrafficDataBaseHelper [update] phoneNum is Empty");
        }
    }

    /**
     * Returns the stored bytes of today's row for the current number and category. If the number
     * is non-empty and no row exists, it inserts a zero row and returns 0. An empty number returns
     * 0 and inserts nothing.
     */
    public synchronized long queryTodayBytesIfExist(SimOperator simOperator) {
        long bytes = 0;
        String dayStr = getDataString();
        SQLiteDatabase db = getWritableDatabase();
        String phoneNum = FlowManager.getInstance().getUnicomFlow().getPhoneNumber();
        Cursor cursor = db.rawQuery("SELECT mobilebytes FROM traffic WHERE day = ? and category = ? and phonenum = ?", new String[] {dayStr, String.valueOf(getSimOperatorVal(simOperator)), String.valueOf(phoneNum)});
        if (!TextUtils.isEmpty(phoneNum)) {
            if (isExist(phoneNum, simOperator)) {
                long _bytes = 0;
                if (cursor.moveToFirst()) {
                    _bytes = cursor.getLong(cursor.getColumnIndex("mobilebytes"));
                }
                bytes += _bytes;
            } else {
                insert(0, phoneNum, simOperator);
            }
        } else {
            LogUtil.w("traffic", "TrafficDataBaseHelper [queryTodayBytesIfExist] phoneNum is Empty");
        }
        // Closed on every branch, including the ones that never read the cursor.
        cursor.close();
        return bytes;
    }

    /**
     * Sums the rows of every phone number in this month for the category, not just the current
     * number's. With no rows the result is 0.
     */
    public synchronized long queryMonthBytes(SimOperator simOperator) {
        long bytes = 0;
        String monthStr = getDataString();
        monthStr = monthStr.substring(0, 7);
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT mobilebytes FROM traffic WHERE month = ? and category = ?", new String[] {monthStr, String.valueOf(getSimOperatorVal(simOperator))});
        long _bytes = 0;
        while (cursor.moveToNext()) {
            _bytes = cursor.getLong(cursor.getColumnIndex("mobilebytes"));
            bytes += _bytes;
        }
        cursor.close();
        return bytes;
    }

    /**
     * Ignores day, month and number, so the sum covers every row ever kept for the category until
     * empty() is called.
     */
    public synchronized long queryAccumulateBytes(SimOperator simOperator) {
        long bytes = 0;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT mobilebytes FROM traffic WHERE category = ?", new String[] {String.valueOf(getSimOperatorVal(simOperator))});
        long _bytes = 0;
        while (cursor.moveToNext()) {
            _bytes = cursor.getLong(cursor.getColumnIndex("mobilebytes"));
            bytes += _bytes;
        }
        cursor.close();
        return bytes;
    }

    public synchronized long queryOneMonthBytes(SimOperator simOperator) {
        long bytes = 0;
        SQLiteDatabase db = getWritableDatabase();
        // The date column holds Timestamp.toString() text, and the bound bound is in the same
        // format, so the text comparison follows time order.
        Cursor cursor = db.rawQuery("SELECT mobilebytes FROM traffic WHERE category = ? and date >= ?", new String[] {String.valueOf(getSimOperatorVal(simOperator)), getOneMonthDate()});
        long _bytes = 0;
        while (cursor.moveToNext()) {
            _bytes = cursor.getLong(cursor.getColumnIndex("mobilebytes"));
            bytes += _bytes;
        }
        cursor.close();
        return bytes;
    }

    /**
     * Creates the day key for every read and write. It is computed on each call, so a call made
     * after midnight already uses the new day.
     */
    private static String getDataString() {
        DateHelper dataHelper = new DateHelper();
        return dataHelper.getDayString();
    }

    /**
     * java.util.Date is lenient, so a day below 1 rolls back into earlier months. For example, on
     * the 5th, setDate(-25) lands 30 days back. Timestamp.toString() gives the same yyyy-mm-dd
     * hh:mm:ss.f text that insert stores.
     */
    private static String getOneMonthDate() {
        Date date = new Date();
        date.setDate(date.getDate() - 30);
        Timestamp ts = new Timestamp(date.getTime());
        return ts.toString();
    }

}
