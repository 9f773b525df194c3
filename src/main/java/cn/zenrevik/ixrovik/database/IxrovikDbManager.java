/*
 * Keeps the app's local SQLite data behind one lazily created singleton. It holds download rows
 * for recommended apps and for audio chapters, one directory row per downloaded book, per-user
 * favorites and their update info, recently played books and search keywords. It also holds
 * categories, play-source records, chapter play progress, per-album sort settings, display configs
 * and ad-unlock entries. Apart from the two recommended-app map readers, database work runs inside
 * synchronized(dbHelper), and most methods are also synchronized on the instance, so getInstance
 * must run before any other call, the static ad-unlock methods included. Readers turn cursor rows
 * into beans through read* helpers and writers build ContentValues through build* helpers, so a
 * column name must match in each pair. Most failures are caught and printed, and reach callers as
 * false, null, 0 or a partial collection rather than as exceptions.
 */
package cn.zenrevik.ixrovik.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.LongSparseArray;

import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.bean.AlbumTopDialogBean;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DirBean;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.ixrovik.download.DownloadType;
import cn.zenrevik.ixrovik.player.album.chapter.progress.ChapterProgress;
import cn.zenrevik.ixrovik.util.PreferenceUtils;
import cn.zenrevik.tingshuweb.bean.FavEntity;
import cn.zenrevik.tingshuweb.bean.FavInfoBean;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.base.log.stat.psrc.record.PsrcRecord;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 听书版数据库管理器
 */
public class IxrovikDbManager {

	/**
	 * Schema version handed to DbOpenHelper when the singleton is first built.
	 */
	public static final int DB_VERSION = 41;

	/**
	 * Preference key set to true by the first getInstance call that finds it unset; no other code
	 * in this class reads it.
	 */
	private static final String HAS_IMPORT_KEY = "DB_HAS_IMPORT";

	private static IxrovikDbManager instance;

	/**
	 * Stays null until getInstance runs; every lock block and both static ad-unlock methods use it
	 * directly, and synchronizing on a null reference throws NullPointerException.
	 */
	private static DbOpenHelper dbHelper;

	/**
	 * Creates the helper and the manager together on the first call, when both are still null, and
	 * returns the same manager on every later call.
	 */
	public static IxrovikDbManager getInstance() {
		if (instance == null && dbHelper == null) {
			dbHelper = new DbOpenHelper(DB_VERSION);
			instance = new IxrovikDbManager();
			if (!PreferenceUtils.getBoolean(HAS_IMPORT_KEY, false)) {
				PreferenceUtils.putBoolean(HAS_IMPORT_KEY, true);
			}
		}
		return instance;
	}

	/**
	 * Closes the helper's connection but keeps both static references, so getInstance goes on
	 * returning the same manager and helper afterwards.
	 */
	public final void closeDatabase() {
		if (dbHelper != null)
			dbHelper.close();
	}

	/**
	 * Capacity that trimSearchKeywords enforces after each saved keyword.
	 */
	private static final int MAX_SEARCH_COUNT = 10;

	private static final int MAX_HISTORY_COUNT = 50;

	/**
	 * Capacity enforced by trimRecentList.
	 */
	private static final int MAX_RECENT_COUNT = 50;

	/**
	 * Reads an int by column name with two fallbacks that callers can tell apart: 0 when the
	 * cursor is null, and -1 when the cursor has no such column, for example because a projection
	 * left it out.
	 */
	private int getIntColumn(Cursor c, String name) {
		if (c == null) {
			return 0;
		}
		int index = c.getColumnIndex(name);
		if (index != -1) {
			return c.getInt(index);
		}
		return -1;
	}

	/**
	 * Long counterpart with the same fallbacks: 0 for a null cursor, -1 for a missing column.
	 */
	private long getLongColumn(Cursor c, String name) {
		if (c == null) {
			return 0;
		}
		int index = c.getColumnIndex(name);
		if (index != -1) {
			return c.getLong(index);
		}
		return -1;
	}

	/**
	 * String counterpart: an empty string for a null cursor and null for a missing column, so
	 * beans built by the read* helpers can carry null fields.
	 */
	private String getStringColumn(Cursor c, String name) {
		if (c == null) {
			return "";
		}
		int index = c.getColumnIndex(name);
		if (index != -1) {
			return c.getString(index);
		}
		return null;
	}

