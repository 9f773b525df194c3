/*
 * Opens and keeps one SQLite database for the app as a single DatabaseCenter instance that is
 * built when the class loads. The static block picks the Context (an SdCardDatabase wrapper, or
 * the plain application context if that fails), raises the version to any value saved by an
 * earlier onDowngrade, and then runs the constructor. The constructor opens the database once, and
 * both getReadableDatabase and getWritableDatabase then return that same handle. onCreate runs
 * CREATE ... IF NOT EXISTS statements, so it is also safe to call from onUpgrade. onUpgrade then
 * applies DatabaseUpgrader steps one after another by switch fall-through.
 */
package app.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.CrashHandler;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.player.App;
import app.log.AppLogger;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import messagemgr.observers.IAppObserver;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DatabaseCenter extends SQLiteOpenHelper {
	/**
	 * The one connection opened in the constructor. The overridden getters return it directly and
	 * never reopen it, so it stays open for the life of the process.
	 */
	private SQLiteDatabase database;

	/**
	 * ReentrantLock, so lockWithTag and unlock must run on the same thread, and nested lockWithTag
	 * calls each need their own unlock; unlocking from a thread that does not hold it throws
	 * IllegalMonitorStateException.
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * Overwritten on every lockWithTag, nested calls included; unlock leaves the last tag in
	 * place.
	 */
	private String lockOwnerTag;

	/**
	 * 列表信息表
	 */
	public static final String listTable = "v3_list";

	/**
	 * 列表下的音乐列表
	 */
	public static final String musicTable = "v3_music";

	/**
	 * 下载目录文件信息表
	 */
	public static final String downPathTable = "v3_downpathmusicfiles";

	/**
	 * 缓存目录文件信息表
	 */
	public static final String cachePathTable = "v3_cachepathmusicfiles";

	/**
	 * 节目信息表
	 */
	public static final String programTable = "v3_program";

	/**
	 * 播放历史里播放来源的表
	 */
	public static final String psrcTable = "v3_psrc";

	/**
	 * 暂时播放列表表
	 */
	public static final String temporaryPlayListTable = "temporary_play_list";

	/**
	 * 成功添加收听的明星的id列表
	 */
	public static final String attentionArtistTable = "attention_artist";

	/**
	 * 最近收听的歌单列表表
	 */
	public static final String recentPlayListTable = "recent_play_list";

	/**
	 * 收藏的歌单列表表
	 */
	public static final String favoriteSongListTable = "favorite_songlist";

	/**
	 * tab 信息表
	 */
	public static final String tabInfoTable = "tab_info_table";

	/**
	 * 上传歌曲表
	 */
	public static final String uploadSongTable = "upload_song_table";


	/**
	 * 上传专辑表
	 */
	public static final String uploadAlbumTable = "upload_album_table";

	/**
	 * 明星主题包下载表记录
	 */
	public static final String starThemeTable = "star_theme_table";

	/**
	 * cd 专辑列表的数据缓存
	 */
	public static final String cdAlbumTable = "cd_album_table";

	/**
	 * cd专辑列表的详情档期专辑的cd的具体信息
	 */
	public static final String cdTable = "cd_table";

	/**
	 * cd专辑每张cd里具体歌曲信息
	 */
	public static final String cdMusicTable = "cd_music_table";

	/**
	 * 版本升级前旧版本号
	 */
	private static final String oldVersionKey = "db_oldversion";

	/**
	 * Assigned only at the end of the static block, never lazily, so the first use of the class
	 * pays the full cost of opening the database.
	 */
	private static DatabaseCenter instance = null;

	/**
	 * Runs BitmapChecker.check() and then returns the instance built during class initialization;
	 * the first call to this method is what triggers that initialization.
	 */
	public static DatabaseCenter getInstance() {
		BitmapChecker.check();
		return instance;
	}

	/**
	 * 数据库版本号，升级时修改这个版本号，并且在onUpgrade中添加修改语句
	 */
	private static int databaseVersion = 18;
	/**
	 * Context handed to SQLiteOpenHelper, so it decides where the database file is resolved: the
	 * SdCardDatabase wrapper when it could be built, otherwise the plain application context.
	 */
	private static Context appContext;
	/**
	 * The file name used for opening, for the backups, and for the getDatabasePath probes in the
	 * constructor.
	 */
	public static String databaseName = "kwplayer.db";
	private static final String logTag = "DatabaseCenter";

	/**
	 * 游戏下载表
	 */
	public static String gameSql = "CREATE TABLE IF NOT EXISTS [game] "
			+ "([_id]  \t\t\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[g_sid]  \t\t\tINTEGER NOT NULL ON CONFLICT IGNORE COLLATE BINARY,"
			+ " [g_name]  \t\t\tTEXT NOT NULL,"
			+ " [g_img]  \t\t\tTEXT NOT NULL,"
			+ " [g_desc]  \t\t\tTEXT NOT NULL,"
	        + " [g_size]  \t\t\tTEXT NOT NULL,"
			+ " [g_net_type]  \t\tINTEGER NOT NULL ON CONFLICT IGNORE COLLATE BINARY DEFAULT (0),"
			+ "[g_num]  \t\t\t\tINTEGER NOT NULL," + " [g_url]  \t\t\t\tTEXT NOT NULL,"
			+ " [g_version]  \t\t\tTEXT NOT NULL,"
			+ " [g_package_name]  \t\tTEXT NOT NULL," + " [g_path]  \t\t\t\tTEXT NOT NULL,"
			+ " [g_is_completed]\t\tINTEGER NOT NULL DEFAULT (0),"
			+ " [g_is_invoke_install] \tINTEGER NOT NULL DEFAULT (0),"
			+ " [g_type]  \t\t\t\tTEXT NOT NULL,"
			+ " [t_filesize]  \t\t\tTEXT ,"
			+ " [t_downsize]  \t\t\tTEXT ,"
			+ " [t_progress]  \t\t\tREAL NOT NULL DEFAULT (0.0),"
			+ " [t_state]  \t\t\tINTEGER NOT NULL DEFAULT (0), "
			+ "[t_finishtime]\t\t\tINTEGER NOT NULL DEFAULT (0)) ";

	/**
	 * Run only from onCreate, which onUpgrade also calls, so an existing database gains this table
	 * on its next version bump.
	 */
	public static String localWebSql = "CREATE TABLE IF NOT EXISTS [local_web] "
			+ "([id]  \t\t\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ " [app_id]  \t\t\t    TEXT ,"
			+ " [name]  \t\t\t    TEXT ,"
			+ " [version]  \t\t\tTEXT ,"
			+ " [title]  \t\t\t    TEXT ,"
			+ " [description]  \t\tTEXT ,"
			+ " [zip]  \t\t\t    TEXT ,"
			+ " [index_url]  \t\t\tTEXT ,"
			+ " [online_url]  \t\t    TEXT ,"
			+ " [hash]  \t\t        TEXT ,"
			+ " [wrong_times]  \t   INTEGER ,"
			+ "[standby1]  \t\t\tTEXT ,"
			+ " [standby2]  \t\t\tTEXT ,"
			+ " [standby3]  \t\t\tTEXT ,"
			+ " [standby4]\t\t\t    TEXT) ";

	/**
	 * 最近玩过的游戏表
	 */
	public static String recentGameSql = "CREATE TABLE IF NOT EXISTS [recent_game] "
        + "([_id]  \t\t\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
        + "[g_sid]  \t\t\tINTEGER NOT NULL ON CONFLICT IGNORE COLLATE BINARY,"
        + " [g_name]  \t\t\tTEXT NOT NULL,"
        + " [g_img]  \t\t\tTEXT NOT NULL,"
        + " [g_web]  \t\t\tTEXT NOT NULL,"
        + " [g_sdk]  \t\t\tTEXT NOT NULL,"
        + " [g_desc]  \t\t\tTEXT NOT NULL,"
        + " [g_type]  \t\t\tTEXT ,"
        + " [g_num]  \t\t\tINTEGER ,"
        + " [g_url]  \t\t\t\tTEXT ,"
        + " [g_net_type]  \t\tINTEGER ,"
        + "[g_package_name]  \t\tTEXT ,"
        + "[g_standby1]  \t\t\tTEXT ,"
        + " [g_standby2]  \t\t\tTEXT ,"
        + " [g_standby3]  \t\t\tINTEGER ,"
        + " [t_finishtime]\t\t\tINTEGER NOT NULL DEFAULT (0)) ";

	static {
		// Any Throwable from building the wrapper, including Errors, falls back to the application
		// context, so class loading does not fail at this step.
		try {
			appContext = new SdCardDatabase(App.getInstance().getApplicationContext(), databaseName);
		} catch (final Throwable e) {
			appContext = App.getInstance().getApplicationContext();
		}

		// 对数据库版本号进行更新
		int version = AppConfigStore.getInt(App.getInstance().getApplicationContext(), oldVersionKey, -1);
		// onDowngrade saves the on-disk version under oldVersionKey. Adopting it here means the
		// next launch opens at that version and avoids another downgrade. Example: stored 20 with
		// code at 18 gives 20; the default -1 leaves 18.
		if (version > databaseVersion) {
			databaseVersion = version;
		}

		// Must come after appContext and databaseVersion are set, because the constructor passes
		// both straight to super.
		DatabaseCenter.instance = new DatabaseCenter();
	}

	private DatabaseCenter() {
		// super only records these values; the database is actually opened in the try block below.
		super(appContext, databaseName, null, databaseVersion);

		// Seeded with the current time; used only to build the random test file name in the
		// failure probe.
		final Random random = new Random(System.currentTimeMillis());
		final StringBuilder buffer = new StringBuilder();
		try {
			// Calls super's method directly, because the override returns the database field,
			// which is still null here. mvdown is created on every open, so it exists even when
			// the stored version is current and neither onCreate nor onUpgrade runs.
			database = super.getWritableDatabase();
			database.execSQL(mvdownSql);
		} catch (final RuntimeException e) {
			boolean isSucc = true;
			buffer.append(BitmapChecker.getStackTrace(e));
			final File dbFile = App.getInstance().getApplicationContext()
					.getDatabasePath(databaseName);
			// If the file exists, its path and size go into the report. Otherwise the code probes
			// whether the directory is writable by creating and deleting the file.
			if (dbFile.exists()) {
				buffer.append("\ndbfile exist:");
				buffer.append(dbFile.getPath());
				buffer.append(" size:");
				buffer.append(dbFile.length());
			} else {
				try {
					dbFile.createNewFile();
					dbFile.delete();
					buffer.append("\ncreate new file success");
				} catch (final IOException e1) {
					buffer.append("\ncreate new file fail:");
					buffer.append(BitmapChecker.getStackTrace(e1));
					// A second probe with a random name from test0.db to test9999.db in the same
					// directory, to tell a problem with this one name apart from a directory that
					// cannot be written at all.
					final String randFileName = String.format("test%d.db",
							random.nextInt(10000));

					final File fileTest = App.getInstance()
							.getApplicationContext()
							.getDatabasePath(randFileName);
					try {
						fileTest.createNewFile();
						fileTest.delete();
						buffer.append("\ncreate new rand file success");
					} catch (final IOException ee) {
						buffer.append("\ncreate new rand file fail:");
						buffer.append(BitmapChecker.getStackTrace(ee));
					}
				}
			}
			// The retry uses super's method again. Only SQLException, which covers
			// SQLiteException, counts as retry failure; other runtime exceptions from the retry
			// propagate without the report below.
			try {
				// 重置后再次尝试打开数据库
				SdCardDatabase.reset();
				database = super.getWritableDatabase();
				buffer.append("\nuse sdcard success");
			} catch (final SQLException retry) {
				buffer.append("\nretry failed:");
				buffer.append(retry);
				isSucc = false;
			}
			// Sent in every case that reaches here, whether or not the retry worked, with the full
			// diagnostic text collected above.
			AppObserver.report(buffer.toString(), "ar2014dbfail");
			if (!isSucc) {
				try {
					// On final failure the thread blocks for five seconds, and an interrupt is
					// swallowed. It then reports through CrashHandler and rethrows the first
					// exception, not the retry's, so class initialization fails.
					Thread.sleep(5 * 1000);
				} catch (final InterruptedException exception) {
				}
				CrashHandler.report(buffer.toString());
				throw e;
			}
		}

		// In debuggable builds, copies the database file on a background thread to
		// AppPathProvider.getDir(0) under the same name. This does what backupDatabase(null) does,
		// but the copy result is ignored.
		if (AppInfo2.debuggable) {
			ThreadUtils.runAsync(ThreadUtils.Priority.NORMAL, new Runnable() {

				@Override
				public void run() {
					final File oldFile = App.getInstance().getApplicationContext()
							.getDatabasePath(databaseName);
					if (oldFile.exists()) {
						final File backupFile = new File(
								AppPathProvider.getDir(0), databaseName);
						FileUtils.prepareFile(backupFile.getPath());
						FileUtils.copyFile(oldFile, backupFile);
					}
				}
			});
		}
	}

	/**
	 * Errors are passed to BitmapChecker.assertCondition instead of being thrown, so one failing
	 * statement does not stop onCreate from running the rest.
	 */
	private void execSafely(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			BitmapChecker.assertCondition(false, e);
		}
	}

	/**
	 * A null or empty name falls back to databaseName. Returns false when the source file is
	 * missing; otherwise returns FileUtils.copyFile's result, after prepareFile has readied the
	 * target path.
	 */
	public boolean backupDatabase(String backupName) {
		if (TextUtils.isEmpty(backupName)) {
			backupName = databaseName;
		}
		boolean isSucc = false;
		final File oldFile = App.getInstance().getApplicationContext()
				.getDatabasePath(databaseName);
		if (oldFile.exists()) {
			final File backupFile = new File(AppPathProvider.getDir(0), backupName);
			FileUtils.prepareFile(backupFile.getPath());
			isSucc = FileUtils.copyFile(oldFile, backupFile);
		}
		return isSucc;
	}

	public void lockWithTag(final String tag) {
		this.lock.lock();
		lockOwnerTag = tag;
	}

	public void unlock() {
		this.lock.unlock();
	}

	/**
	 * Returns the shared handle opened in the constructor, so readers and writers share one
	 * connection. synchronized only guards this read of the field.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return database;
	}

	/**
	 * Same handle as getReadableDatabase; SQLiteOpenHelper's own open, upgrade and downgrade path
	 * is not rerun here.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return database;
	}

	/**
	 * Every statement is CREATE ... IF NOT EXISTS, so this runs both on a fresh file and again
	 * from onUpgrade. Each index follows its table, because creating an index fails if its table
	 * is missing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		execSafely(db, listSql);
		execSafely(db, musicSql);
		execSafely(db, listMusicIndexSql);
		execSafely(db, downPathSql);
		execSafely(db, downPathIndexSql);
		execSafely(db, cachePathSql);
		execSafely(db, cachePathIndexSql);
		execSafely(db, gameSql);
		execSafely(db, programSql);
		execSafely(db, psrcSql);
		execSafely(db, psrcIndexSql);
		execSafely(db, mvdownSql);
		execSafely(db, temporaryPlayListSql);
		execSafely(db, TableSqlProvider.playListSql());
		execSafely(db, TableSqlProvider.playListIndexSql());
		execSafely(db, recentGameSql);
		execSafely(db, attentionArtistSql);
		execSafely(db, TableSqlProvider.artistSql());
		execSafely(db, favoriteSongListSql);
		execSafely(db, tabInfoSql);
		execSafely(db, recentPlayListSql);
		execSafely(db, uploadSongSql);
		execSafely(db, uploadAlbumSql);
		execSafely(db, starThemeSql);
		execSafely(db, TableSqlProvider.themeSql());
		execSafely(db, TableSqlProvider.themeIndexSql());
		execSafely(db, cdAlbumSql);
		execSafely(db, cdSql);
		execSafely(db, cdMusicSql);
		execSafely(db, ExtraTableSql.createSql());
		execSafely(db, localWebSql);
	}

	/**
	 * 不支持降级：记录旧版本号，提示用户后终止
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this only when the on-disk version is higher than the requested
		// one. The guard throws a plain SQLiteException for any other call.
		if (oldVersion <= newVersion) {
			throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
		}
		// Saving the higher version lets the static block on the next launch raise databaseVersion
		// to match. Example: disk 20 and code 18 stores 20, so the next open asks for 20 and this
		// method is not reached again.
		AppConfigStore.saveInt(App.getInstance().getApplicationContext(), oldVersionKey, oldVersion);
		ToastUtils.show("\u6570\u636e\u5e93\u52a0\u8f7d\u5f02\u5e38\uff0c\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u542f\u52a8\u5e94\u7528!");
		try {
			Thread.sleep(2000);
		} catch (final Exception exception) {
		}
		// An Error rather than an exception, so it passes the constructor's catch of
		// RuntimeException and ends class initialization right after the toast and the two-second
		// wait.
		throw new Error("Can't downgrade database from version " + oldVersion + " to " + newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Creates any tables added since oldVersion before the upgrade steps run, so those steps
		// can rely on every current table existing.
		onCreate(db);
		AppLogger.log("\u5347\u7ea7", "\u5347\u7ea7oldVersion:" + oldVersion + "  newVersion:" + newVersion);
		// Observers are notified before the per-version steps below run, not after.
		ObserverCenter.getInstance().dispatch(ObserverType.OBSERVER_APP, new ObserverCenter.Caller<IAppObserver>() {
			@Override
			public void call() {
				ob.IAppObserver_OnUpdateDatabase();
			}
		});
		// 从旧版本开始逐级执行后续所有版本的升级
		switch (oldVersion) {
			// No break until case 17, so each case falls through to all later ones. Example:
			// oldVersion 15 runs upgradeFrom15, then 16, then 17.
			case 1:
				DatabaseUpgrader.getInstance().upgradeFrom1(db);
			case 2:
				DatabaseUpgrader.getInstance().upgradeFrom2(db);
			case 3:
				DatabaseUpgrader.getInstance().upgradeFrom3(db);
			case 4:
				DatabaseUpgrader.getInstance().upgradeFrom4(db);
			case 5:
				DatabaseUpgrader.getInstance().upgradeFrom5(db);
			case 6:
				DatabaseUpgrader.getInstance().upgradeFrom6(db);
			case 7:
				DatabaseUpgrader.getInstance().upgradeFrom7(db);
			case 8:
				DatabaseUpgrader.getInstance().upgradeFrom8(db);
			case 9:
				DatabaseUpgrader.getInstance().upgradeFrom9(db);
			case 10:
				DatabaseUpgrader.getInstance().upgradeFrom10(db);
			case 11:
				DatabaseUpgrader.getInstance().upgradeFrom11(db);
			case 12:
				DatabaseUpgrader.getInstance().upgradeFrom12(db);
			case 13:
				DatabaseUpgrader.getInstance().upgradeFrom13(db);
			case 14:
				DatabaseUpgrader.getInstance().upgradeFrom14(db);
			case 15:
				DatabaseUpgrader.getInstance().upgradeFrom15(db);
			case 16:
				DatabaseUpgrader.getInstance().upgradeFrom16(db);
			case 17:
				DatabaseUpgrader.getInstance().upgradeFrom17(db);
				// Version 17 is the last step, so upgrades from every listed version end here.
				break;
			// Reached when oldVersion is 0 or 18 and up, for example after databaseVersion was
			// raised from a stored value; then only the onCreate pass above applies.
			default:
				break;
		}
	}


	/**
	 * One row per list. The music rows in v3_music point back to it through their listid column.
	 */
	static final String listSql = "CREATE TABLE IF NOT EXISTS [" + listTable
			+ "] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[cloudid] INTEGER NOT NULL, [radioid] INTEGER, "
			+ "[name] TEXT NOT NULL, [showname] TEXT NOT NULL, [uid] INTEGER, "
			+ "[username] TEXT NOT NULL, [type] TEXT NOT NULL, [picture] TEXT NOT NULL, "
			+ "[listpath] TEXT NOT NULL, [version] INTEGER NOT NULL, [syncflag] INTEGER NOT NULL, "
			+ "[listsource] TEXT, " + "[iswifidownflag] INTEGER NOT NULL DEFAULT (0),"
			+ "[extends] TEXT," + "[createtime] TEXT)";

	/**
	 * Rows belong to a list by listid, which LIST_MUSIC_INDEX covers for per-list lookups.
	 */
	static final String musicSql = "CREATE TABLE IF NOT EXISTS [" + musicTable
			+ "] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[listid] INTEGER NOT NULL, [rid] INTEGER, [name] TEXT NOT NULL, [artist] TEXT NOT NULL, "
			+ "[artistid] INTEGER, [album] TEXT NOT NULL, [duration] INTEGER, [hot] INTEGER, "
			+ "[source] TEXT NOT NULL, [resource] TEXT NOT NULL, [hasmv] INTEGER, [mvquality] TEXT NOT NULL,"
			+ "[haskalaok] INTEGER, [downsize] INTEGER, [downquality] TEXT NOT NULL, [filepath] TEXT NOT NULL, "
			+ "[fileformat] TEXT NOT NULL, [filesize] INTEGER, [bkpicurl] TEXT NOT NULL, "
			+ "[bkurldate] TEXT, [payflag] INTEGER, [createtime] TEXT,[oldpath] TEXT,[bitrate] INTEGER,"
			+ "[extra_field1] TEXT,[extra_field2] TEXT,[extra_field3] TEXT,[extra_field4] TEXT)";

	/**
	 * The index name and table name are written out here rather than taken from musicTable, so
	 * renaming the constant would not update this statement.
	 */
	static final String listMusicIndexSql = "CREATE INDEX IF NOT EXISTS LIST_MUSIC_INDEX ON "
			+ "v3_music(listid)";

	/**
	 * UNIQUE ON CONFLICT REPLACE on file means inserting a path that is already stored deletes the
	 * old row and keeps the new one, so each file path has at most one row.
	 */
	static final String downPathSql = "CREATE TABLE IF NOT EXISTS [" + downPathTable
			+ "] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[rid] INTEGER NOT NULL,[bitrate] INTEGER NOT NULL, [file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE)";

	static final String downPathIndexSql = "CREATE INDEX IF NOT EXISTS  BITRATE_TABLE_INDEX ON "
			+ "v3_downpathmusicfiles(rid)";

	/**
	 * Same file-replacement rule as the download table, plus cachetime. Under SQLite's affinity
	 * rules the type name LONG gives cachetime NUMERIC affinity, not INTEGER.
	 */
	static final String cachePathSql = "CREATE TABLE IF NOT EXISTS [" + cachePathTable
			+ "] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[rid] INTEGER NOT NULL,[bitrate] INTEGER NOT NULL, [file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,[cachetime] LONG NOT NULL)";

	static final String cachePathIndexSql = "CREATE INDEX IF NOT EXISTS  CACHE_BITRATE_TABLE_INDEX ON "
			+ "v3_cachepathmusicfiles(rid)";

	/**
	 * latestcheck int, latest int, pid int
	 */
	static final String programSql = "CREATE TABLE IF NOT EXISTS [" + programTable
			+ "] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[pid] INTEGER NOT NULL, [pname] TEXT NOT NULL, [artist] TEXT NOT NULL, "
			+ "[artistid] INTEGER, [image] TEXT, [latest] INTEGER, [latestcheck] INTEGER, "
			+ "[listentime] INTEGER, [listenduration] INTEGER, [listenid] INTEGER, "
			+ "[psrc] TEXT, [listenname] TEXT)";

	static final String programIndexSql = "CREATE INDEX IF NOT EXISTS LIST_MUSIC_INDEX ON "
			+ "v3_program(listid)";

	/**
	 * playsrc
	 */
	static final String psrcSql = "CREATE TABLE IF NOT EXISTS [" + psrcTable
			+ "] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[rid] INTEGER NOT NULL,[psrc] TEXT NOT NULL, [date] TEXT NOT NULL)";

	/**
	 * Indexes rid, so looking up play sources for a track does not scan the whole table.
	 */
	static final String psrcIndexSql = "CREATE INDEX IF NOT EXISTS  PSRC_TABLE_INDEX ON "
			+ "v3_psrc(rid)";

	/**
	 * mv下载表
	 */
	static final String mvdownSql = "CREATE TABLE IF NOT EXISTS [mvdown] "
			+ "([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[listid] INTEGER NOT NULL DEFAULT (0), [rid] INTEGER, [name] TEXT NOT NULL, [artist] TEXT NOT NULL, "
			+ "[artistid] INTEGER, [album] TEXT NOT NULL, [duration] INTEGER, [hot] INTEGER, "
			+ "[source] TEXT NOT NULL, [resource] TEXT NOT NULL, [hasmv] INTEGER, [mvquality] TEXT NOT NULL,"
			+ "[haskalaok] INTEGER, [downsize] INTEGER, [downquality] TEXT NOT NULL, [filepath] TEXT NOT NULL, "
			+ "[fileformat] TEXT NOT NULL, [filesize] INTEGER, [createtime] TEXT,[mviconurl] \t\t\tTEXT)";

	/**
	 * 明星主题包下载表记录
	 */
	public static final String starThemeSql = "CREATE TABLE IF NOT EXISTS [" + starThemeTable
			+ "] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[theme_id] TEXT NOT NULL, [theme_name] TEXT, [cover_path] TEXT, [pay_type] TEXT , "
			+ "[extra1] TEXT , [extra2] TEXT , [extra3] TEXT , [extra4] TEXT , [extra5] TEXT , [extra6] TEXT ) ";

	/**
	 * cd 专辑列表的数据缓存
	 */
	public static final String cdAlbumSql = "CREATE TABLE IF NOT EXISTS [" + cdAlbumTable
			+ "] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[album_id] TEXT NOT NULL, [alname] TEXT, [type] TEXT, [format_type] TEXT , "
			+ "[sampling_type] TEXT , [media_type] TEXT , [zip_type] TEXT , [channel_type] TEXT , "
			+ "[uploader_id] TEXT , [uploader_name] TEXT , [intro] TEXT , [size] INTEGER , "
			+ "[pay_price] TEXT , [down_no] TEXT , [publish_time] TEXT , [imgs] TEXT , "
			+ "[artists] TEXT , [tags] TEXT , [pic] TEXT , [count] INTEGER , [progress] INTEGER , "
			+ "[extra1] TEXT , [extra2] TEXT , [extra3] TEXT , [extra4] TEXT ) ";

	/**
	 * cd收藏专辑的每张cd的信息缓存
	 */
	public static final String cdSql = "CREATE TABLE IF NOT EXISTS [" + cdTable
			+ "] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[album_id] TEXT NOT NULL, [cd_name] TEXT NOT NULL, [cuesign1] INTEGER, [cuesign2] INTEGER , "
			+ "[cuesize] INTEGER , [cuefilename] TEXT , [cdsign1] INTEGER , [cdsign2] INTEGER , "
			+ "[cdsize] INTEGER , [cdfilename] TEXT , [duration] TEXT , "
			+ "[extra1] TEXT , [extra2] TEXT , [extra3] TEXT , [extra4] TEXT ) ";

	/**
	 * cd专辑每张cd里具体歌曲信息
	 */
	public static final String cdMusicSql = "CREATE TABLE IF NOT EXISTS [" + cdMusicTable
			+ "] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[cd_name] TEXT NOT NULL, [title] TEXT, [performer] TEXT, [savePath] TEXT , "
			+ "[duration] INTEGER , [startTime] INTEGER , [location] INTEGER , [sort] INTEGER , "
			+ "[extra1] TEXT , [extra2] TEXT , [extra3] TEXT ) ";


	/**
	 * 播放历史中的暂时播放列表用的表
	 */
	public static final String temporaryPlayListSql = "CREATE TABLE IF NOT EXISTS [temporary_play_list] ([_id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[rid] INTEGER, [name] TEXT NOT NULL, [artist] TEXT NOT NULL, "
			+ "[artistid] INTEGER, [album] TEXT, [duration] INTEGER, [hot] INTEGER, "
			+ "[resource] TEXT, [hasmv] INTEGER, [mvquality] TEXT, "
			+ "[haskalaok] INTEGER, [downsize] INTEGER, [downquality] TEXT, [filepath] TEXT, "
			+ "[fileformat] TEXT, [filesize] INTEGER, [bkpicurl] TEXT, "
			+ "[bkurldate] TEXT, [payflag] INTEGER, [createtime] TEXT, [extra_field1] TEXT, [extra_field2] TEXT)";

	/**
	 * 成功添加收听的明星的id列表
	 */
	public static final String attentionArtistSql = "CREATE TABLE IF NOT EXISTS [" + attentionArtistTable
			+ "] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[uid] INTEGER NOT NULL, [artistid] INTEGER NOT NULL, [followers] INTEGER,"
			+ " [name] TEXT , [img] TEXT , [musiccnt] INTEGER, [albumcnt] INTEGER, "
			+ "[mvcnt] INTEGER , [digest] INTEGER , [radio_id] TEXT , "
			+ "[extra1] TEXT , [extra2] TEXT , [extra3] TEXT , [extra4] TEXT , [extra5] TEXT ) ";

	/**
	 * sid is declared LONG, which SQLite gives NUMERIC affinity. Whole-number values are still
	 * stored as integers.
	 */
	public static final String recentPlayListSql = "CREATE TABLE IF NOT EXISTS [" + recentPlayListTable
			+ "] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[sid] LONG NOT NULL, [name] TEXT , [img] TEXT , "
			+ "[extend] TEXT, [description] TEXT , "
			+ "[url] TEXT , [digest] INTEGER , [publish] TEXT , [listencnt] TEXT , "
			+ "[extra1] TEXT , [extra2] TEXT , [extra3] TEXT , [extra4] TEXT ) ";

	/**
	 * A row links a uid to a sid; neither column is declared unique, so the same pair can be
	 * stored more than once.
	 */
	public static final String favoriteSongListSql = "CREATE TABLE IF NOT EXISTS [" + favoriteSongListTable
			+ "] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[uid] INTEGER NOT NULL, [sid] INTEGER NOT NULL, "
			+ "[name] TEXT , [imageUrl] TEXT , "
			+ "[extend] TEXT, [description] TEXT , "
			+ "[info] TEXT , [digest] INTEGER , [publish] TEXT , [isNew] TEXT , "
			+ "[extra1] TEXT , [extra2] TEXT , [extra3] TEXT , [extra4] TEXT ) ";

	/**
	 * tab 信息表
	 */
	public static final String tabInfoSql = "CREATE TABLE IF NOT EXISTS [" + tabInfoTable
			+ "] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ "[name] INTEGER NOT NULL, [request_id] TEXT NOT NULL, [request_digest] TEXT , "
			+ "[item_type] TEXT , [module_type] TEXT, [url] TEXT, [isNew] TEXT, [isHot] INTEGER, "
			+ "[extra1] TEXT , [extra2] TEXT , [extra3] TEXT , [extra4] TEXT , [extra5] TEXT ) ";

	/**
	 * 上传歌曲表
	 */
	public static final String uploadSongSql = "CREATE TABLE IF NOT EXISTS [" + uploadSongTable
			+ "] ([id]  TEXT NOT NULL PRIMARY KEY, "
			+ "[albumid] TEXT, [rid] INTEGER, [uid] INTEGER, [name] TEXT NOT NULL, [artist] TEXT NOT NULL, "
			+ "[artistid] INTEGER, [album] TEXT NOT NULL, [duration] INTEGER, [filepath] TEXT NOT NULL, "
			+ "[filesize] INTEGER, [createtime] TEXT,[extra1] TEXT , [extra2] TEXT , [extra3] TEXT ) ";

	/**
	 * 上传专辑表
	 */
	public static final String uploadAlbumSql = "CREATE TABLE IF NOT EXISTS [" + uploadAlbumTable
			+ "] ([id]  TEXT NOT NULL PRIMARY KEY, "
			+ "[uid] INTEGER, [name] TEXT NOT NULL, [artist] TEXT NOT NULL, "
			+ "[artistid] INTEGER, [brief] TEXT, [company] TEXT, [cover] TEXT NOT NULL,"
			+ "[total_num] integer NOT NULL,[createtime] TEXT,[extra1] TEXT , [extra2] TEXT , [extra3] TEXT ) ";

}
