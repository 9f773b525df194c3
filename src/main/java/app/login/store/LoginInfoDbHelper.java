/*
 * Keeps a local SQLite table of accounts that have logged in, one row per uid, and sends a
 * re-login request to the login flow that matches its login type. One lazily created instance
 * opens the database and caches the writable handle, and every table method is synchronized on
 * that instance. saveInfo inserts a new uid or updates the existing row, and the two update
 * methods each change one column. deleteByUid and clearAll notify playlist observers after
 * deleting. queryAll returns rows with the most recent login first, and dispatchLogin picks a flow
 * by comparing the login type without regard to case.
 */
package app.login.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.userinfo.thirdparty.HuaweiLoginAgent;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.observer.PlaylistObserver;
import cn.zenrevik.tingshuweb.bean.LoginInfoBean;
import cn.zenrevik.ui.userinfo.utils.ThreePartyLoginUtils;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginInfoDbHelper extends SQLiteOpenHelper {

    public static final int RESULT_FAILED = 0;
    public static final int RESULT_SUCCESS = 1;

    /**
     * When this value rises, SQLiteOpenHelper calls onUpgrade on a database that already exists.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "login_info.db";
    private static final String TABLE_NAME = "login_list_info";

    private static final String COLUMN_UID = "uid";
    private static final String COLUMN_PSD = "psd";
    private static final String COLUMN_VIP_TYPE = "vip_type";
    private static final String COLUMN_ICON_URL = "icon_url";
    private static final String COLUMN_USER_NAME = "user_name";
    private static final String COLUMN_NICK_NAME = "nick_name";
    private static final String COLUMN_LOGIN_TYPE = "login_type";
    private static final String COLUMN_LOGIN_MOBILE_NUM = "login_mobile_num";
    private static final String COLUMN_LAST_BUY_NAME = "last_buy_name";
    private static final String COLUMN_RECENT_NAME = "recent_name";
    private static final String COLUMN_LAST_LOGIN_TIME = "last_login_time";

    /**
     * The schema does not make uid unique; saveInfo keeps one row per uid by querying before it
     * writes, and _id is only the internal row key.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + COLUMN_UID + " INTEGER, "
            + COLUMN_PSD + " varchar(200), "
            + COLUMN_VIP_TYPE + " INTEGER, "
            + COLUMN_ICON_URL + " varchar(200), "
            + COLUMN_USER_NAME + " varchar(200), "
            + COLUMN_NICK_NAME + " varchar(200), "
            + COLUMN_LOGIN_TYPE + " varchar(200), "
            + COLUMN_LOGIN_MOBILE_NUM + " INTEGER, "
            + COLUMN_LAST_BUY_NAME + " varchar(200), "
            + COLUMN_RECENT_NAME + " varchar(200), "
            + COLUMN_LAST_LOGIN_TIME + " LONG "
            + ")";

    /**
     * Set by the first getWritableDatabase call and reused afterwards, so every method shares one
     * connection.
     */
    private SQLiteDatabase database;
    private static LoginInfoDbHelper INSTANCE;

    /**
     * The application context is used, so the singleton never keeps a caller's context.
     */
    private LoginInfoDbHelper() {
        super(App.getInstance().getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static LoginInfoDbHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoginInfoDbHelper();
        }
        return INSTANCE;
    }

    /**
     * Only the row count matters here; the sort order has no effect on the result.
     */
    public final synchronized boolean hasRecords() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query(TABLE_NAME, null, null, null, null, null,
                    COLUMN_LAST_LOGIN_TIME + " DESC");
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            return true;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * An empty table gives an empty list, but any exception gives null, so callers must handle
     * both cases. Rows with no last_login_time sort after the timed rows, because SQLite treats
     * NULL as the smallest value.
     */
    public final synchronized List<LoginInfoBean> queryAll() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query(TABLE_NAME, null, null, null, null, null,
                    COLUMN_LAST_LOGIN_TIME + " DESC");
            List<LoginInfoBean> list = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                // A new cursor starts before the first row, so moveToNext visits every row,
                // starting with the first.
                while (cursor.moveToNext()) {
                    LoginInfoBean info = cursorToInfo(cursor);
                    list.add(info);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rejects a null bean, a uid of 0 or an empty psd. Otherwise it updates the row whose uid
     * matches, or inserts a new row if none matches.
     */
    public final synchronized boolean saveInfo(LoginInfoBean info) {
        if (info == null || info.uid == 0 || TextUtils.isEmpty(info.psd)) {
            return false;
        }
        Cursor cursor = null;
        try {
            String str = COLUMN_UID + "=" + info.uid;
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query(TABLE_NAME, null, str, null, null, null, null);
            if (cursor != null && cursor.getCount() >= 1) {
                // An existing row keeps its stored login type
                info.loginType = null;
                // toContentValues leaves out empty and zero fields, so an update changes only the
                // fields the bean carries. For example, a bean with iconUrl "a" and an empty
                // nickName replaces the icon and keeps the stored nickname. Clearing loginType
                // above also changes the caller's bean.
                ContentValues values = toContentValues(info);
                db.update(TABLE_NAME, values, str, null);
                return true;
            }
            ContentValues values = toContentValues(info);
            db.insert(TABLE_NAME, null, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * A uid of 0 is refused. A uid with no stored row still returns true and still notifies
     * observers.
     */
    public final synchronized boolean deleteByUid(int uid) {
        if (uid == 0) {
            return false;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            String str = COLUMN_UID + "=" + uid;
            db.delete(TABLE_NAME, str, null);
            // The notification runs only after the delete has succeeded; if the delete throws, the
            // catch skips it.
            notifyPlaylistChanged();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes every row but keeps the table, so later saveInfo calls need no re-creation.
     */
    public final synchronized boolean clearAll() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(TABLE_NAME, null, null);
            notifyPlaylistChanged();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only if at least one row with this uid was changed; an unknown uid gives false.
     * An empty name is refused before the database is touched.
     */
    public final synchronized boolean updateLastBuyName(int uid, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            String str = COLUMN_UID + "=" + uid;
            ContentValues values = new ContentValues();
            values.put(COLUMN_LAST_BUY_NAME, name);
            int update = db.update(TABLE_NAME, values, str, null);
            if (update > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works the same way as updateLastBuyName, but writes recent_name.
     */
    public final synchronized boolean updateRecentName(int uid, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            String str = COLUMN_UID + "=" + uid;
            ContentValues values = new ContentValues();
            values.put(COLUMN_RECENT_NAME, name);
            int update = db.update(TABLE_NAME, values, str, null);
            if (update > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads each field by column name from the cursor's current row. login_mobile_num is read as a
     * string even though it is declared INTEGER, and the cursor converts the stored value.
     */
    private LoginInfoBean cursorToInfo(Cursor cursor) {
        LoginInfoBean info = new LoginInfoBean();
        info.uid = getIntColumn(cursor, COLUMN_UID);
        info.psd = getStringColumn(cursor, COLUMN_PSD);
        info.vipType = getIntColumn(cursor, COLUMN_VIP_TYPE);
        info.iconUrl = getStringColumn(cursor, COLUMN_ICON_URL);
        info.userName = getStringColumn(cursor, COLUMN_USER_NAME);
        info.nickName = getStringColumn(cursor, COLUMN_NICK_NAME);
        info.loginType = getStringColumn(cursor, COLUMN_LOGIN_TYPE);
        info.loginMobileNum = getStringColumn(cursor, COLUMN_LOGIN_MOBILE_NUM);
        info.lastBuyName = getStringColumn(cursor, COLUMN_LAST_BUY_NAME);
        info.recentName = getStringColumn(cursor, COLUMN_RECENT_NAME);
        info.lastLoginTime = getLongColumn(cursor, COLUMN_LAST_LOGIN_TIME);
        return info;
    }

    /**
     * uid is always written. Zero numbers and empty strings are skipped, so their columns stay
     * NULL on insert and keep their stored value on update.
     */
    private ContentValues toContentValues(LoginInfoBean info) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_UID, info.uid);
        if (!TextUtils.isEmpty(info.psd)) {
            contentValues.put(COLUMN_PSD, info.psd);
        }
        if (info.vipType != 0) {
            contentValues.put(COLUMN_VIP_TYPE, info.vipType);
        }
        if (!TextUtils.isEmpty(info.iconUrl)) {
            contentValues.put(COLUMN_ICON_URL, info.iconUrl);
        }
        if (!TextUtils.isEmpty(info.userName)) {
            contentValues.put(COLUMN_USER_NAME, info.userName);
        }
        if (!TextUtils.isEmpty(info.nickName)) {
            contentValues.put(COLUMN_NICK_NAME, info.nickName);
        }
        if (!TextUtils.isEmpty(info.loginType)) {
            contentValues.put(COLUMN_LOGIN_TYPE, info.loginType);
        }
        if (!TextUtils.isEmpty(info.loginMobileNum)) {
            contentValues.put(COLUMN_LOGIN_MOBILE_NUM, info.loginMobileNum);
        }
        if (!TextUtils.isEmpty(info.lastBuyName)) {
            contentValues.put(COLUMN_LAST_BUY_NAME, info.lastBuyName);
        }
        if (!TextUtils.isEmpty(info.recentName)) {
            contentValues.put(COLUMN_RECENT_NAME, info.recentName);
        }
        if (info.lastLoginTime != 0) {
            contentValues.put(COLUMN_LAST_LOGIN_TIME, info.lastLoginTime);
        }
        return contentValues;
    }

    /**
     * Returns 0 for a null cursor and -1 when the column is absent, so -1 is a possible uid or
     * vipType when a query does not select that column.
     */
    private int getIntColumn(Cursor cursor, String key) {
        if (cursor == null) {
            return 0;
        }
        int columnIndex = cursor.getColumnIndex(key);
        if (columnIndex == -1) {
            return -1;
        }
        return cursor.getInt(columnIndex);
    }

    /**
     * Uses the same 0 and -1 convention as getIntColumn, here for last_login_time.
     */
    private long getLongColumn(Cursor cursor, String key) {
        if (cursor == null) {
            return 0;
        }
        int columnIndex = cursor.getColumnIndex(key);
        if (columnIndex == -1) {
            return -1;
        }
        return cursor.getLong(columnIndex);
    }

    /**
     * A null cursor yields an empty string, while a missing column yields null.
     */
    private String getStringColumn(Cursor cursor, String key) {
        if (cursor == null) {
            return "";
        }
        int columnIndex = cursor.getColumnIndex(key);
        if (columnIndex == -1) {
            return null;
        }
        return cursor.getString(columnIndex);
    }

    /**
     * Hands ObserverCenter a callback for the playlist observer type. That callback calls
     * onPlaylistChanged with the constant 5 on the observer, ob, that ObserverCenter supplies.
     */
    private static void notifyPlaylistChanged() {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PLAYLIST, new ObserverCenter.ObserverCallback<PlaylistObserver>() {
            @Override
            public void call() {
                ob.onPlaylistChanged(5);
            }
        });
    }

    /**
     * Shortcut for dispatchLogin with toBuyBean false and an empty userName and id.
     */
    public static void login(String registerType, String userId, Context context, int result, PsrcInfo psrcInfo) {
        dispatchLogin(registerType, userId, context, result, false, "", "", psrcInfo);
    }

    /**
     * Only account and mobile login use result, toBuyBean, userName or id. WEIXIN and HUAWEI
     * ignore userId. A null or unrecognized registerType matches no branch, because
     * equalsIgnoreCase(null) is false, and goes to the final else. That else restarts through
     * login with the default type and result 1, dropping the caller's result, userName and id.
     */
    public static void dispatchLogin(String registerType, String userId, Context context, int result, boolean toBuyBean, String userName, String id, PsrcInfo psrcInfo) {
        if (UserInfo.LOGIN_TYPE_DEFAULT.equalsIgnoreCase(registerType)) {
            LoginHelper.accountLogin(userId, UserInfo.ACCOUNT_LOGIN_MODE, result, userName, psrcInfo);
        } else if (UserInfo.LOGIN_TYPE_MOBILE.equalsIgnoreCase(registerType)) {
            LoginHelper.mobileLogin(userId, result, toBuyBean, id, psrcInfo);
        } else if (UserInfo.LOGIN_TYPE_QQ.equalsIgnoreCase(registerType)) {
            ThreePartyLoginUtils.qqLogin(context, userId, psrcInfo);
        } else if (UserInfo.LOGIN_TYPE_SINA.equalsIgnoreCase(registerType)) {
            ThreePartyLoginUtils.sinaLogin(userId, psrcInfo);
        } else if (UserInfo.LOGIN_TYPE_WEIXIN.equalsIgnoreCase(registerType)) {
            ThreePartyLoginUtils.wxLogin(context, psrcInfo);
        } else if (UserInfo.LOGIN_TYPE_HUAWEI.equalsIgnoreCase(registerType)) {
            HuaweiLoginAgent.login(psrcInfo);
        } else if (UserInfo.LOGIN_TYPE_QUICK.equalsIgnoreCase(registerType)) {
            // Quick login runs only when the manager reports support; otherwise the same arguments
            // go to mobile login.
            if (UserManager.getCmLoginMgr().isSupport()) {
                LoginHelper.quickLogin(userId, psrcInfo);
            } else {
                LoginHelper.mobileLogin(userId, result, toBuyBean, id, psrcInfo);
            }
        }else {
            // Unknown login types fall back to the default account login
            login(UserInfo.LOGIN_TYPE_DEFAULT,userId,context,1,psrcInfo);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Runs only when SQLiteOpenHelper creates a new database file; IF NOT EXISTS also
            // makes a repeated run harmless.
            db.execSQL(CREATE_TABLE_SQL);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (database == null) {
            database = super.getWritableDatabase();
        }
        return database;
    }
}
