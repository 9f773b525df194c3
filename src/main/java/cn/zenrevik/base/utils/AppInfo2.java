package cn.zenrevik.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.mod.broadcast.AppProcessBroadcast;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.widget.WidgetReceiver;

import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;

import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * 获取APP相关信息的简单集合
 */
public final class AppInfo2 {
    /**
     * Cached 8-character id; the empty string marks "not generated yet", which both getUid and
     * generateUid test.
     */
    private static String uid = "";

    /**
     * Private constructor: the class only offers static members.
     */
    private AppInfo2() {}

    /**
     * 生成8位UID，取当前时间毫秒数的前8位
     */
    private synchronized static void generateUid() {
        // Runs under the class lock so threads racing through getUid produce one id. Appending
        // eight digits guarantees at least 8 characters before the cut; with a 13-digit time such
        // as 1650000123456 the padded text is "165000012345612345678" and the id becomes
        // "16500001".
        if (TextUtils.isEmpty(uid)) {
            long nano = System.currentTimeMillis();
            String id = String.valueOf(nano) + "12345678";
            id = id.substring(0, 8);
            uid = id;
        }
    }

    /**
     * The unsynchronized check skips the lock on the common path; generateUid repeats the check
     * under the lock, so a second caller that raced in does not overwrite the id.
     */
    public static String getUid() {
        if (TextUtils.isEmpty(uid)) {
            generateUid();
        }
        return uid;
    }

    public static final String PRODUCT_ID = "1102001001";

    public static final String KEY_SHOW_IS_SHEETSONG = "show_is_sheetsong";

    /**
     * 线上音乐包版本
     */
    public static int musicPackageVersion = 6;

    /**
     * 当前客户端版本号，例如：1.0.1.0
     */
    public static String versionName;

    /**
     * 当前进程名
     */
    public static String processName = PackageUtils.getCurrentProcessName();

    /**
     * 是否主进程
     */
    public static boolean isMainProcess = PackageUtils.isMainProcess();

    /**
     * 是否前台
     */
    public static boolean foreground;

    public static long launchTime = 0;

    /**
     * 是否已初始化
     */
    private static boolean initialized;

    public static boolean isReady;

    public static boolean isPaused;

    /**
     * 初始化应用信息并获取网络数据
     */
    public static void initialize(String appType, Context context) {
        // Repeat calls return here; the flag is only set at the very end, so a call that throws
        // partway leaves initialization to be retried by the next call.
        if (initialized) {
            return;
        }
        // Runs first because it sets versionName, apkName and the other version fields that the
        // steps below and later readers rely on.
        loadVersionInfo();
        //初始化文件缓存
        SdCardUtils.init();
        //生成uid
        generateUid();
        //联网初始化
        if (NetworkStateUtil.isAvailable()) {
            // In VIP mode the config and net-data requests go to ObserverCenter's async runner so
            // they do not block the caller; fetchIpDomain schedules its own network task and also
            // returns at once.
            if (App.isVipMode()) {
                //初始化mod
                ObserverCenter.getInstance().runAsync(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        UserManager.getConfigModule().requestConfig();
                        UserManager.getNetDataModule().getNetData();
                    }
                });
            }

