package cn.zenrevik.base.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import cn.zenrevik.player.App;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Process names of the app and installed packages.
 */
public final class PackageUtils {
    private static final String MAIN_PROCESS = "cn.zenrevik.ixrovik";
    private static String currentProcessName;

    private PackageUtils() {
    }

    /** Name of the process this code runs in. */
    public static synchronized String getCurrentProcessName() {
        if (currentProcessName != null) {
            return currentProcessName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            name = readCmdline();
        }
        if (TextUtils.isEmpty(name)) {
            Context ctx = App.getInstance();
            name = ctx != null ? ctx.getPackageName() : MAIN_PROCESS;
        }
        currentProcessName = name;
        return name;
    }

    private static String readCmdline() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "UTF-8"));
            String line = reader.readLine();
            return line == null ? null : line.trim().replace("\u0000", "");
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public static boolean isProcessName(String processName) {
        return processName != null && processName.equals(getCurrentProcessName());
    }

    public static boolean isProcess(Context context, String processName) {
        return isProcessName(processName);
    }

    public static boolean isInProcess(String processName) {
        return isProcessName(processName);
    }

    public static boolean isMainProcess() {
        Context ctx = App.getInstance();
        return isProcessName(ctx != null ? ctx.getPackageName() : MAIN_PROCESS);
    }

    /** True when a process of that name runs now. */
    public static boolean isProcessRunning(Context context, String processName) {
        if (context == null || processName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (processName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isProcessRunning(String processName) {
        return isProcessRunning(App.getInstance(), processName);
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager pm) {
        if (pm == null) {
            return new ArrayList<>();
        }
        return pm.getInstalledPackages(0);
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /** Whether the app's own package is enabled; def when it cannot be told. */
    public static boolean isEnabled(Context context, boolean def) {
        if (context == null) {
            return def;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
