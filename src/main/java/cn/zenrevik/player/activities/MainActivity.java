package cn.zenrevik.player.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.upgrade.UpgradeLauncher;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityTracker;
import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.command.CommandManager;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;
import cn.zenrevik.mod.dialog.EntryDialogManager;
import cn.zenrevik.mod.push.PushDefine;
import cn.zenrevik.player.AppInitializer;
import cn.zenrevik.tingshuweb.pushservice.PushActionType;
import cn.zenrevik.tingshuweb.splash.ISplashMgr;
import cn.zenrevik.tingshuweb.splash.SplashRouter;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.fragment.MenuDrawerActivity;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * The main screen. It hosts the side menu (TsMenuController, through MenuDrawerActivity), the
 * four main tabs and the bottom bar (MainController), the mini player (MiniPlayController) and
 * the frames that FragmentNavigator stacks pages into. While no page is open the bottom bar shows
 * the tabs; while pages are open it shows the mini player.
 * <p>
 * The static getters (getInstance and its other names) return the live instance, or null before
 * onCreate and after onDestroy.
 */
public class MainActivity extends MenuDrawerActivity {

    /** Extra set by the widget scan dialog: open local music scanning. */
    public static final String EXTRA_JUMP_ACTION = "cn.zenrevik.ixrovik.JUMP_ACTION";
    /** Extras set by the music quality upgrade notifications: open local music. */
    public static final String EXTRA_UPGRADE_MUSIC = "UPGRADE_MUSIC";
    public static final String EXTRA_UPGRADE_MUSIC_PROGRESS = "UPGRADE_MUSIC_PROGRESS";
    /** Extra set by the Umeng push notifications (UmPushService): the address the push opens. */
    public static final String EXTRA_PUSH_JUMP_URL = "jumpUrl";
    /** Extras set by the PushIntentService notifications (through NotificationBroadcastReceiver). */
    public static final String EXTRA_PUSH_TYPE = "type";
    public static final String EXTRA_PUSH_DATA = "data";

    private static MainActivity instance;

    private MainController mainController;
    private MiniPlayController miniPlayController;
    private boolean playPaused = true;
    private boolean created;

    /** True between onResume and onPause. The two fields carry the same state. */
    public boolean resumed;
    public boolean isActive;

    /** The launch splash over the main screen, while it shows. */
    private SplashRouter splash;
    private View splashView;

    /** The splash goes away when it is over, skipped, failed or timed out; a tap also opens its target. */
    private final ISplashMgr.Listener splashListener = new ISplashMgr.Listener() {
        @Override
        public void onAdClick(int type, boolean fromHot) {
            hideSplash();
            splash.trigger(type);
        }

        @Override
        public void onAdFinish(int type, boolean fromHot) {
            hideSplash();
        }

        @Override
        public void onSkip(int type, boolean fromHot) {
            hideSplash();
        }

        @Override
        public void onAdError(int type, boolean fromHot) {
            hideSplash();
        }

        @Override
        public void onTimeout(int type, boolean fromHot) {
            hideSplash();
        }

        @Override
        public void onShown(int type, boolean fromHot) {
        }
    };