            fetchIpDomain(context, appType);
        }

        // These run even without a network, unlike the requests above.
        if (App.isVipMode()) {
            UserManager.getShieldModule().asyncRequestShieldData();
            UserManager.getAppConfigModule().loadConfig();
        }

        // A process started from the widget begins as background, so the first
        // sendForegroundBroadcast that computes true sees a change and announces foreground.
        if (WidgetReceiver.isInitFromWidget()) {
            foreground = false;
        } else {
            foreground = true;
        }

        initialized = true;
    }

    /**
     * 加载版本相关信息
     */
    public static void loadVersionInfo() {
        versionName = AppInfo2.getVersionName();
        Context context = App.getInstance().getApplicationContext();
        if (App.isVipMode()) {
            AppConfigStore.setString(context, "appconfig@kuwo@versioncode", versionName);
        }
        AppInfo2.playerApkPrefix = "kwplayer_ar_" + versionName;
        AppInfo2.bookApkPrefix = "kwbook_ar_" + versionName;
        vendor = ChannelUtils.getVendor(context);
        if (!TextUtils.isEmpty(vendor)) {
            AppInfo2.apkName = AppInfo2.playerApkPrefix + "_" + vendor;
            AppInfo2.bookApkName = AppInfo2.bookApkPrefix + "_" + vendor;
        } else {
            AppInfo2.apkName = AppInfo2.playerApkPrefix;
            AppInfo2.bookApkName = AppInfo2.bookApkPrefix;
        }

        AppInfo2.apkName = AppInfo2.apkName + ".apk";
        AppInfo2.bookApkName = AppInfo2.bookApkName + ".apk";

        // The install source is written only while the stored value is empty, so it keeps the
        // apkName of the earliest launch; isFirstInstall is set only in the process that wrote it.
        if (TextUtils.isEmpty(ConfigStore.getString("", "first_install_source", ""))) {
            AppInfo2.isFirstInstall = true;
            ConfigStore.setString("", "first_install_source", AppInfo2.apkName, false);
        }

        // Read back after the possible write, so firstInstallSource holds the stored first-launch
        // name, not necessarily the current apkName.
        AppInfo2.firstInstallSource = ConfigStore.getString("", "first_install_source", "");
        AppInfo2.channel = ChannelUtils.getChannel(context);

        loadMetaData();

        // These must follow the lines above: checkVersionUpgraded compares against versionName and
        // updateStartCount builds its key from apkName.
        AppInfo2.isSystemApp = checkSystemApp();
        AppInfo2.isVersionUpgraded = checkVersionUpgraded();
        AppInfo2.startTimes = updateStartCount();
        AppInfo2.osVersion = Build.VERSION.RELEASE;

        AppInfo2.hasCopyright = true;
        AppInfo2.clientIp = "";
        AppInfo2.clientArea = "";
    }

    /**
     * 获取APP版本名称。
     */
    public static String getVersionName() {
        if (!TextUtils.isEmpty(versionName) && !"0.0.0.0".equals(versionName)) {
            return versionName;
        }

        PackageManager pm;
        PackageInfo pi;
        ApplicationInfo ai = null;
        String fakeVersion = null;

        Context context = App.getInstance().getApplicationContext();
        pm = context.getPackageManager();

        // A failed lookup is reported to BitmapChecker.check and leaves ai null, which skips the
        // meta-data override.
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            BitmapChecker.check(false);
        }
        if (ai != null) {
            // A non-empty "fakever" meta-data entry takes precedence over the installed package's
            // versionName.
            Object obj = ai.metaData.get("fakever");
            if (obj != null) {
                fakeVersion = obj.toString();
            }
        }
        if (!TextUtils.isEmpty(fakeVersion)) {
            return fakeVersion;
        }

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            BitmapChecker.checkWithException(false, e);
        }

        return "0.0.0.0";
    }

    private static void sendForegroundBroadcast() {
        // The explicit flag wins when set; otherwise isAppOnTop decides. A recorded crash forces
        // background regardless of either.
        boolean auto_for = AppInfo2.appForeground ? true : AppInfo2.isAppOnTop();

        if (CrashHandler.crashed) {
            auto_for = false;
        }

        // Sending only on a change keeps repeated calls from producing duplicate broadcasts.
        if (AppInfo2.foreground == auto_for) return;

        AppInfo2.foreground = auto_for;

        if (AppInfo2.foreground) {

            // Both branches send the same explicit intent, limited to the package set below and
            // the AppProcessBroadcast component inside it, and differ only in the "type" extra.
            Intent intent = new Intent(AppProcessBroadcast.FORE_ACTION);
            intent.putExtra("type", AppProcessBroadcast.FORE);

            intent.setPackage("cn.zenrevik.ixrovik");

            ComponentName component = new ComponentName(App.getInstance(), "cn.zenrevik.mod.broadcast.AppProcessBroadcast");

            intent.setComponent(component);
            App.getInstance().sendBroadcast(intent);
        } else {

            Intent intent = new Intent(AppProcessBroadcast.FORE_ACTION);
            intent.putExtra("type", AppProcessBroadcast.BACKGROUND);

            intent.setPackage("cn.zenrevik.ixrovik");

            ComponentName component = new ComponentName(App.getInstance(), "cn.zenrevik.mod.broadcast.AppProcessBroadcast");

            intent.setComponent(component);
            App.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Explicit foreground flag written by the two setters; when true it short-circuits the
     * top-activity check.
     */
    private static boolean appForeground;

    /**
     * Stores behindActivity as the explicit flag and re-evaluates at once on the caller's thread.
     */
    public static void setAppForeground(Activity activity, boolean behindActivity) {
        appForeground = behindActivity;

        sendForegroundBroadcast();
    }

    public static void setAppForegroundState(boolean state) {
        appForeground = state;

        sendForegroundBroadcast();
    }

    /**
     * Runs the re-evaluation on ObserverCenter's async runner, so the ActivityManager and
     * ActivityTracker queries happen off the calling thread.
     */
    public static void refreshForegroundAsync() {
        ObserverCenter.getInstance().runAsync(new ObserverCenter.Task2() {
            @Override
            public void call() {
                AppInfo2.sendForegroundBroadcast();
            }
        });
    }

    /**
     * Visibility comes from ActivityTracker; the top task is read only so that a top activity
     * whose class name contains "WebActivity" counts as visible even when the tracker says
     * otherwise.
     */
    private static boolean isAppOnTop() {
        Context context = App.getInstance().getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for the single most recent task; a null or empty list leaves
        // component null and the tracker's answer stands.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        ComponentName component = null;
        if (taskList != null && !taskList.isEmpty()) {
            component = taskList.get(0).topActivity;
        }
        boolean activityVisible = ActivityTracker.isForeground();
        if (component != null && component.getClassName().contains("WebActivity")) {
            activityVisible = true;
        }
        return activityVisible;

    }

    /**
     * Above KITKAT the app counts as foreground when the most recent task's top or base activity
     * belongs to this package, and a null manager or context yields false. At KITKAT and below
     * only rpi is read, and its importance must equal IMPORTANCE_FOREGROUND.
     */
    private static boolean isAppInForeground(Context context, ActivityManager am, ActivityManager.RunningAppProcessInfo rpi) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (am == null) return false;

            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;

                ComponentName baseActivity = tasks.get(0).baseActivity;

                if (context != null) {
                    if (topActivity != null) {
                        if (topActivity.getPackageName().equals(context.getPackageName())) {
                            return true;
                        }
                    }

                    if (baseActivity != null) {
                        if (baseActivity.getPackageName().equals(context.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else /*KITKAT and below*/ {
            return rpi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
    }

    /**
     * Written by fetchIpDomain from the server's RESULT line and by loadIpDomain from the stored
     * copy; loadVersionInfo resets it to true.
     */
    public static boolean hasCopyright;
    public static String clientIp;
    public static String clientArea;

    /**
     * The three sources named here skip the check entirely. The request runs as a NET task, so
     * results reach the static fields and stores some time after this method returns.
     */
    public static void fetchIpDomain(Context context, String from) {
        if ("KwShow".equals(from) || "KwSing".equals(from) || "KwGameH5".equals(from)) {
            return;
        }
        final String url = UrlManager.getCheckIpForbidUrl(from);
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpRequest request = new HttpRequest();
                request.setUseCache(false);
                // The cache is bypassed so each check reaches the server, and the body is decoded
                // as GBK.
                String alist = request.getString(url, "GBK");
                if (TextUtils.isEmpty(alist)) {
                    return;
                }
                // Splits on "\n" or "\r\n"; fewer than three lines counts as an incomplete answer,
                // and nothing, not even the check time, is stored.
                String[] strings = alist.split("\\n|\\r\\n");
                if (strings.length < 3) {
                    return;
                }

                // The check time is stored before parsing. RemoteService callers write to the
                // private prefs file under keys prefixed with "appconfig", others to ConfigStore;
                // loadIpDomain reads the same spellings back, so these key names must stay
                // identical in both methods.
                long now = System.currentTimeMillis();
                if ("RemoteService".equals(from)) {
                    AppInfo2.savePrefLong(context, "appconfigipdomain_last_check_time", now);
                } else {
                    ConfigStore.setLong("appconfig", "ipdomain_last_check_time", now, false);
                }
                for (String result : strings) {
                    if (result.startsWith("RESULT=")) {
                        if (result.startsWith("RESULT=0")) {
                            AppInfo2.hasCopyright = false;
                        } else {
                            AppInfo2.hasCopyright = true;
                        }

                        AppLogger.logInfo("checkCopyight", "HAS_COPYRIGHT:" + AppInfo2.hasCopyright);
                        if ("RemoteService".equals(from)) {
                            AppInfo2.savePrefBoolean(context, "appconfigipdomian_has_copyright", AppInfo2.hasCopyright);
                        } else {
                            ConfigStore.setBoolean("appconfig", "ipdomian_has_copyright", AppInfo2.hasCopyright, false);
                        }
                    } else if (result.startsWith("IP=")) {
                        // substring(3) here and substring(7) below drop exactly the "IP=" and
                        // "DOMAIN=" prefixes.
                        AppInfo2.clientIp = result.substring(3);
                        AppLogger.logInfo("checkCopyight", "CLIENT_IP:" + AppInfo2.clientIp);
                        if ("RemoteService".equals(from)) {
                            AppInfo2.saveString(context, "appconfigipdomian_client_ip", AppInfo2.clientIp);
                        } else {
                            ConfigStore.setString("appconfig", "ipdomian_client_ip", AppInfo2.clientIp, false);
                        }
                    } else if (result.startsWith("DOMAIN=")) {
                        AppInfo2.clientArea = result.substring(7);
                        AppLogger.logInfo("checkCopyight", "CLIENT_AREA:" + AppInfo2.clientArea);
                        if ("RemoteService".equals(from)) {
                            AppInfo2.saveString(context, "appconfigipdomian_client_area", AppInfo2.clientArea);

                        } else {
                            ConfigStore.setString("appconfig", "ipdomian_client_area", AppInfo2.clientArea, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Cached start count for this process; 0 means not counted yet, so the stored counter is
     * bumped at most once per process.
     */
    private static int startCount = 0;

    /**
     * Outside VIP mode nothing is stored and 0 is returned. Otherwise the counter is kept per
     * apkName, so a different package name starts again at 1; a stored 4 becomes 5, is saved, and
     * every later call in the process returns 5.
     */
    private static int updateStartCount() {
        if (startCount == 0) {
            if (!App.isVipMode()) {
                return startCount;
            }
            String key = "start_times" + AppInfo2.apkName;
            long count = ConfigStore.getLong("appconfig", key, 0);
            count++;
            ConfigStore.setLong("appconfig", key, count, false);
            startCount = (int) count;
        }
        return startCount;
    }

    /**
     * Writes synchronously with commit into the prefsName file, the store that fetchIpDomain and
     * loadIpDomain use for RemoteService callers.
     */
    public static void savePrefBoolean(Context context, String key, Boolean value) {
        SharedPreferences config = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putBoolean(key, value).commit();
    }

    /**
     * Same file and synchronous commit as savePrefBoolean.
     */
    public static void savePrefLong(Context context, String key, long value) {
        SharedPreferences config = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putLong(key, value).commit();
    }

    /**
     * Whitespace is stripped from the stored uid before it is logged and handed to
     * UidFetcher.fetch.
     */
    public static void fetchAppUid() {
        String index = ConfigStore.getString("appconfig", "appuid", "");
        index = index.replaceAll("\\s", "");
        AppLogger.logToDebugFile("UidFetcher", "appUid = " + index);
        UidFetcher.fetch(index);
    }

    /**
     * Returns the stored value with whitespace removed; when it is empty or "0" a fetch is
     * started, but this call still returns that empty or "0" value.
     */
    public static String getAppUid() {
        String appUid = ConfigStore.getString("appconfig", "appuid", "");
        appUid = appUid.replaceAll("\\s", "");
        if (TextUtils.isEmpty(appUid) || appUid.equals("0")) {
            fetchAppUid();
        }
        return appUid;
    }

    public static String playerApkPrefix;
    public static String bookApkPrefix;
    public static String vendor;
    public static String apkName;
    public static String bookApkName;
    public static String lastApkName;

    public static boolean isSystemApp;
    public static boolean isVersionUpgraded;

    /**
     * Counts both preinstalled and updated system apps; a failed package lookup yields false.
     */
    private static boolean checkSystemApp() {
        boolean isSystemApp = false;
        Context context = App.getInstance().getApplicationContext();
        try {
            PackageManager pManager = context.getPackageManager();

            PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);

            isSystemApp = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

            if (!isSystemApp) {
                //判断是否是更新过的系统软件
                isSystemApp = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSystemApp;
    }

    /**
     * The first launch stores versionName under "first_inst_ver" and reports no upgrade. That
     * value is never overwritten here, so every later launch with a different versionName, for
     * example "9.1" after a first install of "9.0", reports true.
     */
    private static boolean checkVersionUpgraded() {
        String oldVer = ConfigStore.getString("appconfig", "first_inst_ver", null);
        if (TextUtils.isEmpty(oldVer)) {
            ConfigStore.setString("appconfig", "first_inst_ver", versionName, false);
            return false;
        }
        return !oldVer.equals(versionName);
    }

    /**
     * Compares against the literal first, so a null vendor gives false rather than throwing.
     */
    public static boolean isHuaweiChannel() {
        return "thuawei".equals(vendor);
    }

    /**
     * Dates are compared as yyyyMMdd text in the device's default time zone; the default
     * "00000000" never matches a real date, so the first call ever returns true. A true result
     * stores today's date, so later calls the same day return false; the result is also kept in
     * firstLaunchToday.
     */
    public static boolean isFirstLaunchToday(Context context) {
        String date = AppConfigStore.getString(context, "key_toady_date", "00000000");
        Date today = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
        String todayDay = format.format(today);
        boolean firstLaunch = !todayDay.equals(date);
        if (firstLaunch) {
            AppConfigStore.setString(context, "key_toady_date", todayDay);
            AppInfo2.firstLaunchToday = true;
        } else {
            AppInfo2.firstLaunchToday = false;
        }
        return AppInfo2.firstLaunchToday;
    }

    public static boolean firstLaunchToday;

    public static String statIdMain = "6300000001";
    public static String statIdShield = "6100000085";
    public static String statIdDefault = "6100000001";
    public static String statIdOne = "6100000002";
    public static String statIdTwo = "6100000003";
    public static String statIdThree = "6100000004";
    public static String statIdFour = "6100000019";
    public static String statIdFive = "6100000091";
    public static String statIdSix = "6100000022";
    public static String statIdSeven = "6100000028";
    public static String statIdEight = "6100000034";
    public static String statIdNine = "6100000055";
    public static String statIdTen = "6100000080";
    public static String statIdEleven = "6100000081";
    public static String statIdTwelve = "6100000082";

    public static String firstInstallSource;
    public static boolean isFirstInstall;

    public static String getProcessName() {
        return PackageUtils.getCurrentProcessName();
    }

    /**
     * Name of the private SharedPreferences file shared by every pref helper in this class.
     */
    private static String prefsName = "reomte_shared_prefence";

    public static boolean getPrefBoolean(Context context, String key) {
        SharedPreferences config = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return config.getBoolean(key, true);// 默认为true
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences config = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putString(key, value).commit();
    }

    public static String getPrefString(Context context, String key) {
        SharedPreferences config = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return config.getString(key, "");
    }

    /**
     * A missing key reads as 0, the same value loadIpDomain writes to clear the last check time.
     */
    public static long getPrefLong(Context context, String key) {
        SharedPreferences config = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return config.getLong(key, 0);
    }

    /**
     * 加载META-DATA数据，无需返回
     */
    private static void loadMetaData() {
        // Reloading is skipped once both internalVersion and svnInfo hold values; if either
        // meta-data entry is absent, the manifest is read again on every call.
        if (internalVersion != 0 && !TextUtils.isEmpty(svnInfo)) {
            return;
        }

        Context context = App.getInstance().getApplicationContext();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            // On lookup failure every meta-data field keeps its previous value.
            BitmapChecker.check(false);
            return;
        }

        // android:debuggable
        debuggable = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // A non-debuggable build is still treated as debuggable when a file named "kwdebug.zhp"
        // exists at the path built from AppPathProvider.getDir(0).
        if (!debuggable) {
            String savePath = AppPathProvider.getDir(0);
            if (FileUtils.exists(savePath + "kwdebug.zhp")) {
                debuggable = true;
            }
        }

        // meta-data: internalver
        internalVersion = ai.metaData.getInt("internalver");

        // meta-data: formalpackage
        formalPackage = ai.metaData.getBoolean("formalpackage");

        // meta-data: gamehallshield
        gameHallShield = ai.metaData.getBoolean("gamehallshield");

        // meta-data: svninfo
        svnInfo = ai.metaData.getString("svninfo");
    }

    /**
     * 是否debug模式
     */
    public static boolean debuggable;

    /**
     * meta-data: internalver
     */
    public static int internalVersion;

    /**
     * 是否正式包，在AndroidManifest.xml中设置
     */
    public static boolean formalPackage;

    /**
     * 是否无游戏大厅包，在AndroidManifest.xml中设置
     */
    public static boolean gameHallShield;

    /**
     * SVN信息，在AndroidManifest.xml的meta-data中设置
     */
    public static String svnInfo = "";

    /**
     * 渠道号
     */
    public static String channel = "";

    public static int startTimes;
    public static String osVersion;

    public static long sessionStart;

    private static volatile boolean screenOn = false;

    @SuppressWarnings("deprecation")
    @SuppressLint("Wakelock")
    public static void setScreenAlwaysOn(boolean isScreenOn) {
        // Logged on every call, including calls that return early below.
        AppLogger.logToDebugFile("AppInfo", "---setScreenAlwaysOn---" + isScreenOn);
        // screenOn makes repeated requests idempotent: acquiring is skipped while on, and
        // releasing is skipped while off.
        if (isScreenOn) {
            if (screenOn) {
                return;
            }
            // The wake lock is created once and reused; if creation fails the error goes to
            // BitmapChecker.checkWithException, wakeLock stays null and screenOn stays false.
            if (wakeLock == null) {
                try {
                    PowerManager pMgr = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
                    wakeLock = pMgr.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG);
                } catch (Exception exp) {
                    BitmapChecker.checkWithException(false, exp);
                }
            }
            if (wakeLock != null) {
                // acquire without a timeout holds the lock until release is called;
                // ON_AFTER_RELEASE lets the screen stay on briefly after that.
                wakeLock.acquire();
                screenOn = true;
            }
        } else {
            if (!screenOn) {
                return;
            }
            if (wakeLock != null) {
                try {
                    // Only a held lock is released; if it is not held, screenOn stays true.
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                        screenOn = false;
                    }
                } catch (Exception exp) {
                    BitmapChecker.checkWithException(false, exp);
                }

            }
        }
    }

    public static final String WAKE_LOCK_TAG = "KwIxroVik";

    private static PowerManager.WakeLock wakeLock;

    /**
     * 距首次打开是否已满指定天数，版本升级后总是返回true
     *
     * @param versionDay 天数
     * @return
     */
    public static boolean isNewUserWithin(int versionDay) {
        // Despite the method name, the result is true when at least versionDay days have passed
        // since first open.
        if (AppInfo2.isVersionUpgraded) return true;

        // A missing first-open time defaults to now, so it counts as 0 days and passes only when
        // versionDay is 0 or less.
        long firstOpenTime = ConfigStore.getLong("", "key_first_open_soft", System.currentTimeMillis());

        DateFormatter current = new DateFormatter();

        DateFormatter origin = new DateFormatter(firstOpenTime);
        // 86400 is the number of seconds in a day, so the gap is counted in days and then narrowed
        // to int; a first open 10 days ago with versionDay 7 gives 10 >= 7, true.
        int result = (int) DateFormatter.between(current, origin, 86400);

        return result >= versionDay;
    }

    /**
     * 距首次打开的天数，版本升级后返回-1
     */
    public static int getDaysSinceFirstOpen() {
        if (AppInfo2.isVersionUpgraded) return -1;

        // A missing first-open time defaults to now and yields 0 days.
        long firstOpenTime = ConfigStore.getLong("", "key_first_open_soft", System.currentTimeMillis());

        DateFormatter current = new DateFormatter();

        DateFormatter origin = new DateFormatter(firstOpenTime);
        return (int) DateFormatter.between(current, origin, 86400);
    }

    /**
     * 上报进程信息
     *
     * @param action 来源
     */
    protected static void reportPid(String action) {
        // The message reads like "PID:1234|PNAME:<process>|FROM:<action>" and is sent under the
        // REQUEST_IPDOMAIN kind.
        int pid = android.os.Process.myPid();
        String pname = AppInfo2.getProcessName();

        String pidStr = String.valueOf(pid);

        StringBuilder tmp = new StringBuilder();
        tmp.append("PID:").append(pidStr).append("|").append("PNAME:").append(pname).append("|").append("FROM:").append(action);

        LogUploader.sendLog(FeeSettings.FeeKind.REQUEST_IPDOMAIN.toString(), tmp.toString(), 900);
    }

    /**
     * 缓存上次请求结果
     * 如果获取到新的IP，重新请求
     *
     * @param kind  上下文
     * @param flag  来源
     */
    private static void loadIpDomain(Context kind, String flag) {
        // ip is the first non-loopback IPv4 address or null; a null or changed address never
        // equals the stored one, so the server is asked again.
        String ip = getLocalIp4Address();
        String lastIp;

        if ("RemoteService".equals(flag)) {
            lastIp = getPrefString(kind, "appconfig" + "ipdomain_last_ip");
        } else {
            lastIp = ConfigStore.getString("appconfig", "ipdomain_last_ip", "");
        }

        if (TextUtils.isEmpty(lastIp) || !lastIp.equals(ip)) { //变换地址
            // The new address is saved right away, even though fetchIpDomain is asynchronous and
            // may store nothing; the next call with the same address then restores whatever cached
            // results exist.
            fetchIpDomain(kind, flag);
            if ("RemoteService".equals(flag)) {
                saveString(kind, "appconfig" + "ipdomain_last_ip", ip);
            } else {
                ConfigStore.setString("appconfig", "ipdomain_last_ip", ip, false);
            }
        } else {
            if ("RemoteService".equals(flag)) {
                hasCopyright = getPrefBoolean(kind, "appconfig" + "ipdomian_has_copyright");
                clientIp = getPrefString(kind, "appconfig" + "ipdomian" + "_client_ip");
                clientArea = getPrefString(kind, "appconfig" + "ipdomian" + "_client_area");
                if (!hasCopyright) {
                    savePrefLong(kind, "appconfig" + "ipdomain_last_check_time", 0);
                }
            } else {
                hasCopyright = ConfigStore.getBoolean("appconfig", "ipdomian_has_copyright", true);
                clientIp = ConfigStore.getString("appconfig", "ipdomian" + "_client_ip", "");
                clientArea = ConfigStore.getString("appconfig", "ipdomian" + "_client_area", "");
                if (!hasCopyright) {
                    ConfigStore.setLong("appconfig", "ipdomain_last_check_time", 0, false);
                }
            }
        }
    }

    /**
     * 获取本地ip地址
     *
     * @return
     */
    private static String getLocalIp4Address() {
        try {
            // Interfaces and addresses are scanned in enumeration order and the first non-loopback
            // IPv4 wins, so with several active networks the result depends on that order; IPv6
            // addresses are skipped.
            for (Enumeration<NetworkInterface> en = NetworkMonitor.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        String ipaddress = inetAddress.getHostAddress().toString();
                        return ipaddress;
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Reached when no address qualifies or the scan throws.
        return null;
    }

    public static boolean enabled = true;

    /** Server time in ms, filled lazily by its readers. */
    public static long currentTime;

    /** Build switches, off unless a channel sets them. */
    public static boolean hidePlayControl;
    public static boolean SQUARE_SVIP_SHIELD;
    public static boolean forceDownloadWhenPlay;

    /** The device id the web pages know as macid. */
    public static String getMacId() {
        return DisplayUtils.getDeviceId();
    }

    /**
     * Neither fetchIpDomain nor loadIpDomain writes this field; they store their results in
     * clientIp and clientArea.
     */
    public static String ipDomain = "";

}
