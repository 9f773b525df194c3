/*
 * Runs the second stage of startup once the Application object exists. initOnLaunch runs once and
 * brings up play lists, user modules, preloading and caches in a fixed order. It then syncs the
 * VIP settings, creates a home-screen shortcut if needed and tells AppObserver listeners
 * synchronously that init has finished. onMainActivityCreated and onMainActivityDestroyed work as
 * a pair around MainActivity, creating and dropping the shared menu controller and the lock-screen
 * and share helpers.
 */
package cn.zenrevik.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.DebugLogUtil;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.base.utils.ShortcutUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.list.RecentPlayListMgr;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccDownloadVipUtil;
import cn.zenrevik.mod.redpoint.TsRedPointMgrImpl;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.milock.MiLockUtils;
import cn.zenrevik.ixrovik.ui.templist.TempListManager;
import cn.zenrevik.ixrovik.utils.IxrovikPreloader;
import cn.zenrevik.tingshuweb.ui.menu.TsMenuController;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackController;
import cn.zenrevik.ui.desklyric.DeskLyricController;
import cn.zenrevik.ui.settings.ClearCacheController;
import cn.zenrevik.ui.share.SinaWeiboShareUtil;
import cn.zenrevik.ui.ixrovik.IxrovikController;

import com.alipay.android.app.lib.ResourceMap;
import com.qq.e.R;

import app.core.base.data.LocalCacheManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.AppObserver;

public final class AppInitializer {

    private static final String SOURCE_FILE_NAME = "Init.java";
    /**
     * Set between onMainActivityCreated and onMainActivityDestroyed and null outside that window;
     * onActivityResume acts only while it is set.
     */
    private static TsMenuController shareMenu;

    private static boolean initialized;

    private AppInitializer() {
    }

    private static void postDebugTask() {
        ThreadUtils.runAsync(ThreadUtils.TaskType.NORMAL, new Runnable() {
            @Override
            public void run() {
                DebugLogUtil.log("啊", "呀");
            }
        });
    }

    /**
     * Only the first call does any work; when act is null, the shortcut and the cache-file cleanup
     * are skipped.
     */
    public static void initOnLaunch(Activity act) {
        if (initialized) {
            return;
        }

        initialized = true;
        AppInfo2.fetchAppUid();
        Context context = App.getInstance().getApplicationContext();
        TempListManager.getInstance().init();
        RecentPlayListMgr.getInstance();
        TemporaryPlayListManager.getInstance().init();
        UserManager.initLogin();
        UserManager.initVip();
        UserManager.initDownload();
        UserManager.initLocal();
        UserManager.initFavorite();
        UserManager.initHistory();
        UserManager.initSubscribe();
        UserManager.getPushManager().startPush(context);
        UserManager.initMessage();
        UserManager.initSync();
        IxrovikPreloader.preload();
        TsRedPointMgrImpl.getInstance().init();
        LocalCacheManager.getInstance().init();
        AccDownloadVipUtil.getInstance();

        syncVipConfig();

        if (act != null) {
            createShortcutIfNeeded(act);
            ClearCacheController.deleteCacheFile();
        }

        UserManager.getPlayControl();
        // the desk lyric follows the play services and the desk_lrc_enable switch from now on
        new DeskLyricController(context).init();
        // syncNotify delivers IAppObserver_InitFinished before this method returns, after all the
        // setup above.
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_APP, new ObserverCenter.ObserverCallback<AppObserver>() {
            @Override
            public void call() {
                ob.IAppObserver_InitFinished();
            }
        });
    }

    /**
     * When the two differ, copies vip_on into local_vip_on and sets
     * download_when_play_setting_enable to the opposite of vip_on. Example: vip_on true and
     * local_vip_on false give download-while-playing false and local_vip_on true; on the next
     * launch they match and nothing changes.
     */
    private static void syncVipConfig() {
        boolean vipOn = ConfigStore.getBoolean("vip", "vip_on", false);
        boolean localVipOn = ConfigStore.getBoolean("", "local_vip_on", false);
        if(vipOn != localVipOn) {
            if(vipOn) {
                ConfigStore.setBoolean("","download_when_play_setting_enable", false, false);
            } else {
                ConfigStore.setBoolean("","download_when_play_setting_enable", true, false);
            }

            ConfigStore.setBoolean("","local_vip_on", vipOn, false);
        }

        // A kuwo.vip marker file switches both VIP settings on.
        if(FileUtils.isFileExist(AppPathProvider.getPath(0) + "kuwo.vip")) {
            ConfigStore.setBoolean("", "local_vip_on", true, false);
            ConfigStore.setBoolean("vip", "vip_on", true, false);
        }

    }

    private static void createShortcutIfNeeded(Activity act) {
        if (act != null) {
            // Builds whose apkName contains "_sx" never create the shortcut.
            if (!TextUtils.isEmpty(AppInfo2.apkName) && AppInfo2.apkName.contains("_sx")) {
                return;
            }
            Context context = App.getInstance().getApplicationContext();
            // has_shortcut is written on every call, so the shortcut is created only while the
            // stored flag is still false.
            if (!AppConfigStore.getBoolean(context, "has_shortcut", false)) {
                ShortcutUtil.createShortcut(act, context.getString(R.string.app_name), cn.zenrevik.ixrovik.R.drawable.logo);
            }

            AppConfigStore.setBoolean(context, "has_shortcut", true);
        }

    }

    public static void onMainActivityCreated(final MainActivity activity) {
        // 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys change playback volume while
        // this activity is in front.
        activity.setVolumeControlStream(3);
        FragmentNavigator.getInstance().attach(activity);
        ResourceMap.init(activity);
        // Created only once, even if MainActivity is created again before a destroy has cleared
        // it.
        if (shareMenu == null) {
            shareMenu = new TsMenuController();
            shareMenu.init();
        }

        // Defers the SD-card check and the two controller inits by 10000 in delayRun's unit,
        // keeping them off the activity creation path.
        ObserverCenter.getInstance().delayRun(10000, new ObserverCenter.Task2() {
            @Override
            public void call() {
                AppInitializer.checkSdCardState();
                IxrovikController.getInstance().init(App.getInstance());
                ContentFeedbackController.getInstance().init(App.getInstance());
            }
        });
        if (MiLockUtils.isUseXiaoMiLockScreen()) {
            MiLockUtils.startMiLockService(activity);
        }

        SinaWeiboShareUtil.getInstance().init(activity);
    }

    public static void onMainActivityDestroyed(MainActivity activity) {
        FragmentNavigator.getInstance().detach();
        if (shareMenu != null) {
            shareMenu.unregisterObservers();
            shareMenu = null;
        }

        // Uses the same check as the start call, so the service is stopped only where it was
        // started.
        if (MiLockUtils.isUseXiaoMiLockScreen()) {
            MiLockUtils.stopMiLockService(activity);
        }

        SinaWeiboShareUtil.getInstance().release();
    }

    private static void checkSdCardState() {
        // Reports only an unmounted card, passing false; when the card is mounted, nothing is
        // sent.
        if (!SdCardUtils.isMounted()) {
            ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_APP, new ObserverCenter.ObserverCallback<AppObserver>() {
                @Override
                public void call() {
                    ob.IAppObserver_SDCardStateChanged(false);
                }
            });
        }

    }

    public static void onActivityResume() {
        if (shareMenu != null) {
            shareMenu.refreshAudioEffect();
        }
    }
}
