package cn.zenrevik.ixrovik.view;

import android.content.pm.PackageInfo;

import cn.zenrevik.ixrovik.util.ConfigUtil;
import cn.zenrevik.ixrovik.util.DateHelper;
import cn.zenrevik.ixrovik.util.LongPrefsStore;

/**
 * The once-a-day install report of {@link MainActivity}: the day is stored under
 * "install_music_time" (so the report waits another day) and the number of days since the app
 * was first installed is logged.
 */
public class InstallTimeTask implements Runnable {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final MainActivity activity;
    private final DateHelper currDate;

    public InstallTimeTask(MainActivity activity, DateHelper currDate) {
        this.activity = activity;
        this.currDate = currDate;
    }

    @Override
    public void run() {
        DateHelper now = currDate != null ? currDate : new DateHelper();
        LongPrefsStore.putString("install_music_time", now.format());
        if (activity == null) {
            return;
        }
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            long days = Math.max(0, (now.getTime() - info.firstInstallTime) / DAY_MS);
            ConfigUtil.logEvent("InstallDays", String.valueOf(days));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
