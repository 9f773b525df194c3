/*
 * Runs the app's main screen: a four-page pager that cannot be swiped, a bottom tab bar with a
 * round play-progress view in its center, and a play-control panel that can be slid in, all kept
 * in step with playback through observers. onCreate builds the views, starts a 500 ms RefreshTimer
 * and attaches the observers, and onDestroy detaches them and stops the timer. Each timer tick
 * redraws the progress ring, and every 20th tick while playing adds 10 seconds to the current
 * user's listening total for the day. Tab changes go from BottomTabLayout to TabSelectedListener,
 * which resumes the chosen fragment, sends statistics and notifies app and main-tab observers. The
 * static tabIndex outlives the instance, so a controller created later can reopen the last tab.
 */
package cn.zenrevik.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayer;
import cn.zenrevik.base.utils.AnimUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.CrashHandler;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.TraceUtils;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.mobilead.lyricsearchad.LyricSearchUtils;
import cn.zenrevik.mod.playcontrol.PlayIxrovikImpl;
import cn.zenrevik.mod.push.PushManager;
import cn.zenrevik.mod.push.PushProviderMetaData;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.ui.fragment.HistoryFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsMainFragmentWeb;
import cn.zenrevik.tingshuweb.ui.fragment.TsMainTabFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsMineFrgWeex;
import cn.zenrevik.tingshuweb.ui.fragment.TsVipWeexFragment;
import cn.zenrevik.ui.common.NoScrollViewPager;
import cn.zenrevik.ui.dialog.personal.IBusinessDialog;
import cn.zenrevik.ui.dialog.personal.PersonalDialogController;
import cn.zenrevik.ui.search.ViewMode;
import cn.zenrevik.ui.settings.KuwoSwitch;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.weex.bean.WxPageInitParaBean;
import cn.zenrevik.ui.widget.PlayBubblePop;
import cn.zenrevik.ui.widget.bottomTabLayout.BottomTabItemView;
import cn.zenrevik.ui.widget.bottomTabLayout.BottomTabLayout;
import cn.zenrevik.ui.widget.bottomTabLayout.CircleMusicView;
import cn.zenrevik.ui.widget.bottomTabLayout.OnTabSelectedListener;

import hap.sdk.aidl.HapService;
import app.log.AppLogger;
import lib.main.base.log.FeatureDefs;
import app.log.StatLogger2;
import app.core.base.log.psrc.PsrcUtils;
import lib.main.base.log.stat.PlayStat;
import cn.zenrevik.base.log.StatReporter;
import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import core.app.mod.observer.LyricObserver;
import lib.main.core.observers.MainTabObserver;
import core.app.mod.observer.PlayContentObserver;
import app.core.mod.observer.CarControlObserver;
import app.core.mod.observer.ConfigMgrObserver;
import lib.main.core.observers.ext.LyricHeadPicObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import lib.main.core.observers.ext.PlayMessageObserver;
import lib.main.tingshu.stat.TabClickStat;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import lib.main.tingshu.url.TingshuUrls;
import app.login.store.VolumeController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Built on ViewMode for the activity lifecycle calls; as the TimerCallback passed to RefreshTimer
 * in onCreate, it gets onTimer on every tick.
 */