    private final FragmentManager.OnBackStackChangedListener backStackListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    restoreMiniPlayer();
                    CommandManager.getInstance().dismissFragmentIfNeeded();
                }
            };

    public static MainActivity getInstance() {
        return instance;
    }

    public static MainActivity getMainActivity() {
        return instance;
    }

    public static MainActivity getCurrentActivity() {
        return instance;
    }

    public static MainActivity getActivity() {
        return instance;
    }

    public static MainActivity getCurrent() {
        return instance;
    }

    public static MainActivity getContext() {
        return instance;
    }

    public static MainActivity getMainContext() {
        return instance;
    }

    /** The activity the user sees: the one resumed last, else the main screen. */
    public static Activity getTopActivity() {
        Activity top = ActivityTracker.getTopActivity();
        return top != null ? top : instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        // Pages are opened again by the navigator, so no saved fragment state is restored.
        super.onCreate(null);
        setContentView(R.layout.player_main_activity);
        initMenuDrawer();

        AppInitializer.initOnLaunch(this);
        AppInitializer.onMainActivityCreated(this);
        FragmentControl.getInstance().init();

        mainController = new MainController(this);
        mainController.onCreate();
        miniPlayController = new MiniPlayController((Fragment) null);
        miniPlayController.createView(findViewById(R.id.playcontrol_panel));
        miniPlayController.init();

        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        EntryDialogManager.getInstance().initItems(CommandManager.getInstance());
        CommandManager.getInstance().start(this);
        UpgradeLauncher.scheduleUpgradeCheck();
        showSplash();
        created = true;
        handleJump(getIntent());
    }

    /** Shows the launch splash (SplashRouter) over the main screen. */
    private void showSplash() {
        splash = new SplashRouter();
        splash.init();
        splash.preload(false);
        splash.setListener(splashListener);
        splashView = getLayoutInflater().inflate(R.layout.splash_layout, null);
        addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        splash.show(false, this, (ViewGroup) splashView);
    }

    private void hideSplash() {
        if (splashView != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
            splashView = null;
            splash.clearViews();
        }
    }

    @Override
    protected void onDispatchIntent(Intent intent) {
        if (created) {
            handleJump(intent);
        }
    }

    private void handleJump(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra(EXTRA_JUMP_ACTION, false)) {
            intent.removeExtra(EXTRA_JUMP_ACTION);
            JumperUtils.JumpToScanLocalMusic();
        } else if (intent.getBooleanExtra(EXTRA_UPGRADE_MUSIC, false)
                || intent.getBooleanExtra(EXTRA_UPGRADE_MUSIC_PROGRESS, false)) {
            intent.removeExtra(EXTRA_UPGRADE_MUSIC);
            intent.removeExtra(EXTRA_UPGRADE_MUSIC_PROGRESS);
            JumperUtils.JumpToLocalMusic();
        } else if (intent.getBooleanExtra(PushDefine.PUSH_PARAM_ISPUSH, false)) {
            // a push of the app's push channels: the mine tab, or the address its content holds
            intent.removeExtra(PushDefine.PUSH_PARAM_ISPUSH);
            int type = intent.getIntExtra(PushDefine.PUSH_PARAM_TYPE, PushDefine.NO_MSG);
            if (type == PushDefine.MINE) {
                JumperUtils.JumpToMine();
            } else if (type > PushDefine.NO_MSG) {
                PlayLauncher.launch(intent.getStringExtra(PushDefine.PUSH_PARAM_CONTENT), null);
            }
        } else if (intent.hasExtra(EXTRA_PUSH_JUMP_URL)) {
            // a Umeng push: its url, or its custom data for a custom action
            String target = PushActionType.CUSTOM.equals(intent.getStringExtra("action"))
                    ? intent.getStringExtra("custom") : intent.getStringExtra(EXTRA_PUSH_JUMP_URL);
            intent.removeExtra(EXTRA_PUSH_JUMP_URL);
            PlayLauncher.launch(target, null);
        } else if (intent.getIntExtra(EXTRA_PUSH_TYPE, PushDefine.NO_MSG) > PushDefine.NO_MSG
                && intent.hasExtra(EXTRA_PUSH_DATA)) {
            // a push of PushIntentService: the address its data holds
            String target = intent.getStringExtra(EXTRA_PUSH_DATA);
            intent.removeExtra(EXTRA_PUSH_TYPE);
            intent.removeExtra(EXTRA_PUSH_DATA);
            PlayLauncher.launch(target, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        resumed = true;
        isActive = true;
        AppInitializer.onActivityResume();
        FragmentControl.getInstance().onResume();
        // a command copied while away opens its page through the home dialog queue
        CommandManager.getInstance().scheduleCheck();
        if (mainController != null) {
            mainController.onResume();
        }
        if (miniPlayController != null) {
            miniPlayController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        isActive = false;
        if (mainController != null) {
            mainController.onPause();
        }
        if (miniPlayController != null) {
            miniPlayController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        CommandManager.getInstance().stop();
        EntryDialogManager.getInstance().release();
        hideSplash();
        splash.release();
        if (mainController != null) {
            mainController.onDestroy();
        }
        if (miniPlayController != null) {
            miniPlayController.release();
        }
        FragmentControl.getInstance().realese();
        AppInitializer.onMainActivityDestroyed(this);
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Back closes the side menu, then lets the top page consume the key, then closes the top
     * page; on the main tabs it sends the app to the background. Volume keys go to the volume
     * controller of the main tabs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getMenuDrawer() != null && getMenuDrawer().isMenuVisible()) {
                getMenuDrawer().closeMenu();
                return true;
            }
            if (FragmentControl.getInstance().onKeyDown(keyCode, event)) {
                return true;
            }
            if (!FragmentNavigator.getInstance().isMainLayerShown()) {
                FragmentNavigator.getInstance().back();
                return true;
            }
            moveTaskToBack(true);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mainController != null) {
                mainController.onSysVolChanged(keyCode == KeyEvent.KEYCODE_VOLUME_UP, true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---------------------------------------------------------------- parts of the screen

    public MainController getMainController() {
        return mainController;
    }

    public MainController getMainTabController() {
        return mainController;
    }

    public MainController getTabController() {
        return mainController;
    }

    public MainController getMainTabHost() {
        return mainController;
    }

    public MainController getTabView() {
        return mainController;
    }

    public MainController getTabManager() {
        return mainController;
    }

    public MainController getController() {
        return mainController;
    }

    /** The main tabs' controller, which also carries the mini player state (isShowMiniPlayer). */
    public MainController getMiniPlayerState() {
        return mainController;
    }

    public MiniPlayController getMiniPlayController() {
        return miniPlayController;
    }

    /** Root view of the main content (tabs, pages and bottom bar). */
    public View getMainRootView() {
        return findViewById(R.id.MainRootView);
    }

    public View getMainView() {
        return getMainRootView();
    }

    public View getContentView() {
        return getMainRootView();
    }

    public View getRootView() {
        return getMainRootView();
    }

    /** The container of the side menu. */
    public View getMenuContainer() {
        return getMenuDrawer() != null ? getMenuDrawer().getMenuContainer() : null;
    }

    // ---------------------------------------------------------------- bottom bar and mini player

    /** Shows the mini player in the bottom bar, or hides the whole bottom bar. */
    public void showMiniPlayer(boolean show) {
        if (mainController == null) {
            return;
        }
        if (show) {
            mainController.showMiniPlayerLayout();
        } else {
            mainController.hideBottomRootLayout();
        }
    }

    /** Puts the bottom bar back to its state for the current layer: tabs, or the mini player. */
    public void restoreMiniPlayer() {
        if (mainController == null) {
            return;
        }
        if (FragmentNavigator.getInstance().isMainLayerShown()) {
            mainController.showBottomTabLayout();
        } else {
            mainController.showMiniPlayerLayout();
        }
    }

    public void resetMiniPlayer() {
        restoreMiniPlayer();
    }

    public void setMiniControlVisible(boolean visible) {
        if (visible) {
            restoreMiniPlayer();
        } else {
            showMiniPlayer(false);
        }
    }

    /** The mini player reports whether playback is paused. */
    public void setPlayPaused(boolean paused) {
        playPaused = paused;
    }

    public boolean isPlayPaused() {
        return playPaused;
    }

    /** The free-data proxy state changed: the mini player redraws its state icon. */
    public void refreshProxyState() {
        if (miniPlayController != null && miniPlayController.isRunning()) {
            miniPlayController.resume();
        }
    }

    /** Makes the main tabs visible again (used while a page slides away). */
    public void showHomePage() {
        if (mainController != null) {
            mainController.setMainViewPagerVisibility(View.VISIBLE);
        }
    }

    public void showAutoDownloadLyricsTip() {
        ToastUtils.show("本地歌曲的歌词将自动下载");
    }

    // ---------------------------------------------------------------- window

    /** Full screen hides the status bar; otherwise it shows. */
    public void updateWindowStyle(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** A tab was selected: the status bar follows the new tab. */
    public void refreshTabState() {
        NotificationUtils2.updateStatusBar(this);
    }

    /** The skin's highlight color changed: the status bar is drawn again. */
    public void resetStatusBarResurce() {
        NotificationUtils2.resetStatusBar(this);
    }
}
