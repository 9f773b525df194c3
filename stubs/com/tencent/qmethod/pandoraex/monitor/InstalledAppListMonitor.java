// Stand-in for Tencent qmethod pandoraex InstalledAppListMonitor: passes straight through to PackageManager.
package com.tencent.qmethod.pandoraex.monitor;

import android.content.Intent;
import android.content.pm.PackageManager;

public class InstalledAppListMonitor {

    public static Intent getLaunchIntentForPackage(PackageManager manager, String packageName) {
        return manager.getLaunchIntentForPackage(packageName);
    }
}