public class MainController extends ViewMode implements RefreshTimer.TimerCallback {
    /**
     * Tab indexes, in the same order as the fragments added in onCreate: HOME 0, HISTORY 1, SONG
     * 2, MINE 3. HOME (0) also equals View.VISIBLE, which is why setVisibility(HOME) shows a view
     * throughout this class.
     */
    public static final int HISTORY = 1;
    public static final int HOME = 0;
    public static final int MINE = 3;
    /**
     * These three equal the numbers onCreate and onTimer write out directly: 20 ticks of 500 ms
     * make the 10000 ms added to the listening total at each step.
     */
    private static final int PLAY_TIME = 10000;
    private static final int RECORD_COUNT = 20;
    public static final int SONG = 2;
    private static final String TAG = "MainController";
    private static final int TIMER_INTERVAL = 500;
    /**
     * Static, so it is shared by every instance. TabSelectedListener and Pause write it, onCreate
     * reads it to choose the first tab, and the top-bar search click reads it.
     */
    private static int tabIndex;
    /**
     * Timer tick count. onTimer uses it modulo 20 to decide when to add listening time.
     */
    private int count;
    private DateFormatter date;
    private boolean isActive;
    /**
     * Set to true when the bubble has been scheduled or when there is no cover bitmap. It is never
     * set back to false here, so showPlayBubblePop acts at most once per instance.
     */
    private boolean isShowPlayBubble;
    private FrameLayout mAdView;
    private HomePageAdapter mAdapter;
    private View mBottomLayout;
    private BottomTabLayout mBottomTabLayout;
    private CircleMusicView mCircleMusicView;
    private Context mContext;
    private ValueAnimator mHideAnimator;
    private View mHomeBarPauseView;
    private RefreshTimer mTimer;
    private NoScrollViewPager mViewPager;
    private VolumeController mVol;
    private View playCotrolPanel;
    private ImageView tabListenImg;
    private TextView tabSearchView;
    private LinearLayout topTabView;
    private ViewStub weexInput;
    private View weexInputView;
    /**
     * tagView, stubCar and carView are filled lazily by showCarGuide the first time it runs.
     */
    private ImageView tagView = null;
    private ViewStub stubCar = null;
    private View carView = null;
    private int saveNewMsgNum = 0;
    /**
     * Keeps onResume and onPause paired, so Resume and Pause each run only once per visible period
     * of the main layer.
     */
    private boolean bActive = false;
    private boolean isShowingCarGuide = false;
    /**
     * Makes the first selection of the SONG tab skip the RECOMMEND log. sendFeatureLoggerForTab
     * clears it on the first SONG visit.
     */
    private boolean isAuto = true;
    /**
     * Bottom-area mode: 1 while the tab bar shows, 2 (SONG's value) while the mini player shows, 0
     * (HOME's value) when everything is hidden. The content-change observer moves the ad view only
     * when it is 1.
     */
    public int isShowMiniPlayer = 1;
    /**
     * When the lyrics module reports a head-picture download, the center image is rebuilt from the
     * current cover source.
     */
    private LyricObserver mLyricObserver = new LyricHeadPicObserver() {
        public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus downloadStatus, Bitmap bmp) {
            MainController.this.setCircleMusicViewBitmap();
        }
    };
    /**
     * Runs when the playing content type changes. For TME_VIDEO the ad container replaces the
     * round music view; any other type brings the music view back.
     */
    private final PlayContentObserver playContentChangeObserver = new PlayContentObserver() {
        public void IPlayContentChangedObservice_OnChanged(PlayDelegate.PlayContent curContent, boolean result) {
            // A false result means the switch did not happen, so the views are left as they were.
            if (result) {
                if (curContent != PlayDelegate.PlayContent.TME_VIDEO) {
                    MainController.this.hideBomVideoPlayer();
                }
                if (curContent == PlayDelegate.PlayContent.TME_VIDEO) {
                    MainController.this.showBomVideoPlayer();
                    if (MainController.this.isShowMiniPlayer == 1) {
                        // The ad video is moved into this controller's container only while the
                        // tab bar is the visible bottom area (mode 1).
                        UserManager.getAdVideoMgr().switchAdViewContainer(UserManager.getTmeAdMgr().getCurAdPostId(), MainController.this.mAdView, 1);
                    }
                }
            }
        }
    };
    /**
     * Registered for three channels in onCreate (PLAYCONTROL, CDCONTROL, TINGSHUCONTROL), so each
     * callback may come from any of them. The IXROVIK checks confine book timing and stats to that
     * content type.
     */
    private PlayControlObserver mPlayControlObserver = new PlayControlObserver() {
        // Real playback has begun: the ring starts spinning, and for IXROVIK content the book play
        // timer is started or resumed.
        public void IPlayControlObserver_RealPlay() {
            MainController.this.startCircleMusicViewRotate();
            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.IXROVIK) {
                PlayIxrovikImpl.getInstance().startPlayOrContinue();
                AppLogger.logInfo("PlAY_MUSIC_LOG", "IPlayControlObserver_RealPlay");
            }
        }

        // Every play request adds to the lyric-search play count. For IXROVIK content
        // PlayStat.onPlay is called with true here, while Continue and SeekSuccess pass false.
        public void IPlayControlObserver_Play() {
            LyricSearchUtils.addPlayNum();
            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.IXROVIK) {
                PlayStat.onPlay(UserManager.getPlayControl().getCurBook(), true);
            }
        }

        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorcode) {
            // Posted to the main thread, where the status is read again. The ring stops only if
            // the player is then neither PLAYING nor BUFFERING, so a failure followed by a quick
            // recovery keeps it spinning.
            ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task2() {
                public void call() {
                    if (!(UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING || UserManager.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING)) {
                        MainController.this.stopCircleMusicViewRotate();
                    }
                }
            });
        }

        // Stopping and pausing both end the spin, and for IXROVIK content both record the real
        // play time.
        public void IPlayControlObserver_PlayStop(boolean b) {
            MainController.this.stopCircleMusicViewRotate();
            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.IXROVIK) {
                PlayIxrovikImpl.getInstance().setRealPlayTime();
                AppLogger.logInfo("PlAY_MUSIC_LOG", "IPlayControlObserver_PlayStop");
            }
        }

        public void IPlayControlObserver_ChangeCurList() {
            // When music content has no current playing list, the center falls back to the default
            // picture and stops spinning.
            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.MUSIC && UserManager.getPlayControl().getNowPlayingList() == null) {
                MainController.this.mCircleMusicView.setImageResource(R.drawable.default_miniplay);
                MainController.this.stopCircleMusicViewRotate();
            }
        }

        public void IPlayControlObserver_Continue() {
            MainController.this.startCircleMusicViewRotate();
            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.IXROVIK) {
                PlayIxrovikImpl.getInstance().startPlayOrContinue();
                AppLogger.logInfo("PlAY_MUSIC_LOG", "IPlayControlObserver_Continue");
                PlayStat.onPlay(UserManager.getPlayControl().getCurBook(), false);
            }
        }

        public void IPlayControlObserver_Pause() {
            MainController.this.stopCircleMusicViewRotate();
            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.IXROVIK) {
                PlayIxrovikImpl.getInstance().setRealPlayTime();
                AppLogger.logInfo("PlAY_MUSIC_LOG", "IPlayControlObserver_Pause");
            }
        }

        // The superclass handler still runs. For IXROVIK content the PlayStat source is reset
        // before the resumed play is logged, so the seek is not credited to an earlier source.
        public void IPlayControlObserver_SeekSuccess(int time) {
            super.IPlayControlObserver_SeekSuccess(time);
            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.IXROVIK) {
                PlayStat.setSource("");
                PlayStat.onPlay(UserManager.getPlayControl().getCurBook(), false);
            }
        }
    };
    private MainPageObserver mConfigObserver = new ConfigMgrObserver() {
        // Only the key_night key re-applies the shade. key must not be null, because equals is
        // called on it.
        public void IConfigMgrObserver_ItemChanged(String type, String key) {
            if (key.equals("key_night")) {
                MainController.this.showNightShade();
            }
        }
    };
    /**
     * Each of the three head-picture events rebuilds the center bitmap, which picks its source by
     * content type.
     */
    private PlayMessageObserver mPlayMsgObserver = new PlayMessageObserver() {
        public void IPlayMessageObserver_GetCDHeadPic() {
            MainController.this.setCircleMusicViewBitmap();
        }

        public void IPlayMessageObserver_GetIxrovikHeadPic() {
            MainController.this.setCircleMusicViewBitmap();
        }

        public void IPlayMessageObserver_GetKSingHeadPic() {
            MainController.this.setCircleMusicViewBitmap();
        }
    };
    /**
     * A device connection shows the car guide and a disconnection hides it. In
     * onConnectedStateChange only state 0 shows it; any other state hides it.
     */
    private MainPageObserver mCarControlObserver = new CarControlObserver() {
        public void ICarControlObserver_onHapConnected(HapService device, int flag) {
            MainController.this.showCarGuide(true);
        }

        public void ICarControlObserver_ShowGuide(boolean isShow) {
            MainController.this.showCarGuide(isShow);
        }

        public void ICarControlObserver_onDisHapConnected() {
            MainController.this.showCarGuide(false);
        }

        public void ICarControlObserver_onConnectedStateChange(int state) {
            if (state == 0) {
                MainController.this.showCarGuide(true);
            } else {
                MainController.this.showCarGuide(false);
            }
        }
    };
    /**
     * Click handler shared by the three top-bar views set up in initTabView.
     */
    private View.OnClickListener topbarBtnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_home_search:
                    // On the home tab (tabIndex 0) the search view does nothing; on any other tab
                    // it opens search results.
                    if (MainController.tabIndex != 0) {
                        JumperUtils.JumpToSearchResult();
                        return;
                    }
                    return;
                case R.id.tab_go_home:
                    MainController.this.setCurrentTab(0);
                    return;
                case R.id.tab_listen_img:
                    JumperUtils.JumpToListenMusic();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Gets BottomTabLayout callbacks and turns a tab change into fragment resume, stats, observer
     * notices and a window-state refresh, in that order.
     */
    private class TabSelectedListener implements OnTabSelectedListener {
        /**
         * Time of the last reselect, written in onTabReselected.
         */
        private long reClickTime;

        private TabSelectedListener() {
            this.reClickTime = 0;
        }

        /**
         * Runs for each selection, including the one made by setSelected in onCreate, whose
         * prePosition may equal position.
         */
        public void onTabSelected(final int position, int prePosition) {
            // A failure while building or sending the stat is only logged, so the rest of the tab
            // switch still runs.
            try {
                StatReporter.send(new StatReporter.Builder("").setAction(3).setName(MainController.this.mBottomTabLayout.getTabByIndex(position).getTabName()).addParam("", ""));
            } catch (Exception e) {
                AppLogger.logMessage("MainController", "send NtsLog Exception:" + e);
            }
            // The static index is updated first, because the fragment lookup and later readers of
            // tabIndex must see the new tab.
            MainController.tabIndex = position;
            final Fragment fragment = MainController.this.mAdapter.getFragment(MainController.tabIndex);
            // A fragment is resumed only when the tab really changed. TsMainTabFragment gets the
            // standard onResume; other BaseFragment pages get their own Resume.
            if ((fragment instanceof BaseFragment) && position != prePosition) {
                if (fragment instanceof TsMainTabFragment) {
                    fragment.onResume();
                } else {
                    ((BaseFragment) fragment).Resume();
                }
            }
            MainController.this.setSlidingMenuMode();
            // The tab and the time of the switch are stored on CrashHandler, so a later crash
            // report can show the last tab.
            CrashHandler.lastTabIndex = position;
            CrashHandler.lastTabTime = System.currentTimeMillis();
            MainController.this.sendFeatureLoggerForTab(position);
            // Asynchronous notice: AppObserver listeners may run after this method has returned.
            ObserverCenter.getInstance().notifyAsync(ObserverType.OBSERVER_APP, new ObserverCenter.ObserverCallback<AppObserver>() {
                public void call() {
                    this.ob.IAppObserver_OnTabClicked(position);
                }
            });
            final Fragment currentFragment = MainController.this.mAdapter.getFragment(position);
            // A fragment that is an IBusinessDialog shows its own dialog with argument 1; any
            // other BaseFragment gets the personal dialog with argument 0.
            if (currentFragment instanceof IBusinessDialog) {
                ((IBusinessDialog) currentFragment).showDialog(1);
            } else if (currentFragment instanceof BaseFragment) {
                PersonalDialogController.getInstance().createPersonalDialog(0);
            }
            // The window style is updated only when the fragment is a BaseFragment of type 1 and
            // MainActivity exists.
            if (!(!(currentFragment instanceof BaseFragment) || MainActivity.getInstance() == null || ((BaseFragment) currentFragment).getFragmentType() != 1 || MainActivity.getInstance() == null)) {
                MainActivity.getInstance().updateWindowStyle(false);
            }
            // Videos are released on every tab except SONG.
            if (position != MainController.SONG) {
                JCVideoPlayer.releaseVideos(3);
            }
            if (position == MainController.HISTORY) {
                // Stores the time of this History visit in seconds, cast to int, then clears that
                // tab's red dot.
                ConfigStore.setInt("", "last_click_history_time", (int) (System.currentTimeMillis() / 1000), false);
                MainController.this.hideRedDot(MainController.HISTORY);
            }
            // Synchronous notice, so MainTabObserver listeners have handled the change before
            // refreshTabState runs below.
            ObserverCenter.getInstance().notifySync(ObserverType.OBSERVER_CHANGE_MAIN_TAB, new ObserverCenter.ObserverCallback<MainTabObserver>() {
                public void call() {
                    this.ob.onTabChanged(position, currentFragment);
                }
            });
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().refreshTabState();
            }
        }

        /**
         * Tapping the current tab again refreshes the home web page, clears cloud history on the
         * History tab, or opens the debug URL panel on Home or Mine when weex_debug is on.
         */
        public void onTabReselected(int position) {
            this.reClickTime = System.currentTimeMillis();
            if (position == 0) {
                Fragment curFrg = MainController.this.mAdapter.getFragment(position);
                if (curFrg instanceof TsMainFragmentWeb) {
                    ((TsMainFragmentWeb) curFrg).doRefresh();
                } else if ((curFrg instanceof TsMainTabFragment) && ConfigStore.getBoolean("ixrovik_setting", "weex_debug", false)) {
                    MainController.this.initWeexOpenUrlView(MainController.HOME);
                }
            } else if (position == MainController.HISTORY) {
                Fragment curFrg2 = MainController.this.mAdapter.getFragment(position);
                if (curFrg2 instanceof HistoryFragment) {
                    ((HistoryFragment) curFrg2).clearCloudHistory();
                }
            } else if (position == MainController.MINE) {
                Fragment curFrg3 = MainController.this.mAdapter.getFragment(position);
                if ((curFrg3 instanceof TsMineFrgWeex) && ConfigStore.getBoolean("ixrovik_setting", "weex_debug", false)) {
                    MainController.this.initWeexOpenUrlView(MainController.MINE);
                }
            }
        }

        /**
         * Sends a click stat for tabs 0 to 3 (ids 1001 to 1004); any other position sends nothing.
         */
        public void click(int position) {
            switch (position) {
                case 0:
                    TabClickStat.send("", 1001L);
                    return;
                case 1:
                    TabClickStat.send("", 1002L);
                    return;
                case 2:
                    TabClickStat.send("", 1003L);
                    return;
                case 3:
                    TabClickStat.send("", 1004L);
                    return;
                default:
                    return;
            }
        }

        /**
         * The center button of the tab bar opens the now-playing screen.
         */
        public void onCenterViewClicked(View v) {
            MiniPlayController.openPlayingFragment();
        }
    }

    /**
     * The activity is also kept as mContext, which is used to make views and read strings.
     */
    public MainController(Activity a) {
        super(a);
        this.mContext = a;
    }

    /**
     * The timer starts before the views exist. refreshCircleMusicViewProgressbar returns early
     * while mCircleMusicView is null, so early ticks do no harm.
     */
    public void onCreate() {
        TraceUtils.begin("MainController->onCreate");
        super.onCreate();
        View rootView = this.activity.findViewById(R.id.MainRootView);
        int position = 0;
        this.mTimer = new RefreshTimer(this);
        this.mTimer.start(500);
        initTabView(rootView);
        this.playCotrolPanel = rootView.findViewById(R.id.playcontrol_panel);
        // AppInfo2.hidePlayControl hides the control panel (8 is View.GONE).
        if (AppInfo2.hidePlayControl) {
            this.playCotrolPanel.setVisibility(8);
        }
        this.mViewPager = (NoScrollViewPager) rootView.findViewById(R.id.main_pager);
        // The fragment order must match the tab constants and the four tabs added below, or tab
        // index and page would not match.
        List<Fragment> fragmentList = new ArrayList();
        fragmentList.add(TsMainTabFragment.newInstance(PsrcUtils.build("", 0)));
        fragmentList.add(HistoryFragment.newInstance(PsrcUtils.build("", 1)));
        fragmentList.add(TsVipWeexFragment.newInstance(PsrcUtils.build("", 2)));
        fragmentList.add(TsMineFrgWeex.newInstance(PsrcUtils.build("", 3)));
        // MainActivity.getInstance() must not be null here; it supplies the FragmentManager.
        this.mAdapter = new HomePageAdapter(MainActivity.getInstance().getSupportFragmentManager(), fragmentList);
        // Swiping is turned off so pages change only through the tab bar. An offscreen limit of 4
        // keeps all four pages alive.
        this.mViewPager.setCanScroll(false);
        this.mViewPager.setOffscreenPageLimit(4);
        this.mViewPager.setAdapter(this.mAdapter);
        this.mBottomLayout = rootView.findViewById(R.id.bottom_layout);
        this.mBottomTabLayout = (BottomTabLayout) rootView.findViewById(R.id.bottom_tab_layout);
        // Four tabs in the same order as the fragments. The icon pairs are the normal and selected
        // drawables.
        this.mBottomTabLayout.createAdapter().addTab(newTab("", R.drawable.nav_home, R.drawable.nav_home_select)).addTab(newTab("", R.drawable.nav_history, R.drawable.nav_history_select)).addTab(newTab("VIP", R.drawable.nav_play, R.drawable.nav_play_select)).addTab(newTab("", R.drawable.nav_mine, R.drawable.nav_mine_select)).build();
        this.mBottomTabLayout.bindViewPage(this.mViewPager);
        this.mBottomTabLayout.addOnTabSelectedListener(new TabSelectedListener());
        // The round music view and the pause overlay sit inside the tab bar's center view and are
        // used by all the rotate and bitmap helpers.
        this.mCircleMusicView = (CircleMusicView) this.mBottomTabLayout.getCenterView().findViewById(R.id.home_bar_music_view);
        this.mCircleMusicView.setContentDescription("");
        this.mHomeBarPauseView = this.mBottomTabLayout.getCenterView().findViewById(R.id.home_bar_play);
        // A saved tabIndex of 1 to 3 is restored. Otherwise Home (0) is used, or Mine (3) when the
        // network is limited or unavailable. For example, tabIndex 0 while offline opens Mine.
        if (tabIndex <= 0 || tabIndex >= 4) {
            if (NetworkStateUtil.isNetworkLimited() || !NetworkStateUtil.isAvailable()) {
                position = 3;
            }
            this.mBottomTabLayout.setSelected(position);
        } else {
            this.mBottomTabLayout.setSelected(tabIndex);
        }
        setSlidingMenuMode();
        setCircleMusicViewBitmap();
        initTmeVideoAdPlayer();
        showNightShade();
        TraceUtils.end("MainController->onCreate");
        // Observers are attached only after the views are built, because their callbacks use
        // mCircleMusicView, mHomeBarPauseView and mAdView. onDestroy detaches the same eight
        // registrations.
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_PLAY_MESSAGE, this.mPlayMsgObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_LYRICS, this.mLyricObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_PLAYCONTROL, this.mPlayControlObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_CDCONTROL, this.mPlayControlObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_TINGSHUCONTROL, this.mPlayControlObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_CARCONTROL, this.mCarControlObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_CONF, this.mConfigObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED, this.playContentChangeObserver);
    }

    /**
     * The VolumeController is made on the first volume key, so getVolumeController returns null
     * until then.
     */
    public void onSysVolChanged(boolean isVolUp, boolean isAdj) {
        if (this.activity != null) {
            if (this.mVol == null) {
                this.mVol = new VolumeController(this.activity);
            }
            this.mVol.adjustVolume(isVolUp, isAdj, this.activity);
        }
    }

    /**
     * Resume runs only on the first onResume while the main layer is shown; bActive blocks repeats
     * until onPause clears it.
     */
    public void onResume() {
        TraceUtils.begin("MainController->onResume");
        super.onResume();
        if (!this.bActive && FragmentNavigator.getInstance().isMainLayerShown()) {
            this.bActive = true;
            Resume();
        }
        TraceUtils.end("MainController->onResume");
    }

    public void onDestroy() {
        // Every registration from onCreate is detached before super.onDestroy, so no callback
        // reaches views that are being torn down. The timer is stopped last.
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_CARCONTROL, this.mCarControlObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_LYRICS, this.mLyricObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_PLAYCONTROL, this.mPlayControlObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_CDCONTROL, this.mPlayControlObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_TINGSHUCONTROL, this.mPlayControlObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_PLAY_MESSAGE, this.mPlayMsgObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_CONF, this.mConfigObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED, this.playContentChangeObserver);
        super.onDestroy();
        if (this.mTimer != null) {
            this.mTimer.stop();
        }
    }

    public void onPause() {
        super.onPause();
        // Mirrors onResume: Pause runs only if Resume has run since the last pause.
        if (this.bActive) {
            this.bActive = false;
            Pause();
        }
    }

    /**
     * Runs every 500 ms. The ring is redrawn on each tick; listening time is added only every 20th
     * tick.
     */
    public void onTimer(RefreshTimer uniqueKey) {
        refreshCircleMusicViewProgressbar();
        this.count++;
        // every 20 ticks, add the elapsed time to today's listening time while playing
        if (this.count % 20 == 0) {
            // The total is stored per day string and per current user id, read first and then
            // written back with 10000 ms added.
            String date = getDate().toDayString();
            int key = UserManager.getUserInfoMgr().getCurrentUserId();
            int todayTime = StringUtils.getListenTime(date, key);
            // 20 ticks of 500 ms are 10 seconds, so each step adds 10000 ms, and only while the
            // status is PLAYING.
            if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                StringUtils.saveListenTime(date, key, todayTime + 10000);
            }
        }
    }

    /**
     * The DateFormatter is created on first use and kept for later ticks.
     */
    private DateFormatter getDate() {
        if (this.date == null) {
            this.date = new DateFormatter();
        }
        return this.date;
    }

    /**
     * Returns null before onCreate has built the tab bar and adapter, or when the adapter has no
     * pages.
     */
    public Fragment getCurrentTab() {
        if (this.mBottomTabLayout == null || this.mAdapter == null || this.mAdapter.getCount() <= 0) {
            return null;
        }
        return this.mAdapter.getFragment(this.mBottomTabLayout.getCurrentIndex());
    }

    /**
     * Returns null before onCreate; otherwise whatever the adapter holds at that index.
     */
    public Fragment getTab(int index) {
        return this.mAdapter != null ? this.mAdapter.getFragment(index) : null;
    }

    /**
     * Saves the current tab into the static tabIndex, so the next onCreate can reopen it, and
     * pauses every page through the adapter.
     */
    private void Pause() {
        this.isActive = false;
        stopCircleMusicViewRotate();
        tabIndex = this.mBottomTabLayout.getCurrentIndex();
        this.mAdapter.Pause();
    }

    /**
     * Spinning restarts only if the player is PLAYING (see startCircleMusicViewRotate).
     */
    private void Resume() {
        this.isActive = true;
        startCircleMusicViewRotate();
        this.mAdapter.Resume();
    }

    /**
     * -1 hands brightness back to the system (-1.0f). Other values are on a 0 to 255 scale, with 0
     * or less raised to 1 so the screen never goes fully dark. For example, 128 gives 128/255,
     * about 0.50.
     */
    public void changeAppBrightness(int brightness) {
        Window window = this.activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = -1.0f;
        } else {
            if (brightness <= 0) {
                brightness = 1;
            }
            lp.screenBrightness = ((float) brightness) / 255.0f;
        }
        window.setAttributes(lp);
    }

    /**
     * The ad video container lives inside the bottom tab layout and is swapped with the round
     * music view by the content-change observer.
     */
    private void initTmeVideoAdPlayer() {
        this.mAdView = (FrameLayout) this.mBottomTabLayout.findViewById(R.id.fl_ad_container);
    }

    /**
     * Sets the bar to 45 dp plus the status-bar height and pads the top by that height, so the
     * content sits below the status bar.
     */
    private void resetViewHeight(View v) {
        if (v != null) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            int statusBarHeight = DensityUtils.dip2px(DensityUtils.getStatusBarHeightDp());
            layoutParams.height = DensityUtils.dip2px(45.0f) + statusBarHeight;
            v.setPadding(0, statusBarHeight, 0, 0);
            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * h is in dp and is converted to pixels before it is applied.
     */
    private void setViewHeight(View v, int h) {
        if (v != null) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = DensityUtils.dip2px((float) h);
            v.setLayoutParams(layoutParams);
            v.requestLayout();
        }
    }

    /**
     * The top panel starts hidden. Its search hint comes from the stored search_hint_word, or the
     * built-in string when that is empty.
     */
    private void initTabView(View v) {
        this.topTabView = (LinearLayout) v.findViewById(R.id.top_panel);
        this.topTabView.setVisibility(8);
        this.tabListenImg = (ImageView) v.findViewById(R.id.tab_listen_img);
        this.tabSearchView = (TextView) v.findViewById(R.id.main_home_search);
        String tabSearchHint = ConfigStore.getString("", "search_hint_word", "");
        if (TextUtils.isEmpty(tabSearchHint)) {
            this.tabSearchView.setHint(this.mContext.getString(R.string.main_search_text));
        } else {
            this.tabSearchView.setHint(tabSearchHint);
        }
        v.findViewById(R.id.tab_go_home).setOnClickListener(this.topbarBtnClickListener);
        this.tabSearchView.setOnClickListener(this.topbarBtnClickListener);
        this.tabListenImg.setOnClickListener(this.topbarBtnClickListener);
        // On API 19 and later the height fix is posted, so it runs after the view tree is
        // attached. It looks up the view tagged mine_star_theme, and resetViewHeight does nothing
        // if no such view is found.
        if (Build.VERSION.SDK_INT >= 19) {
            final View view = v;
            v.post(new Runnable() {
                public void run() {
                    MainController.this.resetViewHeight(view.findViewWithTag("mine_star_theme"));
                }
            });
        }
    }

    /**
     * Removes rows with a matching key from the push note table and returns the number deleted, or
     * 0 if the delete throws.
     */
    private int deleteByKey(String key) {
        int result = 0;
        Context context = App.getInstance().getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        try {
            result = resolver.delete(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, "key= '" + key + "'", null);
        } catch (Exception e) {
            AppLogger.logMessage(TAG, "deletekey:" + e.toString());
        }
        return result;
    }

    private void sendFeatureLoggerForTab(int position) {
        // SONG logs RECOMMEND on every visit except the first. MINE logs MYCHANNEL and an ad show
        // stat on every visit.
        switch (position) {
            case SONG /*2*/:
                if (!this.isAuto) {
                    StatLogger2.sendLog(FeatureDefs.StatEvent.RECOMMEND.toString(), null);
                }
                this.isAuto = false;
                return;
            case MINE /*3*/:
                StatLogger2.sendLog(FeatureDefs.StatEvent.MYCHANNEL.toString(), null);
                UserManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.SHOW, "text_ad_3665");
                return;
            default:
                return;
        }
    }

    /**
     * Leaving SONG clears the show_from_unnormal flag if it was set. Entering SONG without the
     * flag stores the channel stat id and sends a tab-show ad stat.
     */
    private void liveTabChannelChange(int before, int channelId) {
        if (channelId != SONG) {
            if (channelId != SONG && before == SONG && ConfigStore.getBoolean("", "show_from_unnormal", false)) {
                ConfigStore.setBoolean("", "show_from_unnormal", false, false);
            }
        } else if (!ConfigStore.getBoolean("", "show_from_unnormal", false)) {
            ConfigStore.setString("", "show_from_unnormal_channel", AppInfo2.statIdFive, false);
            UserManager.getAdMgr().sendMainTabShow(IAdMgr.StatisticsType.SHOW, "text_ad_5520");
        }
    }

    /**
     * Any row with the key is deleted before insert, so one key keeps a single row. If there is no
     * push context or the insert throws, the value goes to a text file named after the key in app
     * directory 12.
     */
    private void saveInt(String key, int value) {
        deleteByKey(key);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("intvalue", Integer.valueOf(value));
        Context context = PushManager.getPushManager().getPushContext();
        if (context != null) {
            try {
                context.getContentResolver().insert(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, values);
            } catch (Exception e) {
                AppLogger.logMessage(TAG, e.toString());
                FileUtils.writeString(AppPathProvider.getDir(12) + File.separator + key + ".text", String.valueOf(value));
            }
        } else {
            FileUtils.writeString(AppPathProvider.getDir(12) + File.separator + key + ".text", String.valueOf(value));
        }
        AppLogger.logInfo(TAG, "Save " + key + " value =" + value);
    }

    /**
     * CD and KSING use the cover manager's head picture. IXROVIK and TME_VIDEO use it only after
     * the book data has loaded. Everything else uses the lyrics head picture.
     */
    private void setCircleMusicViewBitmap() {
        if (this.mCircleMusicView != null) {
            Bitmap bmp = null;
            PlayDelegate.PlayContent curPlayContent = UserManager.getPlayControl().getContentType();
            if (curPlayContent == PlayDelegate.PlayContent.CD || curPlayContent == PlayDelegate.PlayContent.KSING) {
                bmp = UserManager.getCoverMgr().getHeadPic();
            } else if (curPlayContent == PlayDelegate.PlayContent.IXROVIK || curPlayContent == PlayDelegate.PlayContent.TME_VIDEO) {
                if (PlayIxrovikImpl.getInstance().isLoadDataSuccess()) {
                    bmp = UserManager.getCoverMgr().getHeadPic();
                }
            } else {
                bmp = UserManager.getLyricsMgr().getHeadPic();
            }
            // With no picture, the default image shows and the pause overlay is hidden. Setting
            // isShowPlayBubble also stops showPlayBubblePop from showing later.
            if (bmp == null) {
                this.mCircleMusicView.setImageResource(R.drawable.default_miniplay);
                this.mHomeBarPauseView.setVisibility(8);
                this.isShowPlayBubble = true;
                return;
            }
            // The view gets a copy, not the shared bitmap. Bitmap.copy needs a config, so
            // ARGB_8888 is used when the source config is null.
            this.mCircleMusicView.setImageBitmap(bmp.copy(bmp.getConfig() == null ? Bitmap.Config.ARGB_8888 : bmp.getConfig(), bmp.isMutable()));
        }
    }

    /**
     * Makes one tab item with its label and its normal and selected icons, for the builder chain
     * in onCreate.
     */
    private BottomTabItemView newTab(String label, int iconNormal, int iconChecked) {
        BottomTabItemView tabItemView = new BottomTabItemView(this.mContext);
        tabItemView.initialize(label, iconNormal, iconChecked);
        return tabItemView;
    }

    /**
     * Falls back to HOME (0) before the tab bar exists.
     */
    public int getCurrentTabIndex() {
        if (this.mBottomTabLayout != null) {
            return this.mBottomTabLayout.getCurrentIndex();
        }
        return HOME;
    }

    /**
     * Calling this before onCreate throws, because mBottomTabLayout is null. Selecting a tab fires
     * TabSelectedListener.
     */
    public void setCurrentTab(int index) {
        this.mBottomTabLayout.setSelected(index);
    }

    public void setRedDot(int index) {
        if (this.mBottomTabLayout != null) {
            this.mBottomTabLayout.setRedDot(index);
        }
    }

    public void hideRedDot(int index) {
        if (this.mBottomTabLayout != null) {
            this.mBottomTabLayout.hideRedDot(index);
        }
    }

    public VolumeController getVolumeController() {
        return this.mVol;
    }

    /**
     * The main activity's touch mode is set to NONE on each tab change.
     */
    public void setSlidingMenuMode() {
        MainActivity.getInstance().setTouchModeNONE();
    }

    /**
     * Progress is drawn in degrees: pos / duration * 360, truncated to an int. For example, pos
     * 30000 and duration 120000 give 90. A zero duration draws 0 for both rings instead of
     * dividing by zero.
     */
    private void refreshCircleMusicViewProgressbar() {
        if (this.mCircleMusicView == null) {
            return;
        }
        if (UserManager.getPlayControl() != null) {
            int duration = UserManager.getPlayControl().getDuration();
            int pos = UserManager.getPlayControl().getCurrentPos();
            if (duration == 0) {
                this.mCircleMusicView.setProgress(0.0f);
                this.mCircleMusicView.setBufferProgress(0.0f);
            } else {
                int playProgress = (int) ((((1.0f * ((float) pos)) / ((float) duration)) * 360.0f));
                this.mCircleMusicView.setProgress((float) playProgress);
                this.mCircleMusicView.setBufferProgress((float) ((int) ((((1.0f * ((float) UserManager.getPlayControl().getBufferingPos())) / ((float) duration)) * 360.0f))));
            }
        }
    }

    /**
     * After the spin stops, the pause overlay hides while PLAYING, shows when there is a current
     * chapter, and otherwise keeps its visibility.
     */
    private void stopCircleMusicViewRotate() {
        if (this.mCircleMusicView != null && this.mHomeBarPauseView != null) {
            this.mCircleMusicView.startRotate(false);
            if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                this.mHomeBarPauseView.setVisibility(8);
            } else if (UserManager.getPlayControl().getCurChapter() != null) {
                this.mHomeBarPauseView.setVisibility(HOME);
            }
        }
    }

    /**
     * The spin starts only while the player is PLAYING, so Resume during a pause leaves the ring
     * still and the pause overlay as it was.
     */
    private void startCircleMusicViewRotate() {
        if (this.mCircleMusicView != null && this.mHomeBarPauseView != null && PlayProxy.Status.PLAYING == UserManager.getPlayControl().getStatus()) {
            this.mCircleMusicView.startRotate(true);
            this.mHomeBarPauseView.setVisibility(8);
        }
    }

    /**
     * Reads key_night and shows or hides both shade views. The activity layout must contain both
     * ids, because the results are used without a null check.
     */
    public void showNightShade() {
        if (this.activity != null) {
            boolean bNightModle = ConfigStore.getBoolean("ixrovik_setting", "key_night", false);
            View main_night_shade = this.activity.findViewById(R.id.main_night_shade);
            View menu_night_shade = this.activity.findViewById(R.id.menu_night_shade);
            if (bNightModle) {
                main_night_shade.setVisibility(HOME);
                menu_night_shade.setVisibility(HOME);
                AppLogger.logInfo(TAG, "开启夜间模式");
                return;
            }
            main_night_shade.setVisibility(8);
            menu_night_shade.setVisibility(8);
            AppLogger.logInfo(TAG, "");
        }
    }

    public void setMainViewPagerVisibility(int visibility) {
        // A fade-out still running is finished first, so its end state cannot hide the pager after
        // a later show.
        if (this.mHideAnimator != null && this.mHideAnimator.isRunning()) {
            this.mHideAnimator.end();
        }
        if (this.mViewPager != null && this.mViewPager.getVisibility() != visibility) {
            View skinBk = MainActivity.getInstance().findViewById(R.id.skinbk);
            // Hiding (8, View.GONE) fades the pager and skin background out over 400 ms. Any other
            // value is applied at once.
            if (visibility == 8) {
                this.mHideAnimator = AnimUtils.fadeOutViews(400, this.mViewPager, skinBk);
            } else {
                this.mViewPager.setVisibility(visibility);
                if (skinBk != null) {
                    skinBk.setVisibility(visibility);
                }
            }
        }
        // The status-bar reset runs after every call, whether or not the visibility changed.
        reSetViewPagerFragmentStatusBarColor();
    }

    /**
     * Only page index 1 (HISTORY) needs the status bar reset.
     */
    private void reSetViewPagerFragmentStatusBarColor() {
        if (this.mViewPager != null && this.mViewPager.getCurrentItem() == 1) {
            NotificationUtils2.resetStatusBar(MainActivity.getInstance());
        }
    }

    /**
     * Showing slides the panel up from its own height over 250 ms and asks the mini-player
     * controller to move its video here. Hiding is immediate.
     */
    public void setPlayControlPanelVisible(boolean visible) {
        if (this.playCotrolPanel != null) {
            if (visible) {
                if (this.playCotrolPanel.getVisibility() != 0) {
                    this.playCotrolPanel.setVisibility(HOME);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(250);
                    set.play(ObjectAnimator.ofFloat(this.playCotrolPanel, "translationY", new float[]{(float) this.playCotrolPanel.getHeight(), 0.0f}));
                    set.start();
                    MainActivity.getInstance().getMiniPlayController().switchPlayVideoIfNeed();
                }
            } else if (this.playCotrolPanel.getVisibility() != 8) {
                this.playCotrolPanel.setVisibility(8);
            }
        }
    }

    /**
     * Acts only while the main layer is not shown, and sets mode 2. The tab bar is hidden and the
     * control panel takes its place.
     */
    public void showMiniPlayerLayout() {
        if (!FragmentNavigator.getInstance().isMainLayerShown()) {
            this.isShowMiniPlayer = SONG;
            // With the bottom area already visible, the panel shows at once with no animation.
            if (this.mBottomLayout.getVisibility() == 0) {
                this.playCotrolPanel.setVisibility(HOME);
                this.mBottomTabLayout.setVisibility(8);
                MainActivity.getInstance().getMiniPlayController().switchPlayVideoIfNeed();
                return;
            }
            this.mBottomLayout.setVisibility(HOME);
            this.mBottomTabLayout.setVisibility(8);
            // setPauseRefresh(false) is called only when MainActivity and its mini-player
            // controller both exist.
            if (!(MainActivity.getInstance() == null || MainActivity.getInstance().getMiniPlayController() == null)) {
                MainActivity.getInstance().getMiniPlayController().setPauseRefresh(false);
            }
            if (this.playCotrolPanel.getVisibility() == 0) {
                MainActivity.getInstance().getMiniPlayController().switchPlayVideoIfNeed();
                return;
            }
            // The panel becomes visible in onAnimationStart, so it appears as the slide begins
            // instead of jumping into place first.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(this.playCotrolPanel, "translationY", new float[]{(float) this.playCotrolPanel.getHeight(), 0.0f});
            animator.setDuration(250);
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    MainController.this.playCotrolPanel.setVisibility(HOME);
                    MainActivity.getInstance().getMiniPlayController().switchPlayVideoIfNeed();
                }
            });
            animator.start();
        }
    }

    /**
     * The stub is inflated once. If the layout has no such stub, nothing happens.
     */
    public void showCarGuide(boolean isShow) {
        if (this.stubCar == null) {
            this.stubCar = (ViewStub) this.activity.findViewById(R.id.car_control_guide);
        }
        if (this.stubCar != null && this.carView == null) {
            this.carView = this.stubCar.inflate();
            this.tagView = (ImageView) this.carView.findViewById(R.id.img_car_tag);
        }
        if (this.carView != null) {
            if (isShow) {
                this.isShowingCarGuide = true;
                this.carView.setVisibility(HOME);
                this.tagView.setImageResource(R.drawable.car_connect_tag);
                // The tag image is screen width minus 50 px wide, with height in a 347:750 ratio.
                // For a 1080 px screen that is 1030 by 1030 × 347 / 750 = 476 px.
                if (DisplayUtils.screenWidth > 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.tagView.getLayoutParams();
                    layoutParams.width = DisplayUtils.screenWidth - 50;
                    layoutParams.height = ((DisplayUtils.screenWidth - 50) * 347) / 750;
                    this.tagView.setLayoutParams(layoutParams);
                    return;
                }
                return;
            }
            // Hiding also clears the drawable, so the image is not kept while hidden.
            this.isShowingCarGuide = false;
            this.carView.setVisibility(8);
            this.tagView.setImageDrawable(null);
        }
    }

    public boolean isShowingCarGuide() {
        return this.isShowingCarGuide;
    }

    /**
     * Mode 0 (HOME's value): the whole bottom area is gone, so the content-change observer leaves
     * the ad view alone.
     */
    public void hideBottomRootLayout() {
        this.isShowMiniPlayer = HOME;
        this.mBottomLayout.setVisibility(8);
        this.mBottomTabLayout.setVisibility(8);
        this.playCotrolPanel.setVisibility(8);
    }

    /**
     * Mode 1. If the bottom area is already visible, the tab bar shows at once; otherwise it
     * slides up over 250 ms and becomes visible when the animation starts.
     */
    public void showBottomTabLayout() {
        this.isShowMiniPlayer = 1;
        if (this.mBottomLayout.getVisibility() == 0) {
            this.mBottomTabLayout.setVisibility(HOME);
            this.playCotrolPanel.setVisibility(8);
            return;
        }
        this.mBottomLayout.setVisibility(HOME);
        this.playCotrolPanel.setVisibility(8);
        if (this.mBottomTabLayout.getVisibility() != 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.mBottomTabLayout, "translationY", new float[]{(float) this.mBottomTabLayout.getHeight(), 0.0f});
            animator.setDuration(250);
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    MainController.this.mBottomTabLayout.setVisibility(MainController.HOME);
                }
            });
            animator.start();
        }
    }

    /**
     * Needs a current book and a cover picture. The popup is posted 500 ms later and shown only if
     * the main layer is still up then. The flag is set right away, so repeated calls do not queue
     * more popups.
     */
    public void showPlayBubblePop() {
        if (!this.isShowPlayBubble && UserManager.getPlayControl().getCurBook() != null) {
            if (UserManager.getCoverMgr().getHeadPic() != null) {
                ObserverCenter.getInstance().runDelayed(500, new ObserverCenter.Task2() {
                    public void call() {
                        if (FragmentNavigator.getInstance().isMainLayerShown()) {
                            String title = UserManager.getPlayControl().getCurBook().title;
                            new PlayBubblePop(MainActivity.getInstance(), new PlayBubblePop.OnCallback() {
                                public void onClick() {
                                    MiniPlayController.openPlayingFragment();
                                }
                            }).showAsDropDownByView(MainController.this.mBottomTabLayout, "" + title);
                        }
                    }
                });
                this.isShowPlayBubble = true;
            }
        }
    }

    /**
     * Moves the current ad video into this controller's container without checking the bottom-area
     * mode.
     */
    public void switchPlayVideoIfNeed() {
        UserManager.getAdVideoMgr().switchAdViewContainer(UserManager.getTmeAdMgr().getCurAdPostId(), this.mAdView, 1);
    }

    /**
     * Only one of the two views is visible at a time: the round music view for normal content, the
     * ad container for TME_VIDEO.
     */
    private void hideBomVideoPlayer() {
        this.mAdView.setVisibility(8);
        this.mCircleMusicView.setVisibility(HOME);
    }

    private void showBomVideoPlayer() {
        this.mAdView.setVisibility(HOME);
        this.mCircleMusicView.setVisibility(8);
    }

    /**
     * Debug panel for the Home (0) or Mine (3) tab. A call while it is visible hides it. Otherwise
     * it is filled with the tab's page URL, or the saved test_wx_url if there is one.
     */
    private void initWeexOpenUrlView(final int index) {
        if (this.activity != null) {
            // The stub is inflated on first use, and later calls reuse the inflated view.
            if (this.weexInput == null) {
                this.weexInput = (ViewStub) this.activity.findViewById(R.id.weex_input);
                this.weexInputView = this.weexInput.inflate();
            }
            if (this.weexInputView != null) {
                if (this.weexInputView.getVisibility() == 0) {
                    this.weexInputView.setVisibility(8);
                    return;
                }
                this.weexInputView.setVisibility(HOME);
                final EditText weexInputEt = (EditText) this.weexInputView.findViewById(R.id.weex_input_et);
                TextView restoreIv = (TextView) this.weexInputView.findViewById(R.id.weex_input_restart);
                String url = null;
                if (index == 0) {
                    url = TingshuUrls.getHomePage();
                    restoreIv.setText("");
                } else if (index == MINE) {
                    url = TingshuUrls.getMinePage();
                    restoreIv.setText("");
                }
                if (!TextUtils.isEmpty(url)) {
                    weexInputEt.setText(String.valueOf("kwapp://open?t=104&url=" + url));
                }
                String urlProtocol = ConfigStore.getString("", "test_wx_url", "");
                if (!TextUtils.isEmpty(urlProtocol)) {
                    weexInputEt.setText(urlProtocol);
                }
                final int i = index;
                // Restore saves the typed link's url for this tab, hides the panel, and reloads
                // the Mine page from its default URL. For the Home tab the parameter bean is
                // filled but not passed to the fragment.
                restoreIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (weexInputEt != null) {
                            Editable editable = weexInputEt.getText();
                            MainController.this.openWeex(editable.toString(), true, i);
                            MainController.this.weexInputView.setVisibility(8);
                            WxPageInitParaBean wxPageInitParaBean = new WxPageInitParaBean();
                            Fragment fragment = MainController.this.getTab(i);
                            if (fragment instanceof TsMainTabFragment) {
                                wxPageInitParaBean.setPsrc("");
                                wxPageInitParaBean.setPage(TingshuUrls.getHomePage());
                            } else if (fragment instanceof TsMineFrgWeex) {
                                wxPageInitParaBean.setPsrc("");
                                wxPageInitParaBean.setPage(TingshuUrls.getMinePage());
                                ((TsMineFrgWeex) fragment).refresh(wxPageInitParaBean);
                            }
                        }
                    }
                });
                final int i2 = index;
                // Open remembers the typed link as test_wx_url and opens it as a page without
                // saving it for the tab.
                this.weexInputView.findViewById(R.id.weex_input_open).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (weexInputEt != null) {
                            Editable editable = weexInputEt.getText();
                            ConfigStore.setString("", "test_wx_url", editable.toString(), false);
                            MainController.this.openWeex(editable.toString(), false, i2);
                            MainController.this.weexInputView.setVisibility(8);
                        }
                    }
                });
                // While the weex_package switch is on, the text field is disabled. Turning it on
                // reloads the Mine tab from its package page.
                KuwoSwitch checkBtn = (KuwoSwitch) this.weexInputView.findViewById(R.id.check_open_debug);
                boolean weexOpenDebug = ConfigStore.getBoolean("ixrovik_setting", "weex_package", false);
                weexInputEt.setEnabled(!weexOpenDebug);
                checkBtn.setChecked(weexOpenDebug);
                final int i3 = index;
                checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        ConfigStore.setBoolean("ixrovik_setting", "weex_package", b, false);
                        if (b) {
                            Fragment fragment = MainActivity.getInstance().getMainController().getTab(i3);
                            WxPageInitParaBean wxPageInitParaBean = new WxPageInitParaBean();
                            if (fragment instanceof TsMineFrgWeex) {
                                wxPageInitParaBean.setPsrc("");
                                wxPageInitParaBean.setPage(TingshuUrls.getMinePackagePage());
                                ((TsMineFrgWeex) fragment).refresh(wxPageInitParaBean);
                            }
                        }
                        weexInputEt.setEnabled(!b);
                    }
                });
            }
        }
    }

    private void openWeex(String json, boolean isSave, int index) {
        if (json.startsWith("kwapp://open")) {
            Uri uri = Uri.parse(json);
            String url = uri.getQueryParameter("url");
            if (isSave) {
                if (index == 0) {
                    ConfigStore.setString("ixrovik_setting", "home_url_key", url, false);
                } else if (index == MINE) {
                    ConfigStore.setString("ixrovik_setting", "mine_url_key", url, false);
                }
            } else {
                uri.getQueryParameter("");
                String page = uri.getQueryParameter("page");
                String canBack = uri.getQueryParameter("canBack");
                String gesBack = uri.getQueryParameter("");
                String navTitle = uri.getQueryParameter("navTitle");
                String navShow = uri.getQueryParameter("navShow");
                String backGroundColor = uri.getQueryParameter("backgroundColor");
                String isRunBackCallback = uri.getQueryParameter("isRunBackCallback");
                String params = uri.getQueryParameter("params");
                WxPageInitParaBean wxPageInitParamBean = new WxPageInitParaBean();
                wxPageInitParamBean.setParams(params);
                wxPageInitParamBean.setNavTitle(navTitle);
                wxPageInitParamBean.setPage(page);
                wxPageInitParamBean.setBackgroundColor(backGroundColor);
                // Query parameters that are missing come back as null, so these flags take
                // whatever StringUtils.parseBoolean and parseFlag return for null.
                wxPageInitParamBean.setCanBack(StringUtils.parseBoolean(canBack));
                wxPageInitParamBean.setGesBack(StringUtils.parseBoolean(gesBack));
                wxPageInitParamBean.setNavShow(StringUtils.parseBoolean(navShow));
                wxPageInitParamBean.setIsRunBackCallback(StringUtils.parseFlag(isRunBackCallback));
                LoginHelper.openWeexPage(null, wxPageInitParamBean, true);
            }
        }
    }
}
