/*
 * Stores discover-feed items in the SQLite table discover, with a row per stored item holding its
 * id, source, favorite flag and raw JSON, and reads them back as a single section. Both insert
 * methods write a batch of rows inside one transaction, and queryFeedsByType rebuilds items from
 * the stored JSON with DiscoverParser. Display order lives in extra_1: updateRawId copies a row's
 * _id into it, and the query sorts by that value descending, so items inserted in reverse come
 * back in their original order. Delete, favorite and order updates all match rows by the pair of
 * feed id and source.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.DefaultSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.ui.discover.parser.DiscoverParser;

import app.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFeedDb {

    private static final String TABLE_NAME = "discover";
    private static final String COLUMN_ROW_ID = "_id";// 数据库rowid
    private static final String COLUMN_FEED_ID = "id";// 帖子id
    private static final String COLUMN_JSON = "json";
    private static final String COLUMN_SOURCE = "source"; // 来源
    private static final String COLUMN_FAVORITE = "favorite"; // 是否收藏
    /**
     * The value is stored as text, and queryFeedsByType casts it to INTEGER so that "10" sorts
     * after "9" by number rather than before it by text.
     */
    private static final String COLUMN_EXTRA_1 = "extra_1"; // 排序用的feedOrderId

    /**
     * Removes every row whose id and source both match the feed, outside any transaction; if no
     * row matches, nothing happens.
     */
    public static void deleteFeed(BaseQukuItem feed) {
        SQLiteDatabase db = DatabaseCenter.getInstance().getWritableDatabase();
        String where = COLUMN_FEED_ID + " = ? and " + COLUMN_SOURCE + " = ?";
        String[] whereArgs = {String.valueOf(feed.getId()), feed.getSourceType()};
        db.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * _id must stay the first column, because queryFeedsByType reads it as column 0 from a query
     * that returns every column.
     */
    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" + "[" + COLUMN_ROW_ID + "] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "["
                + COLUMN_FEED_ID + "] INTEGER," + "[" + COLUMN_FAVORITE + "] INTEGER," + "[" + COLUMN_JSON + "] VARCHAR," + "[" + COLUMN_SOURCE
                + "] VARCHAR(50)," + "[extra_1] VARCHAR(50)," + "[extra_2] VARCHAR(50)," + "[extra_3] VARCHAR(50)," + "[extra_4] VARCHAR(50),"
                + "[extra_5] VARCHAR(50)," + "[extra_6] VARCHAR(50)" + ")";
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks, and getString then throws, so the
     * cursor's projection must include this column.
     */
    private static String getColumnString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    /**
     * Empty input returns before any transaction opens, and the lists are copied before reversing,
     * so the caller's sections and items keep their order.
     */
    public static void insertSections(OnlineRootInfo rootInfoAfter) {
        List<BaseOnlineSection> sections = new ArrayList<BaseOnlineSection>(rootInfoAfter.getSections());
        if (sections.size() == 0) {
            return;
        }
        // Reversing makes the first item the last one inserted, so it gets the largest _id. For
        // items A, B, C inserted as C, B, A with _id 10, 11, 12, A gets extra_1 "12", B "11" and C
        // "10", and the descending query returns A, B, C.
        Collections.reverse(sections);
        SQLiteDatabase db = DatabaseCenter.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (BaseOnlineSection section : sections) {
                List<BaseQukuItem> feeds = new ArrayList<BaseQukuItem>(section.getItems());
                if (feeds.size() == 0) {
                    continue;
                }
                Collections.reverse(feeds);
                ContentValues values = new ContentValues(5);
                for (BaseQukuItem feed : feeds) {
                    values.clear();
                    values.put(COLUMN_FEED_ID, feed.getId());
                    values.put(COLUMN_SOURCE, feed.getSourceType());
                    values.put(COLUMN_FAVORITE, feed.getFeedFavorite());
                    values.put(COLUMN_JSON, feed.getFeedJson());
                    // insert returns -1 when it fails, so only rows that were actually written get
                    // an order value.
                    long rawId = db.insert(TABLE_NAME, null, values);
                    if (rawId > 0) {
                        AppLogger.logToDebugFile("FeedDb", "insert-->updateRawId-->" + rawId + ",feed:" + feed.getFeedTitle());
                        // The update hits every row with this id and source, so an older copy of
                        // the same feed also takes the new order.
                        updateRawId((int) rawId, feed);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reverses similarItems in place, so the caller's list is left reversed. All rows get the same
     * extra_1, so in the query they tie and fall back to ascending _id: X, Y, Z are inserted as Z,
     * Y, X and come back as Z, Y, X.
     */
    public static void insertSimilarFeeds(final List<BaseQukuItem> similarItems, String fromSimilarOrder) {
        if (similarItems == null || similarItems.size() == 0) {
            return;
        }
        SQLiteDatabase db = DatabaseCenter.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            Collections.reverse(similarItems);
            ContentValues values = new ContentValues(5);
            for (BaseQukuItem feed : similarItems) {
                values.clear();
                values.put(COLUMN_FEED_ID, feed.getId());
                values.put(COLUMN_SOURCE, feed.getSourceType());
                values.put(COLUMN_FAVORITE, feed.getFeedFavorite());
                values.put(COLUMN_JSON, feed.getFeedJson());
                // With an empty order value, extra_1 stays null, and the next queryFeedsByType
                // backfills it with the row's own _id.
                if (!TextUtils.isEmpty(fromSimilarOrder)) {
                    AppLogger.logToDebugFile("FeedDb", "insert-->fromSimilarOrder-->" + fromSimilarOrder + ",feed:" + feed.getFeedTitle());
                    values.put(COLUMN_EXTRA_1, fromSimilarOrder);
                    feed.feedOrderId = fromSimilarOrder;
                }
                db.insert(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    // ***************************DB 相关操作*********************************//

    public static OnlineRootInfo queryFeedsByType(int loadNum) {
        // Reads up to loadNum rows from the whole table, with no filter, into one DefaultSection
        // inside a new OnlineRootInfo. It returns null when no row yields an item or when the
        // query fails.
        List<BaseOnlineSection> sections = new ArrayList<BaseOnlineSection>();
        SQLiteDatabase db = DatabaseCenter.getInstance().getWritableDatabase();
        String selection = null;
        // The single argument binds to the limit placeholder in the order clause, since selection
        // has none.
        String[] selectionArgs = {String.valueOf(loadNum)};
        // A null extra_1 casts to NULL, which SQLite sorts last under DESC, and ties fall back to
        // ascending _id. For example, extra_1 values "12", "9" and null come back in that order.
        String orderBy = " CAST(" + COLUMN_EXTRA_1 + " as INTEGER) DESC," + COLUMN_ROW_ID + " limit ?"; // limit
        // 加?占位符方式
        Cursor cursor = null;
        OnlineRootInfo rootInfo = null;

        BaseOnlineSection allSection = new DefaultSection();
        try {
            cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                String json = getColumnString(cursor, COLUMN_JSON);
                // With a null projection the columns come in table order, which puts _id at index
                // 0.
                int rowId = cursor.getInt(0);// _id
                String extra_1 = getColumnString(cursor, COLUMN_EXTRA_1);
                BaseQukuItem feed = null;
                // A row whose JSON is empty or fails to parse adds no item.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        feed = DiscoverParser.parserChilds(new JSONObject(json));
                        if (!TextUtils.isEmpty(extra_1)) {
                            feed.feedOrderId = extra_1;
                        }
                        // The item is marked favorite only when the column reads as "1"; any other
                        // value, or null, gives false.
                        boolean isFavorite = "1".equals(getColumnString(cursor, COLUMN_FAVORITE));
                        feed.setFeedFavorite(isFavorite);
                        allSection.add(feed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Backfills the order for rows stored without one, so later queries sort them by
                // their own _id.
                if (TextUtils.isEmpty(extra_1) && feed != null) {
                    AppLogger.logToDebugFile("FeedDb", "query-->updateRawId-->" + rowId + ",feed:" + feed.getFeedTitle());
                    updateRawId(rowId, feed);
                }
            }
            if (allSection.getItemCount() > 0) {
                sections.add(allSection);
            }
            if (sections.size() > 0) {
                rootInfo = new OnlineRootInfo();
                rootInfo.setSections(sections);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rootInfo;
    }

    /**
     * Returns the flag of the last matching row, or false when no row matches or the query fails.
     */
    public static boolean isFavorite(BaseQukuItem feed) {
        boolean isFavorite = false;
        SQLiteDatabase db = DatabaseCenter.getInstance().getWritableDatabase();
        db.beginTransaction();
        String selection = COLUMN_FEED_ID + " = ? and " + COLUMN_SOURCE + " = ?";
        String[] selectionArgs = {String.valueOf(feed.getId()), feed.getSourceType()};
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_FAVORITE}, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                isFavorite = "1".equals(cursor.getString(cursor.getColumnIndex(COLUMN_FAVORITE)));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return isFavorite;
    }

    /**
     * Sets the favorite column on every row matching the feed's id and source; when no row
     * matches, nothing changes and no row is added.
     */
    public static void updateFavorite(BaseQukuItem feed) {
        SQLiteDatabase db = DatabaseCenter.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            String where = COLUMN_FEED_ID + " = ? and " + COLUMN_SOURCE + " = ?";
            String[] whereArgs = {String.valueOf(feed.getId()), feed.getSourceType()};
            ContentValues values = new ContentValues();
            values.put(COLUMN_FAVORITE, feed.getFeedFavorite());
            db.update(TABLE_NAME, values, where, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新rawId，更新成功时同时写入feedOrderId
     */
    private static void updateRawId(int rowId, BaseQukuItem feed) {
        // Writes rowId as text into extra_1 for every row with this feed's id and source.
        // feedOrderId changes only when at least one row was updated, so the item in memory keeps
        // its old order if no row is left.
        SQLiteDatabase db = DatabaseCenter.getInstance().getWritableDatabase();
        String where = COLUMN_FEED_ID + " = ? and " + COLUMN_SOURCE + " = ?";
        String[] whereArgs = {String.valueOf(feed.getId()), feed.getSourceType()};
        ContentValues values = new ContentValues();
        values.put(COLUMN_EXTRA_1, "" + rowId);
        if (db.update(TABLE_NAME, values, where, whereArgs) > 0) {
            feed.feedOrderId = "" + rowId;
        }
    }
}
