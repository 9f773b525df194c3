package cn.zenrevik.ixrovik.view;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;

import cn.zenrevik.ixrovik.util.ConfigUtil;
import cn.zenrevik.ixrovik.util.DateUtil;
import cn.zenrevik.ixrovik.util.LongPrefsStore;

/**
 * The one-time scan of installed apps of {@link MainActivity}: counts the apps the user installed
 * and logs the count, then sets "PKG_SCAN_FLAG" so the scan is not run again.
 */
public class PkgScanTask implements Runnable {

    private final MainActivity activity;

    public PkgScanTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity == null) {
            return;
        }
        int userApps = 0;
        try {
            List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
            if (packages != null) {
                for (PackageInfo info : packages) {
                    if (info.applicationInfo != null
                            && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        userApps++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ConfigUtil.logEvent("PkgScan", String.valueOf(userApps));
        LongPrefsStore.putString("PKG_SCAN_FLAG", String.valueOf(DateUtil.nowMillis()));
    }
}
