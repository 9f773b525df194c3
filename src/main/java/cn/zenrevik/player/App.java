/*
 * Bootstraps the application in each of its processes and holds the process-wide static state that
 * other code reads through getters such as getInstance, getMainHandler and isActive. onCreate
 * chooses work by process name. The main process runs initOnMainProcess, the ":web" and ":channel"
 * processes get lighter setup, and the ":leakcanary" process returns before anything is set.
 * initSdk, called later with an activity, finishes shared setup once and fixes vipMode. exitApp
 * releases resources and then chains ObserverCenter tasks that stop services, finish the
 * registered activities and kill the process.
 */
package cn.zenrevik.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import app.log.AppLogger;
import app.core.base.image.loader.cache.ImageCacheManager;
import app.core.context.ContextInitializer;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import talvodex.setup.WeexRegistry;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.ActivityTracker;
import cn.zenrevik.base.utils.AppCloser;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.ChannelUtils;
import cn.zenrevik.base.utils.CrashHandler;
import cn.zenrevik.base.utils.DebugAssert;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.base.utils.ResourceReleaser;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;
import cn.zenrevik.mod.dt.KWDTManager;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.mod.playcontrol.PlayIxrovikImpl;
import cn.zenrevik.mod.weex.WxLibraryModule;
import cn.zenrevik.mod.weex.ass.VersionManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ixrovik.cache.CacheManager;
import cn.zenrevik.ixrovik.util.DeviceCapabilityChecker;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.ixrovik.util.IxrovikStateUtil;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;
import cn.zenrevik.ixrovik.utils.ad.AdHelper;
import cn.zenrevik.ixrovik.utils.playcontrol.PlayControlManager;
import cn.zenrevik.ui.dokit.KwDokitHelper;
import cn.zenrevik.ui.weex.socket.DebuggerWebSocket;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import me.ele.patch.BsPatch;

public final class App extends MultiDexApplication {

    /**
     * The permission helpers call this once a request ends, whether the permissions were granted
     * or denied.
     */
    public interface SuccessCallback {
        void onSuccess();
    }

    public static final String WRITE_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_PHONE_STATE_PERMISSION = "android.permission.READ_PHONE_STATE";
    public static final String RECORD_AUDIO_PERMISSION = "android.permission.RECORD_AUDIO";
    public static final String CAMERA_PERMISSION = "android.permission.CAMERA";
    public static final String SYSTEM_ALERT_WINDOW_PERMISSION = "android.permission.SYSTEM_ALERT_WINDOW";
    public static final String WRITE_SETTINGS_PERMISSION = "android.permission.WRITE_SETTINGS";
    public static final String COARSE_LOCATION_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String MAIN_PROCESS_NAME = "cn.zenrevik.ixrovik";
    /**
     * requestStoragePermission requests this set, and onLowMemory checks it before telling
     * observers.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[]{WRITE_STORAGE_PERMISSION};

    /**
     * Holds the thread CPU time from SystemClock.currentThreadTimeMillis at main-process onCreate,
     * not wall-clock time; it stays 0 in other processes.
     */
    public static long mainThreadStartTime = 0L;
    public static boolean appFlag = false;


    /**
     * Filled by registerActivity; exitApp finishes every activity still in this list.
     */
    private static List<Activity> activities = new LinkedList();
    private static App instance;
    private static Handler mainHandler;
    /**
     * The first initSdk call sets this, and isActive combines it with exitInProgress.
     */
    private static boolean initialized;
    private static boolean vipMode;
    /**
     * exitStarted stops exitApp from running its body twice; exitInProgress is volatile because a
     * task queued with ObserverCenter.asyncRun writes it and isExiting and isActive read it.
     */
    private static boolean exitStarted;
    private static volatile boolean exitInProgress;
    private static long mainThreadId;

    public static void registerActivity(Activity act) {
        activities.add(act);
    }

