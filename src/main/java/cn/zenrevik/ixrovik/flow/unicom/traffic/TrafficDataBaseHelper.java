/*
 * Stores per-day mobile byte totals in a SQLite table keyed by day, month, phone number and
 * operator category, and sums them for today, the month or all time. One instance, created when
 * the class loads, serves all callers, and every public method is synchronized on it.
 * queryTodayBytesIfExist must run before update on a given day, because it is the only path that
 * inserts today's row (with 0 bytes), and update only overwrites an existing row. The phone number
 * is read from FlowManager's unicom flow at call time, while the month and accumulate sums ignore
 * the number and count every row under the category.
 */
package cn.zenrevik.ixrovik.flow.unicom.traffic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.flow.FlowManager;
import cn.zenrevik.ixrovik.flow.FlowUtils.SimOperator;
import cn.zenrevik.ixrovik.util.DateUtil;
import cn.zenrevik.ixrovik.util.LogUtil;

/**
 * 流量数据库
 */
public class TrafficDataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "unicom_flow_mobile.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on databases created at a lower
     * version.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * The month column holds the first seven characters of the day string, and category holds the
     * code from getSimOperatorVal.
     */
    private static final String TRAFFIC_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS [traffic]"
            + " ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + " [day] TEXT NOT NULL, [month] TEXT NOT NULL, [phonenum] TEXT NOT NULL,"
            + " [category] INTEGER NOT NULL, [mobilebytes] REAL NOT NULL)";

    /**
     * Created when the class loads, with whatever App.getContext() returns at that moment.
     */
    private static TrafficDataBaseHelper instance = new TrafficDataBaseHelper();

    public static TrafficDataBaseHelper getInstance() {
        return instance;
    }

    private TrafficDataBaseHelper() {
        super(App.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TRAFFIC_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the move to version 2 is handled: the old table is renamed, the current schema is
        // created, and the old rows are copied over, each tagged with the UNICOM code 0; then the
        // renamed table is dropped.
        if (newVersion == 2) {
            LogUtil.warn("DataBase", "\u00c1\u00f7\u00c1\u00bf\u00ca\u00fd\u00be\u00dd\u00bf\u00e2\u00c9\u00fd\u00bc\u00b6");
            db.execSQL("ALTER TABLE traffic RENAME TO traffic_temp");
            db.execSQL(TRAFFIC_TABLE_CREATE);
            // The operator code is quoted as text, and SQLite's INTEGER affinity stores it as the
            // number 0.
            db.execSQL("INSERT INTO traffic (day, month, phonenum, category, mobilebytes) " +
                    "SELECT day, month, phonenum,'" + getSimOperatorVal(SimOperator.UNICOM) + "', mobilebytes " +
                    "FROM traffic_temp");
            db.execSQL("DROP TABLE traffic_temp");
        }
    }

    /**
     * True when any row for today and this category stores this same phoneNum. Rows under other
     * numbers do not count, so the caller inserts a new row for today.
     * phoneNum must not be null, because equals is called on it.
     */
    private synchronized boolean isExist(String phoneNum, SimOperator operator) {
        boolean flag = false;
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM traffic WHERE day = ? and category = ?",
                new String[]{getDataString(), String.valueOf(getSimOperatorVal(operator))});

        // The loop stops at the first row whose number matches; rows stored under other numbers
        // are only logged.
        while (!flag && cursor.moveToNext()) {
            if (!phoneNum.equals(cursor.getString(cursor.getColumnIndex("phonenum")))) {
                LogUtil.warn("traffic", "phoneNum change, empty database");
            } else {
                flag = true;
            }
        }
        cursor.close();
        return flag;
    }

    /**
     * Maps UNICOM to 0, MOBILE to 1, TELECOM to 2, OTHER to 3 and UNKNOW to 4; a null operator
     * throws NullPointerException at the switch.
     */
    private int getSimOperatorVal(SimOperator operator) {
        int val = -1;
        switch (operator) {
            case UNICOM:
                val = 0;
                break;
            case MOBILE:
                val = 1;
                break;
            case TELECOM:
                val = 2;
                break;
            case OTHER:
                val = 3;
                break;
            case UNKNOW:
                val = 4;
                break;
        }
        return val;
    }

    /**
     * Drops every row for all numbers and categories, then recreates the empty table with the
     * current schema.
     */
    public synchronized void empty() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE traffic");
        db.execSQL(TRAFFIC_TABLE_CREATE);
    }

    private synchronized void insert(long mobileTodayBytes, String phoneNum, SimOperator operator) {
        // The existence check makes a repeat call on the same day a no-op, so each number and
        // category keeps a single row per day.
        if (!isExist(phoneNum, operator)) {
            String day = getDataString();
            // queryMonthBytes matches on this same seven-character prefix, so the day string and
            // the month key must stay consistent.
            String month = day.substring(0, 7);
            SQLiteDatabase db = getWritableDatabase();
            String sql = "INSERT INTO traffic VALUES (NULL, ?, ?, ?, ?, ?)";
            // column order: day, month, phonenum, category, mobilebytes
            db.execSQL(sql, new String[]{day, month, phoneNum, String.valueOf(getSimOperatorVal(operator))
                    , String.valueOf(mobileTodayBytes)});
        }
    }

    /**
     * Overwrites today's total rather than adding to it. Nothing happens if today's row is
     * missing, because only queryTodayBytesIfExist creates it. Only the current number's row for
     * today and this category is set.
     */
    public synchronized void update(long mobileTodayBytes, SimOperator operator) {
        String phoneNum = FlowManager.getInstance().getUnicomFlow().getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNum)) {
            boolean isExist = isExist(phoneNum, operator);
            if (isExist) {
                String day = getDataString();
                SQLiteDatabase db = getWritableDatabase();
                String sql = "UPDATE traffic SET mobilebytes = ? WHERE day = ? and category = ? and phonenum = ?";
                db.execSQL(sql, new String[]{String.valueOf(mobileTodayBytes), day, String.valueOf(getSimOperatorVal(operator)), phoneNum});
            }
        } else {
            LogUtil.warn("traffic", "TrafficDataBaseHelper [update] phoneNum is Empty");
        }
    }

    /**
     * Returns 0 when the phone number is empty, and also on the first call of the day, which
     * inserts the row with 0 bytes.
     */
    public synchronized long queryTodayBytesIfExist(SimOperator operator) {
        long mobileTodayBytes = 0;
        String day = getDataString();
        SQLiteDatabase db = getWritableDatabase();
        String phoneNum = FlowManager.getInstance().getUnicomFlow().getPhoneNumber();
        String sql = "SELECT mobilebytes FROM traffic WHERE day = ? and category = ? and phonenum = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{day, String.valueOf(getSimOperatorVal(operator)), String.valueOf(phoneNum)});
        if (TextUtils.isEmpty(phoneNum)) {
            LogUtil.warn("traffic", "TrafficDataBaseHelper [queryTodayBytesIfExist] phoneNum is Empty");
        } else {
            boolean isExist = isExist(phoneNum, operator);
            if (isExist) {
                // The cursor was opened before the existence check and reads the stored total for
                // the current number's row.
                if (cursor.moveToFirst()) {
                    mobileTodayBytes = cursor.getLong(cursor.getColumnIndex("mobilebytes"));
                }
            } else {
                insert(0, phoneNum, operator);
            }
        }
        cursor.close();
        return mobileTodayBytes;
    }

    /**
     * Sums every row whose month and category match, across all phone numbers; for example, rows
     * of 100 and 250 bytes give 350.
     */
    public synchronized long queryMonthBytes(SimOperator operator) {
        long mobileMonthBytes = 0;
        String month = getDataString().substring(0, 7);
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT mobilebytes FROM traffic WHERE month = ? and category = ?",
                new String[]{month, String.valueOf(getSimOperatorVal(operator))});
        while (cursor.moveToNext()) {
            // getLong reads the REAL column and drops any fractional part.
            long mobileTodayBytes = cursor.getLong(cursor.getColumnIndex("mobilebytes"));
            mobileMonthBytes += mobileTodayBytes;
        }
        cursor.close();
        return mobileMonthBytes;
    }

    /**
     * Same as the month sum, but over every stored day for the category.
     */
    public synchronized long queryAccumulateBytes(SimOperator operator) {
        long mobileAccumulateBytes = 0;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT mobilebytes FROM traffic WHERE category = ?",
                new String[]{String.valueOf(getSimOperatorVal(operator))});
        while (cursor.moveToNext()) {
            long mobileTodayBytes = cursor.getLong(cursor.getColumnIndex("mobilebytes"));
            mobileAccumulateBytes += mobileTodayBytes;
        }
        cursor.close();
        return mobileAccumulateBytes;
    }

    private static String getDataString() {
        DateUtil date = new DateUtil();
        return date.getDayString();
    }
}
