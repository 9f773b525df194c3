/*
 * Android service that brings up the push components when created and, on each start request,
 * records the setting or start source carried by the intent before deciding whether to keep
 * running. Settings and source markers live in a key/value table reached through a
 * ContentResolver: a save deletes every row with the key and inserts one new row, and a read scans
 * all rows and keeps the matching one with the largest _id. onStartCommand stops the service and
 * returns START_NOT_STICKY when the stored push_setting_state is 1 or the intent carries a true
 * PushHandler.stop extra; otherwise it returns START_STICKY.
 */
package cn.zenrevik.mod.push;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.mod.push.PushProviderMetaData.NoteTableMetaData;
import cn.zenrevik.mod.scanner.ProcessScannerUtils;

import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;

import java.io.File;

public class PushService extends Service {
	/**
	 * Set to true when stopPushService runs.
	 */
	private boolean mManualstop = false;
	private final static String TAG = "PushService";
	private static final String FILE_NAME = "info";
	/**
	 * Static, so the uid resolved by startScanner is shared by every instance of the service.
	 */
	private static String mAppUid;
	public final static String FILEINFO_CACHE = "FILEINFO_CACHE";
	public final static String FROMSRC = "from";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Writes the text from getInfo into a file named info in the directory from
	 * AppPathProvider.getPath(12), creating the directory and the file first.
	 */
	private void createInfoFile() {
		String dir = AppPathProvider.getPath(12);
		FileUtils.createDir(dir);// 创建临时文件文件夹
		File file = new File(dir + File.separator + FILE_NAME);
		FileUtils.createFile(file);// 创建临时文件
		FileUtils.writeBytes(file, getInfo());
	}

	/**
	 * 根据关键字删除
	 */
	private int deleteByKey(String key) {
		// Returns the number of rows removed, or 0 when the delete throws; the error is logged,
		// not rethrown.
		int del = 0;
		Context context = PushManager.getPushManager().getPushContext();
		ContentResolver resolver = context.getContentResolver();
		try {
			String where = "key= ?";
			del = resolver.delete(NoteTableMetaData.CONTENT_URI, where, new String[]{key});
		} catch (Exception e) {
			PushLog.ePrint("PushHandler", e.toString());
		}
		return del;
	}

	/**
	 * Produces the bytes of AppUid:<mAppUid> in the platform default charset; a null uid becomes
	 * the text null.
	 */
	private byte[] getInfo() {
		StringBuilder info = new StringBuilder();
		info.append("AppUid").append(":").append(mAppUid);
		return info.toString().getBytes();
	}

	private void getInfoFromFile() {
		mAppUid = AppInfo2.getAppUid();
	}

	/**
	 * 根据关键字
	 */
	private int getInt(String key) {
		// priority starts at 0, so only rows with a positive _id can win; when the key has no row,
		// or the query fails or returns null, the result is 0.
		int getIntSucces = 0;
		int priority = 0;
		Context context = PushManager.getPushManager().getPushContext();
		ContentResolver resolver = context.getContentResolver();
		Cursor c = null;

		try {
			// The query selects every row; the key is matched per row in the loop, and among
			// duplicates the row with the largest _id supplies the value.
			c = ContactsMonitor.query(resolver, NoteTableMetaData.CONTENT_URI, null, null, null, null);
		} catch (Exception e) {
			PushLog.ePrint("PushHandler", e.toString());
		}

		if (c == null)
			return 0;

		// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
		// runs.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			String k = c.getString(c.getColumnIndex("key"));

			int value = c.getInt(c.getColumnIndex("intvalue"));

			int tempPriority = c.getInt(c.getColumnIndex("_id"));

			if (k.equals(key)) {
				if (tempPriority > priority) {
					priority = tempPriority;
					getIntSucces = value;
				}
			}
			c.moveToNext();
		}

