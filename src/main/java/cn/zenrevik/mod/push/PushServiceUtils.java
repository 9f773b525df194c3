/*
 * Holds push directory paths, an external-storage state tracker driven by media broadcasts, and a
 * throttled request to the ipdomain URL. The directory base is chosen once at class load. The
 * storage flags are updated by a receiver that startWatchingExternalStorage registers and
 * stopWatchingExternalStorage removes. The request is let through by a uid-percentage gate and a
 * per-day counter kept in ConfigStore as "date,count".
 */
package cn.zenrevik.mod.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.AppPathProvider;

import java.io.File;

/**
 * 一些工具方法
 */
public class PushServiceUtils {
	boolean mExternalStorageAvailable = false;
	boolean mExternalStorageWriteable = false;
	BroadcastReceiver mExternalStorageReceiver;

	private static final String SD_ROOTPATH = AppPathProvider.getRootDir().getAbsolutePath() + File.separator;
	private static final String HOME_PATH = SD_ROOTPATH + "KwIxroVik" + File.separator;
	/**
	 * When a marker file exists in the storage root the subfolders are plain, as in
	 * KwIxroVik/push/; otherwise a dot is prefixed, giving KwIxroVik/.push/, a hidden name on
	 * Unix-like file systems. Evaluated once, when the class loads.
	 */
	private static final String HOME_PATH_FOR_HIDE = HOME_PATH
			+ (new File(SD_ROOTPATH + File.separator + "kuwo.zhp").exists() ? "" : ".");

	public static String getPushDir() {
		return HOME_PATH_FOR_HIDE + "push" + File.separator;
	}

	public static String getBigCenterPushDir() {
		return HOME_PATH_FOR_HIDE + "centerpush" + File.separator;
	}

	public static String getKsingPushDir() {
		return HOME_PATH_FOR_HIDE + "kpush" + File.separator;
	}

	public boolean isSDCardAvailable() {
		// True only when the last update saw MEDIA_MOUNTED; a read-only mount sets available but
		// not writeable, so this returns false.
		return (mExternalStorageAvailable && mExternalStorageWriteable);
	}

	public void startWatchingExternalStorage(ContextWrapper act) {
		mExternalStorageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateExternalStorageState();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media mount broadcasts carry a file URI, and a filter with no data scheme would not
		// match intents that carry data.
		filter.addDataScheme("file");
		act.registerReceiver(mExternalStorageReceiver, filter);
		// Called once directly so the flags hold the current state before any broadcast arrives.
		updateExternalStorageState();
	}

	public void stopWatchingExternalStorage(ContextWrapper act) {
		act.unregisterReceiver(mExternalStorageReceiver);
	}

	public void updateExternalStorageState() {
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

	}

	private static DateFormatter kwDate;

	/**
	 * Created on first use and then reused by every caller.
	 */
	private static DateFormatter getDate() {
		if (kwDate == null) {
			kwDate = new DateFormatter();
		}
		return kwDate;
	}

	static class DayTimesRecord {
		String today = "";
		int times = 0;
	}

	/**
	 * Parses "day,count": "D,3" gives today D and times 3. Empty input, fewer than two parts or a
	 * non-numeric count yields null; parts after the second are ignored.
	 */
	private static DayTimesRecord getDayTimesRecord(String str) {
		if (!TextUtils.isEmpty(str)) {
			try {
				String[] sr = str.split(",");
				if (sr.length >= 2) {
					DayTimesRecord ret = new DayTimesRecord();
					ret.today = sr[0];
					ret.times = Integer.valueOf(sr[1]);
					return ret;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static void doIpdomainRequest(int delaySec) {
		if (!NetworkStateUtil.isAvailable())
			return;
		if (checkForIpDomain()) {
			final DayTimesRecord timesRecord = getDayTimesRecord(
					ConfigStore.getString("push", "key_push_ipdomain_daytimes", ""));
			// No record, or a record from a different day, starts at 1; on the same day a stored 4
			// becomes 5, and at 10 the method returns, so at most 10 requests per day are counted.
			int times_1 = 1;
			if (timesRecord != null) {
				if (!getDate().getDateString().equals(timesRecord.today)) {
					times_1 = 1;
				} else if (timesRecord.times < 10) {
					times_1 = timesRecord.times + 1;
				} else {
					// 每天最多请求10次
					return;
				}
			}

			final int times = times_1;
			ThreadUtils.runThread(ThreadUtils.ThreadType.NET, new Runnable() {
				@Override
				public void run() {
					String pushUrl = PushUrlManagerUtils.getIpdomainRequest(false);
					HttpRequest hr = new HttpRequest();
					hr.setCacheEnabled(false);
					String ret = hr.requestString(pushUrl, "GBK");
					// The counter is saved only for a non-empty response, so failed requests do
					// not use up the daily allowance.
					if (!TextUtils.isEmpty(ret)) {
						ConfigStore.setString("push", "key_push_ipdomain_daytimes",
								getDate().getDateString() + "," + times, false);
					}
				}
			});
		}
	}

	private static boolean checkForIpDomain() {
		boolean ret = true;
		try {
			long last = Long.valueOf(AppInfo2.getAppUid());
			int a = ConfigStore.getInt("push", "key_push_ipdomain_percent", 100);
			// With a percent of 30, uids ending 00 to 30 pass and one ending 45 is skipped, 31
			// buckets in 100; a uid that is not a number throws, and the request is allowed.
			if (last % 100 > a)
				ret = false;
		} catch (Exception e) {
		}
		return ret;
	}

	private static final String[] IPDOMAIN_SHIELD_CITY = {"北京", "上海", "广州", "深圳", "佛山", "杭州"};
}