	/**
	 * Deletes each recommended-app row whose app_id equals id; an id of 0 is rejected up front.
	 * True only means delete did not throw, even when no row matched.
	 */
	public final synchronized boolean removeRecommApp(int id) {
		if (id == 0) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.delete("android_recommapp_download_table",
						"app_id=" + id, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Inserts the app unless a row with the same app_id already exists. Both cases return true, so
	 * true means the row is present, not that it was just written. The uid parameter plays no part
	 * in the query or the values.
	 */
	public final synchronized boolean saveRecommApp(DownloadBean bean, int uid) {
		if (bean == null) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_recommapp_download_table", null,
						"app_id=" + bean.bookId, null, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
				db.insert("android_recommapp_download_table", null,
						buildAppDownloadValues(bean));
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
	}

	/**
	 * Maps a recommended-app row back into a DownloadBean, mirroring buildAppDownloadValues:
	 * app_id fills bookId and the package column fills artist. Only COMPLETED survives the round
	 * trip, any other stored ordinal reads back as PAUSE, and dType is always Download.
	 */
	private DownloadBean readAppDownload(Cursor c) {
		DownloadBean bean = new DownloadBean();
		bean.bookId = getIntColumn(c, "app_id");
		bean.title = getStringColumn(c, "app_name");
		bean.artist = getStringColumn(c, "app_packagen_name");
		if (getIntColumn(c, "app_download_status") == DownloadState2.COMPLETED
				.ordinal()) {
			bean.status = DownloadState2.COMPLETED;
		} else {
			bean.status = DownloadState2.PAUSE;
		}
		bean.downloadLen = getIntColumn(c, "app_download_length");
		bean.totalLen = getIntColumn(c, "app_total_length");
		bean.downloadUrl = getStringColumn(c, "app_download_url");
		bean.dType = DownloadType.Download;
		return bean;
	}

	/**
	 * Returns rows newest first by _id. It returns null, never an empty list, when the table is
	 * empty or the query fails.
	 */
	public synchronized List<DownloadBean> getRecommApps() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_recommapp_download_table", null, null,
						null, null, null, " _id DESC");
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}
				List<DownloadBean> apps = new ArrayList<DownloadBean>();
				while (cursor.moveToNext()) {
					apps.add(readAppDownload(cursor));
				}
				return apps;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * A bean with rid 0 is rejected, yet the row is matched by app_id taken from bookId, and every
	 * column from buildAppDownloadValues is rewritten.
	 */
	public synchronized boolean updateRecommApp(DownloadBean bean) {
		if (bean == null || bean.rid == 0) {
			return false;
		}
		ContentValues values = buildAppDownloadValues(bean);
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.update("android_recommapp_download_table", values,
						"app_id=" + bean.bookId, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Runs every insert in one transaction, so an exception rolls back the whole batch and returns
	 * false. The uid parameter is not used.
	 */
	public final synchronized boolean insertRecommApps(List<DownloadBean> beans, int uid) {
		if (beans == null || beans.size() <= 0) {
			return false;
		}

		// Stored rows are read before the lock and transaction are taken. The map is keyed by
		// app_id, and a bean is skipped when its bookId is already a key.
		Map<Integer, DownloadBean> idMap = getRecommAppMapById();
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (DownloadBean bean : beans) {
					// bookId is narrowed to int so that it matches the Integer keys built from
					// app_id.
					if (idMap != null && null != idMap.get((int) bean.bookId)) {
						continue;
					}
					db.insert("android_recommapp_download_table", null,
							buildAppDownloadValues(bean));
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				db.endTransaction();
			}
			return true;
		}
	}

	/**
	 * Unlike the other readers, this runs without either lock. Rows are keyed by app_id, so when
	 * two rows share an id the later cursor row replaces the earlier one. The map is never null;
	 * after an error it holds whatever was read before the failure.
	 */
	public Map<Integer, DownloadBean> getRecommAppMapById() {
		Cursor c = null;
		Map<Integer, DownloadBean> beans = new HashMap<Integer, DownloadBean>();
		try {
			c = dbHelper.getWritableDatabase().query(
					"android_recommapp_download_table", null, null, null, null, null,
					null);

			if (c != null) {
				while (c.moveToNext()) {
					beans.put(getIntColumn(c, "app_id"),
							readAppDownload(c));
				}

				c.close();
				c = null;
			}
			return beans;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return beans;
	}

	/**
	 * Same as getRecommAppMapById but keyed by the package column, which readAppDownload places in
	 * artist.
	 */
	public Map<String, DownloadBean> getRecommAppMapByPackage() {
		Cursor c = null;
		Map<String, DownloadBean> beans = new HashMap<String, DownloadBean>();
		try {
			c = dbHelper.getWritableDatabase().query(
					"android_recommapp_download_table", null, null, null, null, null,
					null);

			if (c != null) {
				while (c.moveToNext()) {
					beans.put(getStringColumn(c, "app_packagen_name"),
							readAppDownload(c));
				}

				c.close();
				c = null;
			}
			return beans;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return beans;
	}

	/**
	 * Rewrites each bean's row, matched by app_id, inside one transaction. A failure rolls back
	 * all updates and is only printed, since the method returns nothing.
	 */
	public final synchronized void updateAppDownloads(List<DownloadBean> beans) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (DownloadBean bean : beans) {
					ContentValues values = buildAppDownloadValues(bean);
					StringBuilder b = new StringBuilder("app_id=");
					b.append(bean.bookId);
					db.update("android_recommapp_download_table", values, b.toString(),
							null);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Clamps the stored download length to the total: downloadLen 1200 with totalLen 1000 stores
	 * 1000, while 400 with 1000 stores 400. Status is stored as its enum ordinal, so reordering
	 * DownloadState2 would change what stored rows mean.
	 */
	private ContentValues buildAppDownloadValues(DownloadBean bean) {
		ContentValues values = new ContentValues();
		values.put("app_id", bean.bookId);
		values.put("app_name", bean.title);
		values.put("app_packagen_name", bean.artist);
		if (bean.downloadLen >= bean.totalLen) {
			values.put("app_download_length", bean.totalLen);
		} else {
			values.put("app_download_length", bean.downloadLen);
		}
		values.put("app_total_length", bean.totalLen);
		values.put("app_download_url", bean.downloadUrl);
		values.put("app_download_status", bean.status.ordinal());
		return values;
	}

	/**
	 * Builds one chapter download row, and readLoadDetail must read the same columns back. The
	 * download length is clamped as in buildAppDownloadValues, dType is stored by its code and
	 * status by its ordinal. load_detail_index is written only when index is nonzero, so an update
	 * carrying index 0 leaves the stored index as it was.
	 */
	private ContentValues buildLoadDetailValues(DownloadBean bean) {
		ContentValues values = new ContentValues();
		values.put("load_detail_old_bookid", bean.albumId);
		values.put("load_detail_tid", bean.bookId);
		values.put("load_detail_book", bean.albumName);
		values.put("load_detail_dir", bean.directory);
		values.put("load_detail_rid", bean.rid);
		values.put("load_detail_name", bean.title);
		values.put("load_detail_chapter_count", bean.chapterCount);
		if (bean.downloadLen >= bean.totalLen) {
			values.put("load_detail_loadlength", bean.totalLen);
		} else {
			values.put("load_detail_loadlength", bean.downloadLen);
		}
		values.put("load_detail_filelength", bean.totalLen);
		values.put("load_detail_sig", bean.sig);
		values.put("load_detail_format", bean.format);
		values.put("load_detail_artist", bean.artist);
		values.put("load_detail_duration", bean.duration);
		values.put("load_detail_filepath", bean.filePath);
		values.put("load_detail_cachepath", bean.cachePath);
		values.put("load_detail_status", bean.status.ordinal());
		values.put("load_detail_dtype", Long.valueOf(bean.dType.getCode()));
		values.put("load_detail_paytype", bean.payType);
		if (bean.index != 0) {
			values.put("load_detail_index", bean.index);
		}
		values.put("load_detail_bitrate", bean.bitrate);
		values.put("load_detail_respath", bean.resPath);
		values.put("load_detail_isclick", bean.clicked ? 1 : 0);
		values.put("load_detail_encrypt", bean.encrypt);
		values.put("load_detail_whitelist", bean.whitelist);
		return values;
	}

	/**
	 * Treats the list as one book: bookId and the directory row come from the first bean, and only
	 * rids already stored under that bookId are skipped. For example, with rids 5 and 6 stored and
	 * beans 5, 6 and 7, only 7 is inserted. The directory insert runs before the transaction
	 * begins, so it stays even when the chapter inserts roll back.
	 */
	public final synchronized boolean insertLoadDetails(List<DownloadBean> beans) {
		if (beans == null || beans.size() <= 0) {
			return false;
		}
		synchronized (dbHelper) {
			long bookId = beans.get(0).bookId;
			insertDirFromDetail(beans.get(0));
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			HashSet<Integer> rids = queryLoadDetailIds(db,
					"load_detail_tid=" + bookId);
			db.beginTransaction();
			try {
				for (DownloadBean bean : beans) {
					// rid is narrowed to int to match the Integer set returned by
					// queryLoadDetailIds.
					if (rids.contains((int) bean.rid)) {
						continue;
					}
					db.insert("android_load_detail", null,
							buildLoadDetailValues(bean));
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				db.endTransaction();
			}
			return true;
		}
	}

	/**
	 * Builds the book's directory row from a chapter bean, with type fixed at 3 and dataType 1,
	 * which buildDirValues stores in load_dir_istopmusic. The row is inserted only when none
	 * exists for that bookId.
	 */
	private void insertDirFromDetail(DownloadBean firstBean) {
		final DirBean dirBean = new DirBean();
		dirBean.name = firstBean.albumName;
		dirBean.bookId = firstBean.bookId;
		dirBean.artist = firstBean.artist;
		dirBean.imgUrl = firstBean.imgUrl;
		dirBean.type = 3;
		dirBean.count = firstBean.chapterCount;
		dirBean.summary = firstBean.summary;
		dirBean.pid = firstBean.pid;
		dirBean.score = firstBean.score;
		dirBean.cnt = firstBean.cnt;
		dirBean.dataType = 1;
		insertDirIfAbsent(dirBean);
	}

	/**
	 * Rewrites each chapter's row, matched by rid, in one transaction. On failure the whole batch
	 * rolls back and nothing is reported to the caller.
	 */
	public final synchronized void updateLoadDetails(List<DownloadBean> beans) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (DownloadBean bean : beans) {
					ContentValues values = buildLoadDetailValues(bean);
					StringBuilder b = new StringBuilder("load_detail_rid=");
					b.append(bean.rid);
					db.update("android_load_detail", values,
							b.toString(), null);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Single-chapter form of insertLoadDetails. An existing row with the same rid makes it return
	 * true without writing; otherwise the directory row is ensured first and then the chapter is
	 * inserted. Unlike the batch form, this rid check spans all books.
	 */
	public final synchronized boolean insertLoadDetailIfAbsent(DownloadBean bean) {
		if (bean == null) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_load_detail", null,
						"load_detail_rid=" + bean.rid, null, null, null,
						null);
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
				insertDirFromDetail(bean);
				db.insert("android_load_detail", null,
						buildLoadDetailValues(bean));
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
	}

	/**
	 * The uid parameter is ignored; the call forwards to insertLoadDetailIfAbsent.
	 */
	public final synchronized boolean saveLoadDetail(DownloadBean bean, int uid) {
		return insertLoadDetailIfAbsent(bean);
	}

	/**
	 * Rewrites every column of the chapter row matched by rid through updateDirValuesFor, which,
	 * whatever its name says, writes to android_load_detail. A bean with rid 0 returns false.
	 */
	public final synchronized boolean updateLoadDetail(DownloadBean bean) {
		if (bean == null || bean.rid == 0) {
			return false;
		}
		ContentValues values = buildLoadDetailValues(bean);
		return updateDirValuesFor(bean.rid, values);
	}

	/** Saves a changed download record: same as updateLoadDetail. */
	public final synchronized boolean saveDownloadTask(DownloadBean bean) {
		return updateLoadDetail(bean);
	}

	/**
	 * Passes a null where clause, so every chapter row of every book receives the new status.
	 */
	public final synchronized boolean updateLoadDetailStatus(DownloadState2 state) {
		return updateLoadDetailStatus(state, null);
	}

	/**
	 * The caller's where string is used as given, with no bound arguments, and null selects all
	 * rows. Status is stored as the ordinal, the form that readLoadDetail compares against.
	 */
	public final synchronized boolean updateLoadDetailStatus(DownloadState2 state, String wheres) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				ContentValues values = new ContentValues();
				values.put("load_detail_status", state.ordinal());
				db.update("android_load_detail", values, wheres, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Deletes one book's directory row by load_dir_tid and leaves its chapter rows in place.
	 */
	public synchronized boolean removeDir(long dirId) {
		if (dirId == 0) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.delete("android_dir_load_table", "load_dir_tid="
						+ dirId, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Returns true both when the row already exists and when it is inserted. It returns false only
	 * for a null bean or an exception.
	 */
	private synchronized boolean insertDirIfAbsent(DirBean dirBean) {
		if (dirBean == null) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_dir_load_table", null,
						"load_dir_tid=" + dirBean.bookId, null, null, null,
						null);
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
				db.insert("android_dir_load_table", null,
						buildDirValues(dirBean));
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
	}

	/**
	 * Counts rows by loading all of them into a cursor and reading its size; it returns 0 on an
	 * empty table or an error.
	 */
	public final synchronized int countDirs() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_dir_load_table", null, null, null,
						null, null, null);
				if (cursor == null || cursor.getCount() < 1) {
					return 0;
				}
				return cursor.getCount();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return 0;
		}
	}

	/**
	 * Reads the first directory row that matches dirId through readDirBean, using the readable
	 * database. It returns null when nothing matches or the query fails.
	 */
	public final synchronized DirBean getDirBean(long dirId) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_dir_load_table", null,
						"load_dir_tid=" + dirId, null, null, null, null);
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}

				if (cursor.moveToNext()) {
					return readDirBean(cursor);
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Shared by updateLoadDetail and the single-column setters below: applies values to the
	 * chapter row whose load_detail_rid equals rid. True means update did not throw, not that a
	 * row matched.
	 */
	private synchronized boolean updateDirValuesFor(long rid, ContentValues values) {
		if (rid == 0 || values == null) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			final String loadDetailRidKey = "load_detail_rid=" + rid;
			try {
				db.update("android_load_detail", values,
						loadDetailRidKey, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Stores the flag as 1 or 0, which readDirBean turns back into downloadReverse with == 1. Any
	 * update result other than -1 counts as success.
	 */
	public synchronized boolean updateDirDownloadReverse(long dirId,
                                                         boolean downloadReverse) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				final String selection = "load_dir_tid=" + dirId;
				ContentValues values = new ContentValues();
				values.put("load_dir_isDownloadReverse",
						downloadReverse ? 1 : 0);
				int count = db.update("android_dir_load_table", values,
						selection, null);
				if (count != -1) {
					return true;
				}
			} catch (Exception e) {
				db.close();
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Moves a directory row from tid to newTid and sets load_dir_istopmusic to 1, which
	 * readDirBean exposes as dataType. It returns false when either id is 0 or no row has tid, and
	 * exceptions are swallowed without a trace. updateRecentTid, updateLoadDetailTid and
	 * updateFavBookId apply the same re-keying to the recent, chapter and favorite tables.
	 */
	public synchronized boolean updateDirTopMusic(int tid, int newTid) {
		if (tid == 0 || newTid == 0) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_dir_load_table", null,
						"load_dir_tid=" + tid, null, null, null, null);
				if (cursor == null || cursor.getCount() < 1) {
					return false;
				}

				final String selection = "load_dir_tid=" + tid;
				ContentValues values = new ContentValues();
				values.put("load_dir_tid", newTid);
				values.put("load_dir_istopmusic", 1);
				db.update("android_dir_load_table", values, selection, null);

				// Closed and nulled here so that the finally block skips a second close.
				cursor.close();
				cursor = null;

				return true;
			} catch (Exception e) {
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return false;
		}
	}

	/**
	 * Reads a directory row. type is fixed at 3 rather than read from load_dir_type.
	 * load_dir_digest, load_dir_hot and load_dir_updateindex are read here although buildDirValues
	 * writes none of them.
	 */
	private DirBean readDirBean(Cursor c) {
		DirBean bean = new DirBean();
		bean.bookId = getLongColumn(c, "load_dir_tid");
		// the download engine keys a directory's tasks by its id
		bean.id = bean.bookId;
		bean.name = getStringColumn(c, "load_dir_name");
		bean.artist = getStringColumn(c, "load_dir_artist");
		bean.imgUrl = getStringColumn(c, "load_dir_img");
		bean.digest = getStringColumn(c, "load_dir_digest");
		bean.count = getIntColumn(c, "load_dir_count");
		bean.hot = getLongColumn(c, "load_dir_hot");
		bean.type = 3;
		bean.summary = getStringColumn(c, "load_dir_summary");
		bean.updateIndex = getIntColumn(c, "load_dir_updateindex");
		bean.pid = getIntColumn(c, "load_dir_pid");
		bean.score = getIntColumn(c, "load_dir_score");
		bean.cnt = getIntColumn(c, "load_dir_cnt");
		bean.downloadReverse = getIntColumn(c, "load_dir_isDownloadReverse") == 1;
		bean.dataType = getIntColumn(c, "load_dir_istopmusic");
		return bean;
	}

	/**
	 * Every column written here is read back by readDirBean except load_dir_type, which the reader
	 * replaces with a fixed 3.
	 */
	private ContentValues buildDirValues(DirBean dir) {
		ContentValues values = new ContentValues();
		values.put("load_dir_name", dir.name);
		values.put("load_dir_tid", dir.bookId);
		values.put("load_dir_artist", dir.artist);
		values.put("load_dir_img", dir.imgUrl);
		values.put("load_dir_count", dir.count);
		values.put("load_dir_summary", dir.summary);
		values.put("load_dir_type", dir.type);
		values.put("load_dir_pid", dir.pid);
		values.put("load_dir_score", dir.score);
		values.put("load_dir_cnt", dir.cnt);
		values.put("load_dir_isDownloadReverse", dir.downloadReverse ? 1 : 0);
		values.put("load_dir_istopmusic", dir.dataType);
		return values;
	}

	/**
	 * Reads a chapter row back into a DownloadBean. An albumId of 0 falls back to bookId, so rows
	 * never re-keyed by updateLoadDetailTid report their own book id as the album. Status
	 * collapses to COMPLETED or PAUSE. A stored dtype of 0 means Download, and any other code goes
	 * through DownloadType.fromCode.
	 */
	private DownloadBean readLoadDetail(Cursor c) {
		DownloadBean bean = new DownloadBean();
		bean.directory = getStringColumn(c, "load_detail_dir");
		bean.albumId = getIntColumn(c, "load_detail_old_bookid");
		bean.bookId = getIntColumn(c, "load_detail_tid");
		if (0 == bean.albumId) {
			bean.albumId = bean.bookId;
		}
		bean.albumName = getStringColumn(c, "load_detail_book");
		bean.rid = getIntColumn(c, "load_detail_rid");
		bean.title = getStringColumn(c, "load_detail_name");
		bean.chapterCount = getIntColumn(c, "load_detail_chapter_count");
		if (getIntColumn(c, "load_detail_status") == DownloadState2.COMPLETED
				.ordinal()) {
			bean.status = DownloadState2.COMPLETED;
		} else {
			bean.status = DownloadState2.PAUSE;
		}

		bean.downloadLen  = getIntColumn(c, "load_detail_loadlength");
		bean.totalLen = getIntColumn(c, "load_detail_filelength");
		bean.sig = getStringColumn(c, "load_detail_sig");
		bean.format = getStringColumn(c, "load_detail_format");
		bean.artist = getStringColumn(c, "load_detail_artist");
		bean.duration = getIntColumn(c, "load_detail_duration");
		bean.filePath = getStringColumn(c, "load_detail_filepath");
		bean.cachePath = getStringColumn(c, "load_detail_cachepath");
		bean.bitrate = getIntColumn(c, "load_detail_bitrate");
		if (getIntColumn(c, "load_detail_dtype") == 0) {
			bean.dType = DownloadType.Download;
		} else {
			bean.dType = DownloadType.fromCode(getIntColumn(c,
					"load_detail_dtype"));
		}
		bean.payType = getIntColumn(c, "load_detail_paytype");
		bean.index = getIntColumn(c, "load_detail_index");
		bean.resPath = getStringColumn(c, "load_detail_respath");
		bean.clicked = getIntColumn(c, "load_detail_isclick") == 1;
		bean.encrypt = getIntColumn(c, "load_detail_encrypt");
		bean.whitelist = getIntColumn(c, "load_detail_whitelist");
		return bean;
	}

	/**
	 * Re-keys the recent row from tid to newTid and sets recent_data_type to 1. It returns false
	 * when either id is 0 or no row has tid.
	 */
	public synchronized boolean updateRecentTid(int tid, int newTid) {
		if (tid == 0 || newTid == 0) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_recent_table", null,
						"recent_tid=" + tid, null, null, null, null);
				if (cursor == null || cursor.getCount() < 1) {
					return false;
				}

				final String selection = "recent_tid=" + tid;
				ContentValues values = new ContentValues();
				values.put("recent_tid", newTid);
				values.put("recent_data_type", 1);
				db.update("android_recent_table", values, selection, null);

				cursor.close();
				cursor = null;

				return true;
			} catch (Exception e) {
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return false;
		}
	}

	/**
	 * Re-keys every chapter row of book tid to newTid and keeps the old id in
	 * load_detail_old_bookid, which readLoadDetail returns as albumId. For example, rows moved
	 * from 12 to 34 read back with bookId 34 and albumId 12.
	 */
	public synchronized boolean updateLoadDetailTid(int tid, int newTid) {
		if (tid == 0 || newTid == 0) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_load_detail", null,
						"load_detail_tid=" + tid, null, null, null,
						null);
				if (cursor == null || cursor.getCount() < 1) {
					return false;
				}

				final String selection = "load_detail_tid=" + tid;
				ContentValues values = new ContentValues();
				values.put("load_detail_old_bookid", tid);
				values.put("load_detail_tid", newTid);
				db.update("android_load_detail", values, selection, null);

				cursor.close();
				cursor = null;

				return true;
			} catch (Exception e) {
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return false;
		}
	}