		c.close();
		c = null;
		return getIntSucces;
	}

	/**
	 * 获取存储中key对应的数据
	 */
	public static String getString(String key) {
		// Public and static, unlike the other accessors, since it needs only the push context held
		// by PushManager rather than a service instance.
		String succes = "";
		int priority = 0;
		Context context = PushManager.getPushManager().getPushContext();
		ContentResolver resolver = context.getContentResolver();

		Cursor c = null;
		try {
			c = ContactsMonitor.query(resolver, NoteTableMetaData.CONTENT_URI, null, null, null, null);
		} catch (Exception e) {
			PushLog.ePrint("PushHandler", e.toString());
		}

		if (c == null)
			return "";

		c.moveToFirst();
		while (!c.isAfterLast()) {
			String k = c.getString(c.getColumnIndex("key"));

			String value = c.getString(c.getColumnIndex("stringvalue"));

			int tempPriority = c.getInt(c.getColumnIndex("_id"));

			if (k.equals(key)) {
				if (tempPriority > priority) {
					priority = tempPriority;
					succes = value;
				}
			}
			c.moveToNext();
		}
		c.close();
		c = null;

		// When no row gives a non-empty value, the shared preference stored under the same key is
		// used, with an empty string as the final default.
		if (TextUtils.isEmpty(succes)) {
			Context pushContext = PushManager.getPushManager().getPushContext();
			succes = AppConfigStore.getString(pushContext, key, "");
		}
		PushLog.iPrint(TAG, "get" + key + "=" + succes);

		return succes;
	}

	/**
	 * 将int数据存储
	 */
	private void saveInt(String key, int value) {
		// Deleting first keeps one row per key, so the largest-_id rule in getInt reads the newest
		// save.
		deleteByKey(key);
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("intvalue", Integer.valueOf(value));
		Context context = PushManager.getPushManager().getPushContext();
		try {
			Uri uri = context.getContentResolver().insert(NoteTableMetaData.CONTENT_URI, values);
			PushLog.iPrint("PushHandler", "Save " + key + " uri =" + uri.toString());
		} catch (Exception e) {
			PushLog.ePrint("PushHandler", e.toString());
		}
	}

	/**
	 * 将String数据存储
	 */
	private void saveString(String key, String vaule) {
		deleteByKey(key);
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("stringvalue", vaule);
		Context context = PushManager.getPushManager().getPushContext();
		try {
			context.getContentResolver().insert(NoteTableMetaData.CONTENT_URI, values);
		} catch (Exception e) {
			PushLog.ePrint("PushHandler", e.toString());
			// If the insert fails, the value is written instead to a text file named after the key
			// in the same directory createInfoFile uses.
			String cachePath = AppPathProvider.getPath(12) + File.separator;
			FileUtils.writeString(cachePath + key + ".text", String.valueOf(vaule));
		}
		PushLog.iPrint(TAG, "Save " + key + " value =" + vaule);
	}

	/**
	 * Does nothing while the scanner already runs. A uid passed as the appUid extra takes priority
	 * and is written to the info file; without it the uid comes from AppInfo2, and the scanner
	 * starts only when the resolved uid is non-empty.
	 */
	private void startScanner(Intent intent) {
		if (ProcessScannerUtils.isRunning()) {
			return;
		}
		if (null != intent) {
			mAppUid = intent.getStringExtra("appUid");
			if (null != mAppUid) {
				createInfoFile();
			} else {
				getInfoFromFile();
			}
		} else {
			getInfoFromFile();
		}
		if (!TextUtils.isEmpty(mAppUid)) {
			ProcessScannerUtils.startScanner(getApplicationContext(), mAppUid);
		}
	}

	@Override
	public void onCreate() {
		PushLog.getLogger();
		PushLog.iPrint(TAG, "service启动：" + System.currentTimeMillis());
		PushServiceUtils utils = PushManager.getPushServiceUtils();

		// The storage watcher is optional; with no PushServiceUtils instance from PushManager the
		// service starts without it.
		if (utils != null) {
			utils.startWatchingExternalStorage(this);
		}

		PushManager pm = PushManager.getPushManager();
		pm.startPush(this);

		PushInit.init(this);
		NetworkStateUtil.init(this);
		// Comes after NetworkStateUtil.init because doIpdomainRequest begins by calling
		// NetworkStateUtil.isAvailable and does nothing when no network is available.
		PushServiceUtils.doIpdomainRequest(1);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		super.onStartCommand(intent, flags, startId);
		PushLockScreenReceiver.register(this);
		try {

			if (intent != null) {
				PushLog.iPrint(TAG, "action:" + intent.getAction());
				String action = intent.getAction();
				// The open action stores 0 and the close action stores 1; since getInt returns 0
				// for a missing key, push counts as enabled until a close action has been seen.
				if (action != null && action.equalsIgnoreCase("setting.open.push")) {
					saveInt("push_setting_state", 0);
				} else if (action != null && action.equalsIgnoreCase("setting.close.push")) {
					saveInt("push_setting_state", 1);
				} else if (action != null && action.equalsIgnoreCase("cn.zenrevik.mode.push.PushService") && startId == 1) {
					Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
					String pName = (String) bundle.get("source");
					PushLog.iPrint(TAG, "source:" + pName);
					PushHandler.isStartBy3th = true;
					if (!TextUtils.isEmpty(pName)) {
						PushHandler.startByPackage = pName;
						saveString("change_push_package", pName);
						DateFormatter date = new DateFormatter();
						String currentDate = date.getDateString();
						// The report is sent at most once per date string: the stored date is
						// compared with today's and saved after sending, so a second start on the
						// same day sends nothing.
						if (!currentDate.equals(getString("change_real_start_time"))) {
							PushLog.sendChangePushLog("change_restart", 3, -1, null, pName);
							saveString("change_real_start_time", currentDate);
						}
					} else {
						PushHandler.startByPackage = "default";
						saveString("change_push_package", "default");
					}
				} else if (action != null && action.equalsIgnoreCase("cn.zenrevik.mode.push.PushService")) {
					Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
					String pName = (String) bundle.get("source");
					PushLog.iPrint(TAG, "source:" + pName);
					if (!TextUtils.isEmpty(pName)) {
						DateFormatter date = new DateFormatter();
						String currentDate = date.getDateString();
						// Same once-per-date rule under its own key, so real and invalid starts
						// are tracked independently.
						if (!currentDate.equals(getString("change_invalid_start_time"))) {
							PushLog.sendChangePushLog("change_instart", 3, -1, null, pName);
							saveString("change_invalid_start_time", currentDate);
						}
					}
				} else if (startId == 1) {
					// An intent with no extras is read as an empty bundle.
					Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
					// A qtsrc extra equal to qt marks a third-party start with a fixed package
					// name, under the same daily reporting rule as the branch above.
					String qSource = (String) bundle.get("qtsrc");
					if (!TextUtils.isEmpty(qSource) && qSource.equals("qt")) {
						PushHandler.isStartBy3th = true;
						PushHandler.startByPackage = "questmobile";
						saveString("change_push_package", "questmobile");
						DateFormatter date = new DateFormatter();
						String currentDate = date.getDateString();
						if (!currentDate.equals(getString("change_real_start_time"))) {
							PushLog.sendChangePushLog("change_restart", 3, -1, null, "questmobile");
							saveString("change_real_start_time", currentDate);
						}
					}

					// 上报push启动渠道
					String from = (String) bundle.get(FROMSRC);
					// The from extra is reported as the start channel on every startId 1 start
					// that carries it, without the daily limit.
					if (!TextUtils.isEmpty(from)) {
						PushLog.sendChangePushLog("change_restart", 3, -1, null, from);
						PushLog.sendPushLog("push_start_from", 0, -1, from);
					}
				}
			}

			// Checked after the intent is handled, so a close action in the same intent stops the
			// service at once; an exception in this block skips the stop and falls through to the
			// next check.
			int pushSettingState = getInt("push_setting_state");
			PushLog.iPrint(TAG, "real_push_state启动状态：" + pushSettingState);
			if (pushSettingState == 1) {
				stopPushService();
				return Service.START_NOT_STICKY;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Second stop path, reached only when the setting check did not already return; a true
			// PushHandler.stop extra also ends the service.
			if (intent != null && intent.getBooleanExtra("PushHandler.stop", false)) {
				stopPushService();
				return Service.START_NOT_STICKY;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return Service.START_STICKY;
	}

	/**
	 * Releases the push manager, stops watching external storage, unregisters the lock-screen
	 * receiver, then calls stopSelf; any exception along the way is swallowed.
	 */
	public void stopPushService() {
		try {
			PushManager pm = PushManager.getPushManager();
			pm.releasePushManager();
			mManualstop = true;
			PushServiceUtils utils = PushManager.getPushServiceUtils();
			if (utils != null) {
				utils.stopWatchingExternalStorage(this);
			}
			PushLockScreenReceiver.unregister(this);
			stopSelf();
		} catch (Exception e) {
		}
	}
}