    // Copies assets/libs.apk into the files dir and injects it as the parent of the app class loader.
    @TargetApi(9)
    private void loadExternalDex() {
        // Falls back to external app storage when the internal files dir is missing or not
        // writable; the optimized-dex output dir below uses the same fallback.
        File filesDir = this.getFilesDir();

        if (filesDir == null || !filesDir.canWrite()) {
            filesDir = this.getExternalFilesDir(null);
        }

        File secondaryDexDir = new File(filesDir, "dlibs");
        secondaryDexDir.mkdir();
        File dex = new File(secondaryDexDir, "libs.apk");

        File dexOutputDir = this.getCacheDir();
        if (dexOutputDir == null || !dexOutputDir.canWrite()) {
            dexOutputDir = this.getExternalCacheDir();
        }

        InputStream inputStream;
        try {
            try {
                inputStream = this.getAssets().open("libs.apk");
            } catch (FileNotFoundException notFound) {
                Log.d("dexClassLoader", "assets/libs.apk is nost exit！！！");
                return;
            }

            // Copies only when the sizes differ, comparing the existing file length with
            // available() on the asset stream; a file of the same size is reused as it is.
            if (dex.length() != (long)inputStream.available()) {
                FileOutputStream outputStream = new FileOutputStream(dex);

                byte[] buffer = new byte[4096];
                int read;
                while((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }

                outputStream.close();
            }

            inputStream.close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        ClassLoader classLoader = this.getClassLoader();
        ApplicationInfo appinfo = this.getApplicationInfo();
        // nativeLibraryDir exists from API 9; older releases use the fixed
        // /data/data/<package>/lib/ path.
        String libraryPath = Build.VERSION.SDK_INT > 8?appinfo.nativeLibraryDir:"/data/data/" + appinfo.packageName + "/lib/";
        // The new loader takes the app loader's old parent and is then written into the private
        // "parent" field, so parent-first delegation finds classes in libs.apk before the app's
        // own dex; if reflection fails, a RuntimeException is thrown.
        DexClassLoader dexClassLoader = new DexClassLoader(dex.getAbsolutePath(), dexOutputDir.getAbsolutePath(), libraryPath, classLoader.getParent());

        try {
            Field parentField = ClassLoader.class.getDeclaredField("parent");
            parentField.setAccessible(true);
            parentField.set(classLoader, dexClassLoader);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }



    /**
     * Shuts the app down in stages. Playback is paused and given 200 ms, resources are released,
     * observers get IAppObserver_PrepareExitApp and the play service is stopped. A nested asyncRun
     * chain then disconnects services, stops ObserverCenter, finishes activities and, after
     * delayRun(500), closes the app and kills the process. A second call only trips a debug
     * assertion and returns.
     */
    public static void exitApp() {

        DebugAssert.checkThread();

        if (exitStarted) {

            DebugAssert.assertTrueWithMessage(false, "prepareExisting");
            return;
        }

        // All five releases share one try, so an exception skips the calls left in this block but
        // not the rest of the exit.
        try {
            PlayIxrovikImpl.getInstance().realtimeLogPlay("exit", true);
            DeviceInfo.release();
            CacheManager.getInstance().saveIndex();
            IxrovikStateUtil.release();
            PlayControlManager.getInstance().release();
        }  catch (Exception ex) {
            ex.printStackTrace();
        }

        // Only the main process uses the play proxy; the 200 ms sleep gives the pause time to take
        // effect before teardown goes on.
        if (instance != null && AppInfo2.isMainProcess && ServiceMgr.getPlayProxy() != null) {
            ServiceMgr.getPlayProxy().pause();

            try {
                Thread.sleep(200L);
            } catch (Exception ignored) {
            }
        }

        // From here on, any further exitApp call returns at the guard above.
        exitStarted = true;

        ResourceReleaser.releaseAll();

        NetworkStateUtil.release(instance.getApplicationContext());

        SdCardUtils.release();

        // Errors thrown by an observer are reported through DebugAssert and do not stop the exit.
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_APP, new ObserverCenter.ObserverCallback<AppObserver>() {
            @Override
            public void call() {
                try {

                    ob.IAppObserver_PrepareExitApp();
                } catch (Throwable e) {

                    DebugAssert.assertTrueWithError(false, e);
                }

            }
        });

        if (AppInfo2.isMainProcess && ServiceMgr.isConnected() && ServiceMgr.getPlayProxy() != null) {
            ServiceMgr.getPlayProxy().stop();
        }


        // Nesting puts ObserverCenter.stop inside a task that is queued only after the outer task
        // has run, so the service disconnect and the screen-on reset happen before the center
        // stops.
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2() {
            @Override
            public void call() {
                App.exitInProgress = true;
                if (AppInfo2.isMainProcess) {
                    ServiceMgr.disconnect();
                }

                AppInfo2.setScreenAlwaysOn(false);

                ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        ObserverCenter.getInstance().stop();

                        try {

                            UserManager.releaseAll();
                            if (AppInfo2.isMainProcess && ServiceMgr.getDownloadProxy() != null) {

                                ServiceMgr.getDownloadProxy().prepareExit();
                            }
                        } catch (Throwable e) {

                            DebugAssert.assertTrueWithError(false, e);
                        }

                        if (activities != null) {
                            for (Activity activity : activities) {
                                if (activity != null) {
                                    activity.finish();
                                }
                            }
                        }

                        // The process kill waits 500 after the finish calls so they can be
                        // handled; killProcess is followed by System.exit(0).
                        ObserverCenter.getInstance().delayRun(500, new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                AppCloser.close(App.getInstance().getApplicationContext());
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        });
                    }
                });
            }
        });
        // Runs on the calling thread right after the tasks are queued, so ActivityTracker stops
        // getting lifecycle events during teardown.
        if (instance != null) {
            instance.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
        }

    }

    public static App getInstance() {
        return instance;
    }

    public static App getApp() {
        return getInstance();
    }

    public static Context getAppContext() {
        return getInstance();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }

    /**
     * True only once the queued exit task has started, not as soon as exitApp is called.
     */
    public static boolean isExiting() {
        return exitInProgress;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isVipMode() {
        return vipMode;
    }

    /**
     * False before initSdk has run and again once the exit is in progress.
     */
    public static boolean isActive() {
        return !exitInProgress && initialized;
    }

    public static void unregisterActivity(Activity act) {
        activities.remove(act);
    }

    public static void setVipMode(boolean vip) {
        vipMode = vip;
    }

    @Nullable
    public static RefWatcher getRefWatcher() {
        // Returns null when installLeakCanary did not install LeakCanary.
        App app = getInstance();
        return app.refWatcher;
    }

    public void requestStoragePermission(Activity activity, final App.SuccessCallback callback) {
        requestPermissions(activity, STORAGE_PERMISSIONS, callback);
    }

    /**
     * Always uses request code 1. The callback's onSuccess runs on both grant and denial, so
     * callers go on either way and must check permissions themselves if they depend on them.
     */
    public void requestPermissions(Activity activity, String[] permissions,  final App.SuccessCallback callback) {
        PermissionUtils.requestPermissions(activity, 1, permissions, new PermissionCallback() {
            @Override
            public void onFail(int requestCode, String[] denyPermission, int[] grantResults) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onSuccess(int requestCode) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, new ActivityPermissionHost(activity));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so the main-thread handler hook is in
        // place before any component runs.
        BadNotificationHook.install();
    }

    /**
     * The first call does one-time setup and stores skip as vipMode; later calls only attach
     * DisplayUtils to the activity and assert that skip matches. Example: initSdk(a, true, ...)
     * sets vipMode to true and enables CrashHandler; a later initSdk(b, false, ...) fails the
     * assertion but changes nothing.
     */
    public void initSdk(Activity activity, boolean skip, String source, Context context) {
        if (activity != null) {
            DisplayUtils.attach(activity);
        }

        if (!initialized) {
            initialized = true;
            vipMode = skip;
            HttpsURLConnection.setFollowRedirects(true);
            NetworkStateUtil.init(instance.getApplicationContext());
            DisplayUtils.initScreenInfo();
            AppInfo2.initialize(source, context);
            // Logging is fully on for debuggable or non-formal packages; otherwise
            // AppLogger.checkWithCode decides.
            if (AppInfo2.debuggable || !AppInfo2.formalPackage) {
                AppLogger.setEnabled(true);
            } else {
                AppLogger.checkWithCode(null, null, 0);
            }

            if (isVipMode()) {
                CrashHandler.enable();
            }

            ConfigStore.getBoolean("InitConfMod", "init", true);
            // On devices that are not supported, third-party SDKs start here instead of in
            // onCreate; the adsInitialized flag in initThirdParty stops a second start.
            if (!deviceSupported) {
                initThirdParty();
            }

        } else {
            if (vipMode != skip) {
                DebugAssert.assertTrue(false);
            }

        }
    }

    /**
     * Closes any existing debugger socket first, so only one connection is open at a time;
     * initOnMainProcess calls this when the hot_refresh flag is set.
     */
    public void startDebugger() {
        if (debuggerSocket != null) {
            debuggerSocket.close();
        }



        debuggerSocket = new DebuggerWebSocket(this);
        debuggerSocket.init();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Matches the exact process name, so the ":web", ":channel" and ":leakcanary" processes
        // don't count as the main process here.
        if (PackageUtils.isProcess(this, MAIN_PROCESS_NAME)) {
            mainThreadStartTime = SystemClock.currentThreadTimeMillis();
        }

        // The LeakCanary process returns before instance is set, so getInstance stays null in that
        // process.
        if (PackageUtils.isProcessName(MAIN_PROCESS_NAME + ":leakcanary")) {
            return;
        }

        instance = this;
        ContextInitializer.init(this);

        // Decides below whether third-party SDKs start now or wait for initSdk.
        deviceSupported = DeviceCapabilityChecker.isSupported();
        KwFlowManager.supportFlow(this);
        this.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        if (PackageUtils.isProcess(this, MAIN_PROCESS_NAME)) {
            initOnMainProcess();
        } else {
            if (PackageUtils.isProcess(this, MAIN_PROCESS_NAME + ":web") && DisplayUtils.isAtLeastP()) {
                // From Android P, processes can't share a WebView data directory, so the web
                // process uses its own suffix.
                WebView.setDataDirectorySuffix("kwWeb");
            }
            if (PackageUtils.isProcess(this, MAIN_PROCESS_NAME + ":channel")) {
                DeviceInfo.init(this);
                CacheManager.getInstance().loadIndex();
            }
        }

        if (deviceSupported) {
            initThirdParty();
        }

    }

    @Override
    public void onLowMemory() {
        CrashHandler.lowMemory = true;
        // Observers hear about low memory only when MainActivity is absent or the storage
        // permission is granted.
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_APP, new ObserverCenter.ObserverCallback<AppObserver>() {
            @Override
            public void call() {
                if (MainActivity.getInstance() == null || PermissionUtils.hasPermissions(MainActivity.getInstance(), App.STORAGE_PERMISSIONS)) {
                    ob.IAppObserver_OnLowMemory();
                }
            }
        });
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * coreInitialized stops a second run. A CacheManager failure is only logged and setup goes on.
     * The default crash handler is installed last, after the rest of the main-process setup.
     */
    private void initOnMainProcess() {
        if (!coreInitialized) {
            coreInitialized = true;

            WxLibraryModule.init(this);
            WeexRegistry.registerWebComponent();
            ImageCacheManager.getInstance().init(this);
            ConfigManager.getInstance().init();

            try {
                CacheManager.getInstance().loadIndex();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            installLeakCanary();
            KwDokitHelper.init(this);

            VersionManager.prepareJsBundle();

            BsPatch.applyPatch(App.getInstance());

            if (ConfigStore.getBoolean("", "hot_refresh", false)) {
                startDebugger();
            }

            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
    }

    private void installLeakCanary() {
        // LeakCanary is installed unless the build is debuggable and runs below Android M; in that
        // case refWatcher stays null.
        if(!AppInfo2.debuggable || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.refWatcher = LeakCanary.install(this);
        }
    }

    /**
     * adsInitialized makes this run once per App instance, whether onCreate or initSdk calls it
     * first; TalkingData starts only in the main process.
     */
    private void initThirdParty() {
        if (!this.adsInitialized) {
            this.adsInitialized = true;

            if (PackageUtils.isProcess(this, MAIN_PROCESS_NAME)) {
                this.initTalkingData();
            }

            AdHelper.getInstance().init(this);
            KWDTManager.initDTSdk(this);

        }
    }

    private void initTalkingData() {
        String[] channels = new String[]{"t360", "t87", "tqq", "t40", "thuawei", "tgo", "t228", "tmeizu", "t168", "t3", "tsx", "tqq2", "tqq3", "tqq4", "tdushulang", "tyouxuepai", "kw_cs", "tqwx"};
        String channel = ChannelUtils.getChannel(this);
        // Listed channels only start TalkingData once the agreement check passes.
        if(!Arrays.asList(channels).contains(channel) || AgreementCheckUtils.hasAgreed(channel)) {
            TalkingDataAppCpa.init(this.getApplicationContext(), "YOUR_TALKINGDATA_APP_ID", channel);
        }

    }

    /**
     * Public and static, so other classes can read it to tell whether main-process setup has run.
     */
    public static boolean coreInitialized;
    private boolean adsInitialized = false;
    private static boolean deviceSupported;
    private RefWatcher refWatcher;
    DebuggerWebSocket debuggerSocket;

    static {
        vipMode = false;
        exitStarted = false;
        exitInProgress = false;
        coreInitialized = false;
        // Handler() binds to the looper of the thread that loads App, and mainThreadId records
        // that same thread; both rely on the class being loaded first on the main thread.
        mainHandler = new Handler();
        mainThreadId = Thread.currentThread().getId();
    }
}