	/**
	 * Same re-keying for favorites, limited to the current user's rows, and it sets
	 * favorite_data_type to 1.
	 */
	public synchronized boolean updateFavBookId(int oldBookId, int newBookId) {
		if (oldBookId == 0 || newBookId == 0) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query(
						"android_favorite",
						null,
						"favorite_book_id=" + oldBookId
								+ " AND uid="
								+ UserManager.getUserInfoMgr().getCurrentUserId(), null,
						null, null, null);
				if (cursor == null || cursor.getCount() < 1) {
					return false;
				}

				final String selection = "favorite_book_id=" + oldBookId
						+ " AND uid="
						+ UserManager.getUserInfoMgr().getCurrentUserId();
				ContentValues values = new ContentValues();
				values.put("favorite_book_id", newBookId);
				values.put("favorite_data_type", 1);
				db.update("android_favorite", values, selection, null);

				cursor.close();
				cursor = null;

				return true;
			} catch (Exception e) {
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return false;
		}
	}

	/**
	 * Deletes a book's chapter rows, then its directory row through removeDir. removeDir catches
	 * its own failures, so they do not roll back the chapter delete.
	 */
	public final synchronized boolean removeLoadDetailsByTid(int tid) {
		if (tid == 0) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete("android_load_detail", "load_detail_tid"
						+ "=" + tid, null);
				removeDir(tid);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				db.endTransaction();
			}
			return true;
		}
	}

	/**
	 * Deletes by each bean's rid in one transaction. A null or empty list returns true without
	 * touching the database; a failure rolls the deletes back and returns false.
	 */
	public final synchronized boolean removeLoadDetails(List<DownloadBean> beans) {
		if (beans != null && beans.size() > 0) {
			synchronized (dbHelper) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				try {
					for (DownloadBean bean : beans) {
						db.delete("android_load_detail",
								"load_detail_rid=" + bean.rid, null);
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					db.endTransaction();
				}
				return true;
			}
		}
		return true;
	}

	/**
	 * Looks the chapter up first to learn its book, and an unknown rid returns false. After the
	 * delete it re-reads that book's chapters and removes the directory row once none remain, so
	 * deleting the last chapter also removes its book directory.
	 */
	public final synchronized boolean removeLoadDetail(long rid) {
		if (rid == 0) {
			return false;
		}
		synchronized (dbHelper) {
			DownloadBean bean = getLoadDetail(rid);
			if (bean == null) {
				return false;
			}
			long bookId = bean.bookId;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete("android_load_detail", "load_detail_rid=" + rid, null);
				List<DownloadBean> beans = getLoadDetailsByTid(bookId);
				if (beans == null || beans.size() == 0) {
					removeDir(bookId);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				db.endTransaction();
			}
			return true;
		}
	}

	/**
	 * Deletes every chapter row, across all books, whose status is not COMPLETED. Directory rows
	 * stay even when a book is left with no chapters.
	 */
	public final synchronized boolean removeIncompleteLoadDetails() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete("android_load_detail", "load_detail_status"
						+ "<>" + DownloadState2.COMPLETED.ordinal(), null);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				db.endTransaction();
			}
			return true;
		}

	}

	/**
	 * Deletes only the COMPLETED chapter rows of one book. tid 0 is not rejected here and simply
	 * matches rows stored under 0.
	 */
	public final synchronized boolean removeCompletedByTid(long tid) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete("android_load_detail", "load_detail_tid"
						+ "=" + tid + " AND load_detail_status="
						+ DownloadState2.COMPLETED.ordinal(), null);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				db.endTransaction();
			}
			return true;
		}
	}

	/**
	 * Collects load_detail_rid from each matching row into a set. The caller supplies both the
	 * database and the raw where string. On error it returns whatever was gathered so far, never
	 * null.
	 */
	private HashSet<Integer> queryLoadDetailIds(SQLiteDatabase db,
			String where) {
		HashSet<Integer> rids = new HashSet<Integer>();
		Cursor cursor = null;
		try {
			cursor = db.query("android_load_detail", null, where, null,
					null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					rids.add(getIntColumn(cursor, "load_detail_rid"));
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return rids;
	}

	/**
	 * The single-column setters that follow share one pattern: rid 0 returns false, and otherwise
	 * the one column is written through updateDirValuesFor.
	 */
	public final synchronized boolean updateLoadDetailFileLength(long rid,
                                                           long fileLength) {
		if (rid == 0) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("load_detail_filelength", fileLength);
		return updateDirValuesFor(rid, values);
	}

	public final synchronized boolean updateLoadDetailFilePath(long rid,
            final String filePath) {
		if (rid == 0) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("load_detail_filepath", filePath);
		return updateDirValuesFor(rid, values);
	}

	/**
	 * Sets the status on every chapter row of the book, completed ones included.
	 */
	public final synchronized boolean updateLoadDetailStatusByTid(int tid,
			DownloadState2 status) {
		if (tid == 0) {
			return false;
		}
		return updateLoadDetailStatus(status, "load_detail_tid=" + tid);
	}

	/**
	 * Like updateLoadDetailStatusByTid, but the where clause excludes rows already COMPLETED, so
	 * finished chapters keep their status.
	 */
	public final synchronized boolean updateIncompleteStatusByTid(int tid,
			DownloadState2 status) {
		if (tid == 0) {
			return false;
		}
		return updateLoadDetailStatus(status, "load_detail_tid=" + tid
				+ " AND load_detail_status <> "
				+ DownloadState2.COMPLETED.ordinal());
	}

	/**
	 * Unlike buildLoadDetailValues, this does not clamp the value to the file length.
	 */
	public final synchronized boolean updateLoadDetailLoadLength(long rid,
			long loadLength) {
		if (rid == 0) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("load_detail_loadlength", loadLength);
		return updateDirValuesFor(rid, values);
	}

	/**
	 * The raw int is written as given; readLoadDetail treats only COMPLETED.ordinal() as completed
	 * and every other value as PAUSE.
	 */
	public final synchronized boolean updateLoadDetailStatusById(long rid, int status) {
		if (rid == 0) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("load_detail_status", status);
		return updateDirValuesFor(rid, values);
	}

	/**
	 * A null sig returns false, while a null format is accepted and stored.
	 */
	public final synchronized boolean updateLoadDetailSigFormat(long rid, String sig,
			String format) {
		if (rid == 0 || sig == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("load_detail_sig", sig);
		values.put("load_detail_format", format);
		return updateDirValuesFor(rid, values);
	}

	/**
	 * Collects the rids of the book's rows whose status column equals '2'. It locks only dbHelper,
	 * not the instance, and returns null only when getting the database throws.
	 */
	public final HashSet<Integer> getIncompleteIds(int tid) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				return queryLoadDetailIds(db, "load_detail_tid=" + tid
						+ " AND load_detail_status = '2'");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Every rid stored under the book, whatever its status; it locks only dbHelper.
	 */
	public final HashSet<Integer> getLoadDetailIds(int tid) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				return queryLoadDetailIds(db, "load_detail_tid="
						+ tid);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Returns the first row for rid in _id order. It returns null for rid 0, when nothing matches,
	 * or on error.
	 */
	public final synchronized DownloadBean getLoadDetail(long rid) {
		if (rid == 0) {
			return null;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_load_detail", null,
						"load_detail_rid=" + rid, null, null, null,
						" _id ASC");
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}

				if (cursor.moveToNext()) {
					return readLoadDetail(cursor);
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Chapters of one book in _id order. It returns null rather than an empty list when none
	 * exist, and removeLoadDetail checks for both.
	 */
	public final synchronized List<DownloadBean> getLoadDetailsByTid(long tid) {
		if (tid == 0) {
			return null;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_load_detail", null,
						"load_detail_tid=" + tid, null, null, null,
						" _id ASC");
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}

				List<DownloadBean> beans = new ArrayList<DownloadBean>();
				while (cursor.moveToNext()) {
					beans.add(readLoadDetail(cursor));
				}
				// Closed and nulled before returning so the finally block has nothing left to
				// close.
				cursor.close();
				cursor = null;
				return beans;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Every chapter row of every book, oldest _id first; null when the table is empty.
	 */
	public final synchronized List<DownloadBean> getLoadDetails() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_load_detail", null, null,
						null, null, null, " _id ASC");
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}

				List<DownloadBean> beans = new ArrayList<DownloadBean>();
				while (cursor.moveToNext()) {
					beans.add(readLoadDetail(cursor));
				}
				return beans;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Directory rows newest first by _id, read through the readable database; null when there are
	 * none.
	 */
	public final synchronized List<DirBean> getDirList() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_dir_load_table", null, null,
						null, null, null, " _id DESC");
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}
				List<DirBean> dirs = new ArrayList<DirBean>();
				while (cursor.moveToNext()) {
					dirs.add(readDirBean(cursor));
				}
				return dirs;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * An array of load_dir_tid sized to the row count, in the order the query returns rows; null
	 * when the table is empty.
	 */
	public synchronized int[] getDirIds() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_dir_load_table", null, null,
						null, null, null, null);
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}
				int tids[] = new int[cursor.getCount()];
				int index = 0;
				while (cursor.moveToNext()) {
					tids[index++] = getIntColumn(cursor, "load_dir_tid");
				}
				return tids;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Stamps uid with the current user when the values are built, so updateFavorite also rewrites
	 * uid with whoever is signed in at that moment. readFavEntity reads every other column back.
	 */
	private ContentValues buildFavValues(FavEntity fav) {
		ContentValues values = new ContentValues();
		values.put("favorite_book_id", fav.bookId);
		values.put("favorite_type", fav.type);
		values.put("favorite_count", fav.count);
		values.put("favorite_title", fav.name);
		values.put("favorite_artist", fav.artist);
		values.put("favorite_listen", fav.listenCount);
		values.put("favorite_imgurl", fav.imgUrl);
		values.put("favorite_summary", fav.summary);
		values.put("favorite_increse_count", fav.increaseCount);
		values.put("favorite_data_type", fav.dataType);
		values.put("favorite_update_time", fav.updateTime);
		values.put("favorite_sub_title", fav.subTitle);
		values.put("favorite_is_update", fav.updated ? 1 : 0);
		values.put("favorite_fav_time", fav.favTime);
		values.put("uid", UserManager.getUserInfoMgr().getCurrentUserId());
		return values;
	}

	/**
	 * For each favorite of the current user, updates only the two count columns, all in one
	 * transaction. A null or empty list returns false.
	 */
	public synchronized boolean updateFavCounts(
			List<FavEntity> favorites) {
		if (favorites == null || favorites.size() == 0) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (FavEntity fav : favorites) {
					ContentValues values = new ContentValues();
					values.put("favorite_count", fav.count);
					values.put("favorite_increse_count", fav.increaseCount);
					db.update("android_favorite", values, "favorite_book_id=" + fav.bookId
							+ " AND uid=" + UserManager.getUserInfoMgr().getCurrentUserId(), null);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				db.endTransaction();
			}
			return true;
		}
	}

	/**
	 * Stores the flag as 1 or 0 on the current user's favorite, and readFavEntity turns it back
	 * with == 1. An id of 0 returns false.
	 */
	public synchronized boolean updateFavUpdateFlag(long id,
            boolean isUpdate) {
		if (id == 0) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				ContentValues values = new ContentValues();
				values.put("favorite_is_update", isUpdate ? 1 : 0);
				db.update("android_favorite", values, "favorite_book_id"
						+ "=" + id + " AND "
						+ "uid=" + UserManager.getUserInfoMgr().getCurrentUserId(), null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Rewrites every column from buildFavValues on the current user's row for fav.bookId. moveFav
	 * uses it to store the reassigned times.
	 */
	public synchronized boolean updateFavorite(FavEntity fav) {
		if (fav == null) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				ContentValues values = buildFavValues(fav);
				db.update("android_favorite", values, "favorite_book_id="
						+ fav.bookId + " AND uid=" + UserManager.getUserInfoMgr().getCurrentUserId(), null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Moves a favorite within the getFavorites order. That order follows favTime, so the rows keep
	 * their set of times and take them anew in the moved order.
	 */
	public synchronized boolean moveFav(int fromIndex, int toIndex) {
		List<FavEntity> list = getFavorites();
		if (list == null || fromIndex < 0 || toIndex < 0 || fromIndex >= list.size() || toIndex >= list.size()) {
			return false;
		}
		long[] times = new long[list.size()];
		for (int i = 0; i < times.length; i++) {
			times[i] = list.get(i).favTime;
		}
		// Example: A, B and C hold times 30, 20 and 10. Moving index 0 to 2 gives B, C, A, which
		// then take 30, 20 and 10, so A sorts last. Each row is written by its own updateFavorite
		// call, outside any transaction.
		list.add(toIndex, list.remove(fromIndex));
		for (int i = 0; i < times.length; i++) {
			list.get(i).favTime = times[i];
			updateFavorite(list.get(i));
		}
		return true;
	}

	/**
	 * Inserts unless the current user already has this bookId; both outcomes return true.
	 */
	public final synchronized boolean insertFavorite(FavEntity fav) {
		if (fav == null) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db
						.query("android_favorite", null,
								"favorite_book_id=" + fav.bookId + " AND "
										+ "uid=" + UserManager.getUserInfoMgr().getCurrentUserId(),
								null, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
				db.insert("android_favorite", null, buildFavValues(fav));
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
	}

	/**
	 * True when the current user has a favorite row for this book id; false otherwise or on error.
	 */
	public final synchronized boolean isFavorite(long id) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db
						.query("android_favorite", null,
								"favorite_book_id=" + id + " AND "
										+ "uid=" + UserManager.getUserInfoMgr().getCurrentUserId(),
								null, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return false;
		}
	}

	/**
	 * Counts only the current user's favorites.
	 */
	public final synchronized int countFavorites() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_favorite", null,
						"uid=" + UserManager.getUserInfoMgr().getCurrentUserId(), null, null, null, null);
				if (cursor == null || cursor.getCount() < 1) {
					return 0;
				}
				return cursor.getCount();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return 0;
		}
	}

	/**
	 * The current user's favorite book ids, newest _id first, unlike getFavorites, which sorts by
	 * favorite time; null when there are none.
	 */
	public synchronized int[] getFavoriteBookIds() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_favorite", null,
						"uid=" + UserManager.getUserInfoMgr().getCurrentUserId(), null, null, null, " _id "
								+ "DESC");
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}
				int ids[] = new int[cursor.getCount()];
				int index = 0;
				while (cursor.moveToNext()) {
					ids[index++] = getIntColumn(cursor, "favorite_book_id");
				}
				return ids;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Each id is cast to int before it goes into its where clause, and all the deletes share one
	 * transaction.
	 */
	public final synchronized boolean removeFavorites(long... ids) {
		if (ids == null || ids.length == 0) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (int i = 0; i < ids.length; i++) {
					db.delete("android_favorite", "favorite_book_id"
							+ "=" + (int) ids[i] + " AND "
							+ "uid=" + UserManager.getUserInfoMgr().getCurrentUserId(), null);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				db.endTransaction();
			}
			return true;
		}
	}

	/**
	 * Deletes only the current user's favorites; other users' rows stay.
	 */
	public final synchronized boolean clearFavorites() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.delete("android_favorite", "uid"
						+ "=" + UserManager.getUserInfoMgr().getCurrentUserId(), null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * The current user's favorites, newest favorite time first, with _id breaking ties. moveFav
	 * depends on this order. It returns null when there are none.
	 */
	public final synchronized List<FavEntity> getFavorites() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_favorite", null,
						"uid=" + UserManager.getUserInfoMgr().getCurrentUserId(), null, null, null,
						"favorite_fav_time DESC,"
						+ "_id DESC");
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}
				List<FavEntity> list = new ArrayList<FavEntity>();
				while (cursor.moveToNext()) {
					FavEntity fav = readFavEntity(cursor);
					list.add(fav);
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
	}

	/**
	 * The current user's favorite for one book id, or null for id 0, no match or an error.
	 */
	public synchronized FavEntity getFavorite(long id) {
		if (id == 0) {
			return null;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_favorite", null,
						"favorite_book_id=" + id + " AND uid="
								+ UserManager.getUserInfoMgr().getCurrentUserId(),
						null, null, null, null);
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}
				if (cursor.moveToNext()) {
					return readFavEntity(cursor);
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Mirrors buildFavValues column by column; the stored uid is not read back into the entity.
	 */
	private FavEntity readFavEntity(Cursor c) {
		FavEntity entity = new FavEntity();
		entity.bookId = getLongColumn(c, "favorite_book_id");
		entity.type = getIntColumn(c, "favorite_type");
		entity.name = getStringColumn(c, "favorite_title");
		entity.artist = getStringColumn(c, "favorite_artist");
		entity.summary = getStringColumn(c, "favorite_summary");
		entity.imgUrl = getStringColumn(c, "favorite_imgurl");
		entity.listenCount = getLongColumn(c, "favorite_listen");
		entity.count = getIntColumn(c, "favorite_count");
		entity.increaseCount = getIntColumn(c, "favorite_increse_count");
		entity.dataType = getIntColumn(c, "favorite_data_type");
		entity.updateTime = getStringColumn(c, "favorite_update_time");
		entity.subTitle = getStringColumn(c, "favorite_sub_title");
		entity.updated = getIntColumn(c, "favorite_is_update") == 1;
		entity.favTime = getIntColumn(c, "favorite_fav_time");
		return entity;
	}

	/**
	 * Inserts the record, or updates the stored one; with infoOnly only the
	 * title, image and access time are refreshed instead of the play counters.
	 */
	public synchronized boolean saveRecent(RecentBean bean, boolean infoOnly) {
		if (bean == null) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db
						.query("android_recent_table", null,
								"recent_tid=" + bean.bookId, null,
								null, null, null);
				// An existing row is patched rather than replaced, so any column not put into
				// values keeps its stored value.
				if (cursor != null && cursor.getCount() >= 1) {
					if (cursor.moveToNext()) {
						RecentBean saved = readRecentBean(cursor);
						final String selection = "recent_tid=" + bean.bookId;
						ContentValues values = new ContentValues();
						if (!infoOnly) {
							values.put("recent_count", bean.count);
							values.put("recent_played_count", bean.playedCount);
							values.put("recent_book", bean.type);
							values.put("recent_Pid", bean.pid);
							values.put("recent_cnt", bean.cnt);
							values.put("recent_score", bean.score);
							values.put("recent_lsrc", bean.lsrc);
							values.put("recent_psrc", bean.psrc);
							// A zero access time is replaced with the current seconds, and the new
							// value is also written back into the caller's bean.
							if (bean.accessTime == 0) {
								bean.accessTime = currentTimeSeconds();
							}
							values.put("recent_access_time", bean.accessTime);
						} else {
							if (!TextUtils.isEmpty(bean.name)) {
								values.put("recent_title", bean.name);
							}
							if (!TextUtils.isEmpty(bean.imgUrl)) {
								values.put("recent_img", bean.imgUrl);
							}
							if (bean.accessTime != 0) {
								values.put("recent_access_time", bean.accessTime);
							}
						}
						// The artist is filled in only when the stored one is empty or equals one
						// fixed string, and the new one is nonempty. In every other case the
						// stored artist stays.
						if ((TextUtils.isEmpty(saved.artist) || "\u4f5a\u540d".equals(saved.artist))
								&& !TextUtils.isEmpty(bean.artist)) {
							values.put("recent_artist", bean.artist);
						}
						// Written in both modes: data type, rid and chapter title always; position
						// only when it changed; duration only when it is nonzero and changed.
						values.put("recent_data_type", bean.dataType);
						if (saved.position != bean.position) {
							values.put("recent_position", bean.position);
						}
						if (bean.duration != 0 && saved.duration != bean.duration) {
							values.put("recent_duration", bean.duration);
						}
						values.put("recent_rid", bean.rid);
						values.put("recent_chapter_title", bean.chapterTitle);
						db.update("android_recent_table", values, selection, null);
					}
					cursor.close();
					return true;
				}
				// No row exists for this book yet, so the full record is inserted.
				db.insert("android_recent_table", null, buildRecentValues(bean));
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
	}

	/**
	 * Counts every recent row; unlike favorites, the recent table is not filtered by user.
	 */
	public final synchronized int countRecent() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_recent_table", null,
						null, null, null, null, null);
				if (cursor == null || cursor.getCount() < 1) {
					return 0;
				}
				return cursor.getCount();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return 0;
		}
	}

	/**
	 * The recent record of one book, or null for id 0, no match or an error.
	 */
	public final synchronized RecentBean getRecent(long id) {
		if (id == 0) {
			return null;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db
						.query("android_recent_table", null,
								"recent_tid=" + id, null,
								null, null, null);
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}

				if (cursor.moveToNext()) {
					return readRecentBean(cursor);
				}

				return null;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Head of getRecentList, so it is the most recently accessed record. That list call also fills
	 * the sort type and chapter progress of every row.
	 */
	public final synchronized RecentBean getLatestRecent() {
		List<RecentBean> list = getRecentList();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * Deletes each id in one transaction; a failure rolls all of them back and returns false.
	 */
	public final synchronized boolean removeRecentByIds(List<Integer> idList) {
		if (idList == null || idList.size() == 0) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (Integer id : idList) {
					db.delete("android_recent_table", "recent_tid"
							+ "=" + id.toString(), null);
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				db.endTransaction();
			}
			return true;
		}
	}

	public final synchronized boolean removeRecent(final long id) {
		if (id == 0) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.delete("android_recent_table", "recent_tid=" + id,
						null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Moves a record within the getRecentList order, which follows the access time: the records
	 * keep their set of times and take them anew in the moved order.
	 */
	public synchronized boolean moveRecent(int fromIndex, int toIndex) {
		List<RecentBean> list = getRecentList();
		if (list == null || fromIndex < 0 || toIndex < 0 || fromIndex >= list.size() || toIndex >= list.size()) {
			return false;
		}
		long[] times = new long[list.size()];
		for (int i = 0; i < times.length; i++) {
			times[i] = list.get(i).accessTime;
		}
		list.add(toIndex, list.remove(fromIndex));
		for (int i = 0; i < times.length; i++) {
			list.get(i).accessTime = times[i];
			// Saves in infoOnly mode, which writes the reassigned access time only when it is
			// nonzero, plus the fields saveRecent always writes.
			saveRecent(list.get(i), true);
		}
		return true;
	}

	/**
	 * Deletes every recent row.
	 */
	public final synchronized boolean clearRecent() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.delete("android_recent_table", null, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * recent_tid of each row, in the order the query returns them; null when the table is empty.
	 */
	public synchronized int[] getRecentIds() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_recent_table", null,
						null, null, null, null, null);
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}
				int tids[] = new int[cursor.getCount()];
				int index = 0;
				while (cursor.moveToNext()) {
					tids[index++] = getIntColumn(cursor, "recent_tid");
				}
				return tids;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Each row is filled in with the album's sort_type setting, -1 when none is saved, and with
	 * the progress saved for its current rid, null when none. So each row costs two more queries
	 * under the same reentrant lock.
	 */
	public final synchronized List<RecentBean> getRecentList() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_recent_table", null, null, null, null, null,
						"recent_access_time DESC");
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}
				List<RecentBean> list = new ArrayList<RecentBean>();
				while (cursor.moveToNext()) {
					RecentBean bean = readRecentBean(cursor);
					bean.sortType = getAlbumSortValue(bean.bookId,
							"sort_type");
					bean.chapterProgress = getChapterProgress(bean.bookId, bean.rid);
					list.add(bean);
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
	}

	// Drops the oldest records beyond the recent-list capacity.
	private void trimRecentList() {
		List<RecentBean> list = getRecentList();
		if (list != null) {
			int count = list.size();
			// Each pass removes the last, least recently accessed row and reads the list again;
			// with 53 rows the loop runs three times.
			while (count > MAX_RECENT_COUNT) {
				removeRecent(list.get(count - 1).bookId);
				list = getRecentList();
				count = list.size();
			}
		}
	}

	/**
	 * albumId simply copies bookId. recent_summary is read here and written on insert by
	 * buildRecentValues, but saveRecent's update path never changes it.
	 */
	private RecentBean readRecentBean(Cursor c) {
		RecentBean bean = new RecentBean();
		bean.lsrc = getStringColumn(c, "recent_lsrc");
		bean.psrc = getStringColumn(c, "recent_psrc");
		bean.rid = getLongColumn(c, "recent_rid");
		bean.bookId = getLongColumn(c, "recent_tid");
		bean.albumId = bean.bookId;
		bean.count = getIntColumn(c, "recent_count");
		bean.name = getStringColumn(c, "recent_title");
		bean.position = getIntColumn(c, "recent_position");
		bean.duration = getIntColumn(c, "recent_duration");
		bean.playedCount = getIntColumn(c, "recent_played_count");
		bean.type = getIntColumn(c, "recent_book");
		bean.artist = getStringColumn(c, "recent_artist");
		bean.summary = getStringColumn(c, "recent_summary");
		bean.imgUrl = getStringColumn(c, "recent_img");
		bean.accessTime = getIntColumn(c, "recent_access_time");
		bean.chapterTitle = getStringColumn(c, "recent_chapter_title");
		bean.pid = getIntColumn(c, "recent_Pid");
		bean.cnt = getIntColumn(c, "recent_cnt");
		bean.score = getIntColumn(c, "recent_score");
		bean.dataType = getIntColumn(c, "recent_data_type");
		return bean;
	}

	/**
	 * Fills a zero access time with the current seconds, changing the caller's bean just as
	 * saveRecent does.
	 */
	private ContentValues buildRecentValues(RecentBean bean) {
		ContentValues values = new ContentValues();
		values.put("recent_lsrc", bean.lsrc);
		values.put("recent_psrc", bean.psrc);
		values.put("recent_rid", bean.rid);
		values.put("recent_tid", bean.bookId);
		values.put("recent_count", bean.count);
		values.put("recent_title", bean.name);
		values.put("recent_artist", bean.artist);
		values.put("recent_summary", bean.summary);
		values.put("recent_position", bean.position);
		values.put("recent_duration", bean.duration);
		values.put("recent_played_count", bean.playedCount);
		values.put("recent_book", bean.type);
		values.put("recent_img", bean.imgUrl);
		if (bean.accessTime == 0) {
			bean.accessTime = currentTimeSeconds();
		}
		values.put("recent_access_time", bean.accessTime);
		values.put("recent_chapter_title", bean.chapterTitle);
		values.put("recent_Pid", bean.pid);
		values.put("recent_score", bean.score);
		values.put("recent_cnt", bean.cnt);
		values.put("recent_data_type", bean.dataType);
		return values;
	}

	/**
	 * Epoch milliseconds divided by 1000 and cast to int; for example, 5999 ms gives 5.
	 */
	private int currentTimeSeconds() {
		long millis = System.currentTimeMillis();
		return (int) (millis / 1000);
	}

	/**
	 * The keyword is bound as an argument, so any text is stored as it is. Trimming runs after the
	 * lock block ends and takes the locks again through getSearchKeywords and removeSearchKeyword.
	 */
	public final synchronized boolean saveSearchKeyword(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			synchronized (dbHelper) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				Cursor cursor = null;
				try {
					// 本地历史记录的搜索内容是唯一的，这里需要查重
					cursor = db
							.query("android_local_search_table", null,
									"local_search_keywords=?",
									new String[] { keyword }, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						// 已存在，则先删除，再添加到最新记录
						removeSearchKeyword(keyword);
					}

					// Reinsertion gives the keyword a new, higher _id, and that is what places it
					// first in getSearchKeywords.
					ContentValues values = new ContentValues();
					values.put("local_search_keywords", keyword);
					db.insert("android_local_search_table", null, values);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					db.endTransaction();
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}
			trimSearchKeywords();
			return true;
		}
		return false;
	}

	/**
	 * Removes the last keyword in _id DESC order until at most MAX_SEARCH_COUNT remain; with 11
	 * stored, the oldest is deleted once. Removal is by text, so every row holding that text goes.
	 */
	private void trimSearchKeywords() {
		List<String> list = getSearchKeywords();
		if (list != null) {
			int count = list.size();
			while (count > MAX_SEARCH_COUNT) {
				String w = list.get(count - 1);
				removeSearchKeyword(w);
				list = getSearchKeywords();
				count = list.size();
			}
		}
	}

	/**
	 * Keywords newest first by _id; null when none are stored.
	 */
	public final synchronized List<String> getSearchKeywords() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_local_search_table", null,
						null, null, null, null, " _id DESC");
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}
				List<String> keywords = new ArrayList<String>();
				while (cursor.moveToNext()) {
					String k = getStringColumn(cursor, "local_search_keywords");
					keywords.add(k);
				}
				return keywords;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * A null or empty keyword returns false; otherwise every row holding exactly that text is
	 * deleted.
	 */
	public final synchronized boolean removeSearchKeyword(String keyword) {
		if (keyword == null || keyword.equals("")) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.delete("android_local_search_table", "local_search_keywords=?",
						new String[] { keyword });
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	public final synchronized boolean clearSearchKeywords() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.delete("android_local_search_table", null, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	private CategoryBean readCategory(Cursor c) {
		CategoryBean bean = new CategoryBean();
		bean.id = getIntColumn(c, "cat_id");
		bean.pid = getIntColumn(c, "cat_pid");
		bean.name = getStringColumn(c, "cat_name");
		bean.img = getStringColumn(c, "cat_img");
		bean.type = getIntColumn(c, "cat_type");
		bean.order = getIntColumn(c, "cat_order");
		return bean;
	}

	/**
	 * Categories in ascending cat_order, leaving out ids 9999 and 10000. Exceptions are swallowed
	 * without printing. It returns null on an empty table or an error, while a table holding only
	 * the excluded ids yields an empty list.
	 */
	public synchronized List<CategoryBean> getCategories() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_tab_category_table", null,
						null, null, null, null, " "
								+ "cat_order ASC");
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}
				List<CategoryBean> categories = new ArrayList<CategoryBean>();
				while (cursor.moveToNext()) {
					CategoryBean bean = readCategory(cursor);
					if (9999 != bean.id && 10000 != bean.id) {
						categories.add(bean);
					}
				}
				return categories;
			} catch (Exception e) {
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	private ContentValues buildCategoryValues(CategoryBean category) {
		ContentValues values = new ContentValues();
		values.put("cat_id", category.id);
		values.put("cat_name", category.name);
		values.put("cat_type", category.type);
		values.put("cat_pid", category.pid);
		values.put("cat_img", category.img);
		values.put("cat_order", category.order);
		return values;
	}

	/**
	 * A plain insert with no duplicate check, so saving the same category twice stores two rows.
	 */
	public final synchronized boolean saveCategory(CategoryBean bean) {
		if (bean == null) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.insert("android_tab_category_table", null, buildCategoryValues(bean));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	public final synchronized boolean clearCategories() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.delete("android_tab_category_table", null, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Deletes every update-info row, for all albums.
	 */
	public synchronized boolean removeAllFavInfo() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.delete("android_fav_info", null, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	private FavInfoBean readFavInfo(Cursor c) {
		FavInfoBean bean = new FavInfoBean();
		bean.albumId = getIntColumn(c, "albumId");
		bean.lastSong = getStringColumn(c, "lastSong");
		bean.releaseDate = getStringColumn(c, "releaseDate");
		bean.updated = getIntColumn(c, "is_update") == 1;
		return bean;
	}

	private ContentValues buildFavInfoValues(FavInfoBean info) {
		ContentValues values = new ContentValues();
		values.put("albumId", info.albumId);
		values.put("lastSong", info.lastSong);
		values.put("releaseDate", info.releaseDate);
		values.put("is_update", info.updated ? 1 : 0);
		return values;
	}

	/**
	 * With replace true, a new row is inserted without checking for one with the same albumId.
	 * With false, the row with that albumId is updated, and nothing is written if none exists.
	 */
	public synchronized boolean saveFavInfo(FavInfoBean info, boolean replace) {
		if (info == null) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				final String whereClause = "albumId="
						+ info.albumId;
				ContentValues values = buildFavInfoValues(info);
				if (replace) {
					db.insert("android_fav_info", null, values);
				} else {
					db.update("android_fav_info", values, whereClause, null);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	public synchronized boolean removeFavInfo(long albumId) {
		if (albumId == 0) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.delete("android_fav_info", "albumId="
						+ albumId, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * The first update-info row for the album, or null for albumId 0, no match or an error.
	 */
	public synchronized FavInfoBean getFavInfo(long albumId) {
		if (albumId == 0) {
			return null;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				final String whereClause = "albumId="
						+ albumId;
				cursor = db.query("android_fav_info", null, whereClause,
						null, null, null, null);
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}
				if (cursor.moveToNext()) {
					return readFavInfo(cursor);
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Deletes the book's earlier entries first, so writes made through this method leave at most
	 * one row per book.
	 */
	public final synchronized boolean saveBookStartTime(long bookId,
			long startTime) {
		removeBookStartTime(bookId);
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				ContentValues values = new ContentValues();
				values.put("book_start_time_bookid", bookId);
				values.put("book_start_time", startTime);
				db.insert("android_book_start_time", null, values);
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * The first row for the book in _id order; 0 when none exists or on error.
	 */
	public final synchronized long getBookStartTime(long bookId) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query(
						"android_book_start_time",
						null,
						"book_start_time_bookid=" + bookId, null,
						null, null, " _id ASC");
				if (cursor == null || cursor.getCount() < 1) {
					return 0;
				}
				if (cursor.moveToNext()) {
					return getLongColumn(cursor, "book_start_time");
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return 0;
		}
	}

	public final synchronized boolean removeBookStartTime(long bookId) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.delete("android_book_start_time",
						"book_start_time_bookid=" + bookId, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Keeps one source record per book under type album. A new book is inserted. An existing one
	 * is updated only when psrc or lcn changed and the new psrc starts with none of four fixed
	 * prefixes, so a psrc with one of those prefixes never replaces a stored one. Errors go to
	 * BitmapChecker.check, and the method still returns true.
	 */
	public synchronized boolean savePsrc(final BookBean book, PsrcInfo lsrcInfo) {
		if (null == book || null == lsrcInfo) {
			return false;
		}
		final String type = "album";
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				PsrcRecord psrcRecord = getPsrc(book.bookId);
				final String psrc = PsrcUtils.fromPsrcInfo(lsrcInfo).getPsrc();
				final String lcn = PsrcUtils.fromPsrcInfo(lsrcInfo).getLcn();
				if (null != psrcRecord) {
					final boolean update = !(psrc.startsWith("\u6211\u542c->") || psrc.startsWith("\u4e34\u65f6\u5217\u8868")
							|| psrc.startsWith("\u64ad\u653e\u9875") || psrc.startsWith("\u8fd0\u8425\u9884\u89c8"));
					final boolean different = !psrc.equals(psrcRecord.psrc) || !lcn.equals(psrcRecord.lcn);
					if (different && update) {
						String where = "rid =? AND "
								+ "type =? ";
						String whereArgs[] = {
								String.valueOf(book.bookId), type };
						ContentValues values = new ContentValues();
						values.put("psrc", psrc);
						values.put("lcn", lcn);
						values.put("date", System.currentTimeMillis());
						db.update("table_psrc", values, where,
								whereArgs);
					}
				} else {
					ContentValues values = new ContentValues();
					values.put("rid", book.bookId);
					values.put("psrc", psrc);
					values.put("lcn", lcn);
					values.put("date", System.currentTimeMillis());
					values.put("type", type);
					db.insert("table_psrc", null, values);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				BitmapChecker.check(false, e);
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}

	/**
	 * A rid of 0 or below returns null, as does no match or an error. Strings pass through
	 * StringUtils.safeString before they are stored in the record.
	 */
	public synchronized PsrcRecord getPsrc(long rid) {
		if (rid <= 0) return null;

		synchronized (dbHelper) {
			PsrcRecord psrcRecord = null;
			Cursor cursor = null;
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			try {
				String selection = "rid"
						+ " =? AND " + "type" + " =? ";
				String selectionArgs[] = {
						String.valueOf(rid), "album" };
				cursor = db.query("table_psrc", null, selection,
						selectionArgs, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					psrcRecord = new PsrcRecord();
					psrcRecord.rid = cursor.getLong(cursor
							.getColumnIndex("rid"));
					psrcRecord.date = cursor.getLong(cursor
							.getColumnIndex("date"));
					psrcRecord.psrc = StringUtils.safeString(cursor
							.getString(cursor.getColumnIndex("psrc")));
					psrcRecord.lcn = StringUtils.safeString(cursor
							.getString(cursor.getColumnIndex("lcn")));
					psrcRecord.type = StringUtils.safeString(cursor
							.getString(cursor.getColumnIndex("type")));
				}
			} catch (Exception e) {
				BitmapChecker.check(false, e);
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
						cursor = null;
					} catch (Exception e) {
					}
				}
			}

			return psrcRecord;
		}
	}

	/**
	 * Inserts the user's upload string only when no row exists for that user, and returns true in
	 * both cases. Empty input or the text {} returns false. The lookup uses the readable database
	 * and the insert the writable one, with the user id placed inside quotes in the where clause.
	 */
	public final synchronized boolean saveLocalUpload(final String userId,
			final String uploadString) {
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(uploadString)
				|| "{}".equals(uploadString)) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("android_local_upload_table", null,
						"local_upload_user= '" + userId + "'", null,
						null, null, null);
				if (cursor.moveToFirst()) {
					return true;
				}

				SQLiteDatabase dbWriter = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("local_upload_user", userId);
				values.put("local_upload_string", uploadString);
				dbWriter.insert("android_local_upload_table", null, values);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return true;
		}
	}

	/**
	 * Works as insert-or-update: saveLocalUpload creates the row when it is missing, then
	 * updateLocalUpload overwrites it. For example, saving {"a":1} and then {"a":2} for user 7
	 * leaves {"a":2} stored.
	 */
	public final synchronized boolean saveLocalUploadString(final long userId,
			final String uploadString) {
		final String userIdStr = "" + userId;
		boolean ret = saveLocalUpload(userIdStr, uploadString);
		if (ret) {
			ContentValues values = new ContentValues();
			values.put("local_upload_user", userId);
			values.put("local_upload_string", uploadString);
			ret = updateLocalUpload(userIdStr, values);
		}
		return ret;
	}

	/**
	 * Updates the row whose user column equals the quoted id. An empty id or null values returns
	 * false.
	 */
	private synchronized boolean updateLocalUpload(final String userId,
			final ContentValues values) {
		if (TextUtils.isEmpty(userId) || values == null) {
			return false;
		}
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.update("android_local_upload_table", values,
						"local_upload_user = '" + userId + "'", null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Reads only the upload string column for the user; null when no row exists or on error.
	 */
	public final synchronized String getLocalUpload(final long userId) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String localUpload = null;
			Cursor cursor = null;
			try {
				cursor = db.query(
						"android_local_upload_table",
						new String[] { "local_upload_string" },
						"local_upload_user= '" + userId + "'", null,
						null, null, null);
				if (cursor == null || cursor.getCount() < 1) {
					return null;
				}
				if (cursor.moveToFirst()) {
					localUpload = readLocalUploadString(cursor);
				}
				return localUpload;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	public String readLocalUploadString(Cursor c) {
		return getStringColumn(c, "local_upload_string");
	}

	/**
	 * key names the column to set, such as the sort_type that getRecentList reads. An existing
	 * album row gets only that column updated; otherwise a new row is inserted with album_id and
	 * that column.
	 */
	public synchronized void saveAlbumSort(long albumId, int type,
			String key) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				if (albumSortExists(albumId)) {
					ContentValues values = new ContentValues();
					values.put(key, type);
					db.update("album_sort", values,
							"album_id=?",
							new String[] { String.valueOf(albumId) });
				} else {
					ContentValues values = new ContentValues();
					values.put("album_id", albumId);
					values.put(key, type);
					db.insert("album_sort", null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True when a row with this album_id exists; false when none exists or the query fails.
	 */
	private synchronized boolean albumSortExists(long albumId) {
		synchronized (dbHelper) {
			Cursor cursor = null;
			try {
				cursor = dbHelper.getWritableDatabase().query("album_sort", null,
						"album_id=?",
						new String[] { String.valueOf(albumId) }, null, null,
						null);
				if (cursor.moveToNext()) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
						cursor = null;
					} catch (Exception e) {
					}
				}
			}
			return false;
		}
	}

	/**
	 * Returns -1 when no row exists for the album and also when the row lacks a column named key,
	 * because getIntColumn returns -1 for a missing column.
	 */
	public synchronized int getAlbumSortValue(long albumId, String key) {
		int val = -1;
		synchronized (dbHelper) {
			Cursor cursor = null;
			try {
				cursor = dbHelper.getWritableDatabase().query("album_sort", null,
						"album_id=?",
						new String[] { String.valueOf(albumId) }, null, null,
						null);
				if (cursor.moveToNext()) {
					val = getIntColumn(cursor, key);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
						cursor = null;
					} catch (Exception e) {
					}
				}
			}
		}
		return val;
	}

	/**
	 * Upserts progress for one chapter of a book, keyed by album_id and rid, inside a transaction;
	 * the listened flag is stored as the text 1 or 0. Name and artist are written only on insert,
	 * while an update changes progress, status and track. A null chapter returns false; any other
	 * failure goes to BitmapChecker.check and still returns true.
	 */
	public synchronized boolean saveChapterProgress(BookBean book,
            ChapterBean chapter, int progress,
            boolean listend) {
		synchronized (dbHelper) {
			if (chapter == null)
				return false;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			Cursor cursor = null;
			try {
				String selection = "album_id=? AND "
						+ "rid=?";
				String selectionArgs[] = {
						String.valueOf(book.bookId),
						String.valueOf(chapter.rid) };
				cursor = db.query("table_chapter_play_progress",
						null, selection, selectionArgs, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					// update
					ContentValues values = new ContentValues();
					values.put("progress", progress);
					values.put("status", (listend) ? "1"
							: "0");
					values.put("track", chapter.track);
					db.update("table_chapter_play_progress", values,
							selection, selectionArgs);
				} else {
					// insert
					ContentValues values = new ContentValues();
					values.put("rid", chapter.rid);
					values.put("name", chapter.name);
					values.put("album_id",
							book.bookId);
					values.put("artist", chapter.artist);
					values.put("progress", progress);
					values.put("status", (listend) ? "1"
							: "0");
					values.put("track", chapter.track);
					db.insert("table_chapter_play_progress", null,
							values);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				BitmapChecker.check(false, e);
			} finally {
				try {
					db.endTransaction();
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}

	/**
	 * Every saved chapter progress of the album, keyed by rid. It returns an empty array, never
	 * null, when nothing is saved or the query fails.
	 */
	public synchronized LongSparseArray<ChapterProgress> getChapterProgressMap(long albumId) {
		synchronized (dbHelper) {
			LongSparseArray<ChapterProgress> mapProgress = new LongSparseArray<>();
			Cursor cursor = null;
			try {
				String selection = "album_id=?";
				String selectionArgs[] = { String.valueOf(albumId) };
				cursor = dbHelper.getReadableDatabase().query("table_chapter_play_progress", null, selection,
						selectionArgs, null, null, null);
				while (cursor.moveToNext()) {
					ChapterProgress bean = new ChapterProgress();
					bean.setProgress(cursor.getInt(cursor
							.getColumnIndex("progress")));
					bean.setStatus(cursor.getInt(cursor
							.getColumnIndex("status")));
					mapProgress.put(cursor.getLong( cursor
							.getColumnIndex("rid")), bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return mapProgress;
		}
	}

	/**
	 * Progress and status for one album and rid, or null when nothing is saved for them.
	 */
	public synchronized ChapterProgress getChapterProgress(long albumId, long rid) {
		synchronized (dbHelper) {
			ChapterProgress bean = null;
			Cursor cursor = null;
			try {
				String selection = "album_id=? AND "
						+ "rid=?";
				String selectionArgs[] = { String.valueOf(albumId),
						String.valueOf(rid) };
				cursor = dbHelper.getReadableDatabase().query("table_chapter_play_progress", null, selection,
						selectionArgs, null, null, null);
				if (cursor.moveToNext()) {
					bean = new ChapterProgress();
					bean.setProgress(cursor.getInt(cursor
							.getColumnIndex("progress")));
					bean.setStatus(cursor.getInt(cursor
							.getColumnIndex("status")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return bean;
		}
	}

	/**
	 * Looks the row up by eventId, srcId and uid and maps it onto the bean: srcId to title,
	 * eventId to subtitle, date to startTime, cacheTime to endTime and uid to type. saveShowConfig
	 * uses the same mapping, so the two must change together.
	 */
	public synchronized AlbumTopDialogBean getShowConfig(String eventId,
			String srcId, int uid) {
		synchronized (dbHelper) {
			AlbumTopDialogBean config = null;
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = null;
			try {
				String selection = "eventId =? AND "
						+ "srcId =? AND " + "uid"
						+ " =? ";
				String[] selectionArgs = { eventId, srcId,
						String.valueOf(uid) };
				cursor = db.query("android_show_config", null, selection,
						selectionArgs, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					config = new AlbumTopDialogBean();
					config.title = StringUtils.safeString(cursor
							.getString(cursor.getColumnIndex("srcId")));
					config.subtitle = StringUtils.safeString(cursor
							.getString(cursor.getColumnIndex("eventId")));
					config.startTime = cursor.getLong(cursor
							.getColumnIndex("date"));
					config.endTime = cursor.getLong(cursor
							.getColumnIndex("cacheTime"));
					config.type = cursor.getInt(cursor
							.getColumnIndex("uid"));
				}
			} catch (Exception e) {
				BitmapChecker.check(false, e);
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
						cursor = null;
					} catch (Exception e) {
					}
				}
			}

			return config;
		}
	}

	/**
	 * Updates only the two time columns when a row with the same three keys exists; otherwise it
	 * inserts all five columns. The lookup runs inside the transaction while the same locks are
	 * held.
	 */
	public synchronized boolean saveShowConfig(
			final AlbumTopDialogBean config) {
		synchronized (dbHelper) {
			if (config == null)
				return false;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				AlbumTopDialogBean existConfig = getShowConfig(
						config.subtitle, config.title, config.type);
				if (null != existConfig) {
					String where = "eventId =? AND "
							+ "srcId =? AND "
							+ "uid =? ";
					String whereArgs[] = { existConfig.subtitle, existConfig.title,
							String.valueOf(existConfig.type) };
					ContentValues values = new ContentValues();
					values.put("date", config.startTime);
					values.put("cacheTime", config.endTime);
					db.update("android_show_config", values, where, whereArgs);
				} else {
					ContentValues values = new ContentValues();
					values.put("eventId", config.subtitle);
					values.put("srcId", config.title);
					values.put("date", config.startTime);
					values.put("cacheTime", config.endTime);
					values.put("uid", config.type);
					db.insert("android_show_config", null, values);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				BitmapChecker.check(false, e);
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}

	/**
	 * Static, so it locks only dbHelper, which getInstance must have created. Deleting before
	 * inserting leaves one row per rid for writes made here, and the rid is stored as text.
	 */
	public static void saveAdUnlockMusic(final ChapterBean chapter) {
		if (chapter == null) {
			return;
		}

		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				String where = "rid=?";
				String whereArgs[] = { String.valueOf(chapter.rid) };
				db.delete("ad_unlock_music_list", where, whereArgs);

				ContentValues values = new ContentValues();
				values.put("rid", String.valueOf(chapter.rid));
				values.put("traceid", chapter.getTraceId());
				values.put("isfirstad", chapter.isFirstAd() ? 1 : 0);
				db.insert("ad_unlock_music_list", null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Fills the trace id and first-ad flag from the stored row, but only when the chapter has no
	 * trace id yet. A chapter with no stored row is left unchanged.
	 */
	public static void loadAdUnlockMusic(ChapterBean chapter) {
		if (chapter == null) {
			return;
		}
		if (!TextUtils.isEmpty(chapter.getTraceId())) {
			return;
		}

		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			Cursor cursor = null;
			try {
				String where = "rid=?";
				String whereArgs[] = {String.valueOf(chapter.rid) };

				cursor = db.query("ad_unlock_music_list", null, where, whereArgs, "", "", "");

				if (cursor != null && cursor.moveToNext()) {
					String traceid = cursor.getString(cursor.getColumnIndex("traceid"));
					int isFirstAd = cursor.getInt(cursor
							.getColumnIndex("isfirstad"));

					chapter.setTraceId(traceid);
					chapter.setFirstAd(isFirstAd == 1);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null ){
					try {
						cursor.close();
						cursor = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				db.endTransaction();
			}
		}
	}

}
