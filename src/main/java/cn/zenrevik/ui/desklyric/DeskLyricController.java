/*
 * Shows a floating desktop-lyrics window over other apps while music plays and the app is in the
 * background, with a tap-to-open control panel above or below it. init() must run first: it builds
 * the window parameters and views, registers the app, play-control, config and lock-screen
 * observers, and loads drawables. Those observer callbacks update the shared flags isHome and
 * isInLockScreen and call addLyricView or removeLyricView. addLyricView checks the enable switch,
 * background state and play status before attaching the window. Taps on the lyric view and both
 * panels go through onClick, which dispatches by view id. Locking posts an ongoing notification
 * and makes the window ignore touches, and cancleNotification undoes both.
 */
package cn.zenrevik.ui.desklyric;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;

import app.log.AppLogger;
import app.kw.base.feature.FeatureKey;
import app.core.base.config.SampleSizeCalculator;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import core.app.mod.observer.LockScreenObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.core.mod.observer.ConfigMgrObserver;

/**
 * 桌面歌词控制:歌曲播放状态下各个事件的监听
 */
public final class DeskLyricController implements View.OnClickListener, ConfigMgrObserver {

    private final static String TAG = "DeskLyricController";
    /**
     * 窗口管理器
     */
    private WindowManager mWindowManager;
    /** 歌词窗口 */
    private RelativeLayout mDeskLrcView;

    /**
     * 播放控制面板
     */
    private RelativeLayout mLrcPlayControlUp;
    /**
     * Control bar of the panel placed below the lyric window; onClick picks the upper or lower
     * panel from where the lyric window sits on screen.
     */
    private RelativeLayout mLrcPlayControlDown;

    /**
     * 窗口参数
     */
    private WindowManager.LayoutParams mDeskLrcLayoutParams = new WindowManager.LayoutParams();
    /**
     * Shared by both control panels; x and y are recomputed in onClick each time a panel is shown,
     * so only type, format, flags, gravity and size set in init persist.
     */
    private WindowManager.LayoutParams mLyricControlParams = new WindowManager.LayoutParams();

    /**
     * The same id is used to post the lock notification in sendNotification and to cancel it in
     * cancleNotification, so there is only ever one such notification.
     */
    private static final int LOCK_NOTIFICATION_ID = 67585;

    /**
     * Id given to the DeskLyricView built in code (it has no layout id), so onClick can recognise
     * taps on the lyric text by this case label.
     */
    private static final int DESK_LRC_VIEW_ID = 1;

    /**
     * Approximated in init as 25dp in pixels, e.g. density 3.0 gives 75. It is subtracted from
     * on-screen y values to turn them into window y offsets, both when saving the position and
     * when placing a panel.
     */
    public static int statusBarHeight;

    /**
     * Inner layout that is actually attached to the window manager; its isShown() serves
     * throughout as the test for whether the lyric window is currently displayed.
     */
    private RelativeLayout mLyricViweLayout;
    private View mLrcControlViewUp;
    private View mLrcControlViewDown;
    private DeskLyricView mDeskLyricView;
    private NotificationManager mNotificationManager;
    /**
     * Stays 0 until onPrepare reads the display height; onClick compares the lyric y against half
     * of it to choose a panel.
     */
    private int mScreenHeight = 0;
    private LayoutInflater inflater;

    
    private ImageView mOpenUp; // 展开按钮
    private ImageView mOpenDown; // 展开按钮
    /**
     * The four drawables are loaded once in onPrepare; the two open icons are swapped to show
     * whether a panel's extra section is expanded.
     */
    private Drawable mDrawablePause;
    private Drawable mDrawablePlay;
    private Drawable mDrawableOpen1;
    private Drawable mDrawableOpen2;
    private Context mContext;
    private ImageView mPlayOrPauseUp;
    private ImageView mPlayOrPauseDown;
    
    private ImageView mBgUp1;   //上半控制面板相关view
    private ImageView mBgUp2;
    private LinearLayout mUpLayout;
    private TextView mTsizeBigUp;
    private TextView mTsizeDefaultUp;
    private TextView mTsizeSmallUp;
    private RadioButton mRadioPinkUp;
    private RadioButton mRadioOrangeUp;
    private RadioButton mRadioBlueUp;
    private RadioButton mRadioGreenUp;
    private RadioButton mRadioPurpleUp;
    
    private ImageView mBgDown1;   //下半控制面板相关view
    private ImageView mBgDown2;
    private LinearLayout mDownLayout;
    private TextView mTsizeBigDown;
    private TextView mTsizeDefaultDown;
    private TextView mTsizeSmallDown;
    private RadioButton mRadioPinkDown;
    private RadioButton mRadioOrangeDown;
    private RadioButton mRadioBlueDown;
    private RadioButton mRadioGreenDown;
    private RadioButton mRadioPurpleDown;
    
    /**
     * 设置歌词颜色
     */
    public final static int LRC_COLOR_DEFAULT = -1;
    /**
     * Colour indexes passed to DeskLyricView.setLrcColor and stored under desk_lrc_text_color;
     * setColorTagVisibility treats DEFAULT (-1) as orange.
     */
    public final static int LRC_COLOR_PINK = 0;
    public final static int LRC_COLOR_ORANGE = 1;
    public final static int LRC_COLOR_BLUE = 2;
    public final static int LRC_COLOR_GREEN = 3;
    public final static int LRC_COLOR_PURPLE = 4;
    
    /**
     * Set only by lockObserver; while true, background and play events do not attach the lyric
     * window.
     */
    private boolean isInLockScreen = false;
    
    /***
     * 设置歌词文字大小
     */
    public final static int LRC_TEXT_SIZE_SMALL = 0;
    /**
     * Size indexes passed to DeskLyricView.setTextSize and stored under desk_lrc_text_size;
     * setLyricSize maps DEFAULT and any other out-of-range value to MID.
     */
    public final static int LRC_TEXT_SIZE_MID = 1;
    public final static int LRC_TEXT_SIZE_BIG = 2;
    public final static int LRC_TEXT_SIZE_DEFAULT = -1;

    /**
     * Only stores the context; init() must be called before any other method because it creates
     * the views and the window manager that the rest dereference.
     */
    public DeskLyricController(Context context) {
        mContext = context;
    }

    /**
     * 初始化控件和ViewParams
     */
    public void init() {
        AppLogger.logToDebugFile("DENSITY", "init");
        
        // statusBarHeight is written here on each init and, being static, is shared by all
        // instances.
        float density = mContext.getResources().getDisplayMetrics().density;
        statusBarHeight = (int) (density * 25);
        // Vertical position saved by saveLocationY, defaulting to 100 when nothing has been saved;
        // it becomes the initial y of the lyric window.
        int locationY = (int) ConfigStore.getLong("", "desk_lrc_location_y", 100);
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Overlay window type by API level: 26 and up must use TYPE_APPLICATION_OVERLAY, 24–25 use
        // TYPE_PHONE, 19–23 use TYPE_TOAST, and below 19 TYPE_PHONE. The same choice is repeated
        // below for the control panels.
        if (Build.VERSION.SDK_INT >= 19) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mDeskLrcLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mDeskLrcLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                mDeskLrcLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            
        } else {
            mDeskLrcLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        
        // -2 is PixelFormat.TRANSPARENT. Not focusable keeps key input with the app underneath,
        // and not touch modal lets touches outside the window reach other windows; these two flags
        // (8 | 32) are what cancleNotification restores after a lock.
        mDeskLrcLayoutParams.format = -2;
        mDeskLrcLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Top-left gravity makes x and y absolute offsets from the top-left; width -1 is
        // MATCH_PARENT and height -2 is WRAP_CONTENT.
        mDeskLrcLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mDeskLrcLayoutParams.width = -1;
        mDeskLrcLayoutParams.height = -2;
        mDeskLrcLayoutParams.x = 0;
        mDeskLrcLayoutParams.y = locationY;
        
        if (Build.VERSION.SDK_INT >= 19) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mLyricControlParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mLyricControlParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                mLyricControlParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            mLyricControlParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mLyricControlParams.format = -2;
        mLyricControlParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Panels are centred horizontally and wrap their content; only their y varies, as set in
        // onClick.
        mLyricControlParams.gravity = Gravity.CENTER | Gravity.TOP;
        mLyricControlParams.width = -2;
        mLyricControlParams.height = -2;
        mLyricControlParams.x = 0;
        mLyricControlParams.y = 0;

        // 歌词窗口
        mDeskLrcView = (RelativeLayout) inflater.inflate(
                R.layout.desk_lyricview, null);
        // The inner layout is what addLyricView hands to the window manager, while onClick reads
        // screen coordinates from the inflated root mDeskLrcView.
        mLyricViweLayout = (RelativeLayout) mDeskLrcView
                .findViewById(R.id.desk_lyric_layout);
        // The lyric view is created in code with a fixed 76dp height and DESK_LRC_VIEW_ID so
        // onClick can match it.
        mDeskLyricView = new DeskLyricView(mContext);
        mDeskLyricView.setId(DESK_LRC_VIEW_ID);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dipToPx(mContext, 76.0f));
        mDeskLyricView.setLayoutParams(layoutParams);
        mLyricViweLayout.addView(mDeskLyricView);
        // A click on the lyric text opens or closes a control panel, while touches on the
        // surrounding layout go to LrcOnTouchListener, which receives this controller and the
        // lyric view.
        mDeskLyricView.setOnClickListener(this);
        mLyricViweLayout.setOnTouchListener(new LrcOnTouchListener(DeskLyricController.this, mDeskLyricView));

        // 歌词操作窗口
        mLrcControlViewUp = inflater.inflate(R.layout.desk_lyric_up, null);
        mBgUp1 = (ImageView) mLrcControlViewUp.findViewById(R.id.bg1);
        mBgUp2 = (ImageView) mLrcControlViewUp.findViewById(R.id.bg2);
        mUpLayout = (LinearLayout) mLrcControlViewUp.findViewById(R.id.upLayout);
        mLrcPlayControlUp = (RelativeLayout) mLrcControlViewUp
                .findViewById(R.id.controlLayout);
        mLrcPlayControlUp.findViewById(R.id.preBtn).setOnClickListener(this);
        mLrcPlayControlUp.findViewById(R.id.nexBtn).setOnClickListener(this);
        mPlayOrPauseUp = (ImageView) mLrcPlayControlUp.findViewById(R.id.pauBtn);
        mPlayOrPauseUp.setOnClickListener(this);
        mOpenUp = (ImageView) mLrcPlayControlUp.findViewById(R.id.open);
        mOpenUp.setOnClickListener(this);
        mLrcPlayControlUp.findViewById(R.id.gotoKW).setOnClickListener(this);
        
        mUpLayout.findViewById(R.id.lock).setOnClickListener(this);
        mUpLayout.findViewById(R.id.gone).setOnClickListener(this);
        
        mUpLayout.findViewById(R.id.text_size_big).setOnClickListener(this);
        mUpLayout.findViewById(R.id.text_size_default).setOnClickListener(this);
        mUpLayout.findViewById(R.id.text_size_small).setOnClickListener(this);
        
        mTsizeBigUp = (TextView) mUpLayout.findViewById(R.id.tv_big);
        mTsizeDefaultUp = (TextView) mUpLayout.findViewById(R.id.tv_default);
        mTsizeSmallUp = (TextView) mUpLayout.findViewById(R.id.tv_small);
        mRadioPinkUp = (RadioButton) mUpLayout.findViewById(R.id.radio_pink);
        mRadioOrangeUp = (RadioButton) mUpLayout.findViewById(R.id.radio_orange);
        mRadioBlueUp = (RadioButton) mUpLayout.findViewById(R.id.radio_blue);
        mRadioGreenUp = (RadioButton) mUpLayout.findViewById(R.id.radio_green);
        mRadioPurpleUp = (RadioButton) mUpLayout.findViewById(R.id.radio_purple);
        mRadioPinkUp.setOnClickListener(this);
        mRadioOrangeUp.setOnClickListener(this);
        mRadioBlueUp.setOnClickListener(this);
        mRadioGreenUp.setOnClickListener(this);
        mRadioPurpleUp.setOnClickListener(this);
        
        // Lower panel, wired exactly like the upper one; note that its expandable section also has
        // the id upLayout.
        mLrcControlViewDown = inflater.inflate(R.layout.desk_lyric_down, null);
        mBgDown1 = (ImageView) mLrcControlViewDown.findViewById(R.id.bg1);
        mBgDown2 = (ImageView) mLrcControlViewDown.findViewById(R.id.bg2);
        mDownLayout = (LinearLayout) mLrcControlViewDown.findViewById(R.id.upLayout);
        mLrcPlayControlDown = (RelativeLayout) mLrcControlViewDown
                .findViewById(R.id.controlLayout);
        mLrcPlayControlDown.findViewById(R.id.preBtn).setOnClickListener(this);
        mLrcPlayControlDown.findViewById(R.id.nexBtn).setOnClickListener(this);
        mPlayOrPauseDown = (ImageView) mLrcPlayControlDown.findViewById(R.id.pauBtn);
        mPlayOrPauseDown.setOnClickListener(this);
        mOpenDown = (ImageView) mLrcPlayControlDown.findViewById(R.id.open);
        mOpenDown.setOnClickListener(this);
        mLrcPlayControlDown.findViewById(R.id.gotoKW).setOnClickListener(this);
        
        mDownLayout.findViewById(R.id.lock).setOnClickListener(this);
        mDownLayout.findViewById(R.id.gone).setOnClickListener(this);
        
        mDownLayout.findViewById(R.id.text_size_big).setOnClickListener(this);
        mDownLayout.findViewById(R.id.text_size_default).setOnClickListener(this);
        mDownLayout.findViewById(R.id.text_size_small).setOnClickListener(this);
        
        mTsizeBigDown = (TextView) mDownLayout.findViewById(R.id.tv_big);
        mTsizeDefaultDown = (TextView) mDownLayout.findViewById(R.id.tv_default);
        mTsizeSmallDown = (TextView) mDownLayout.findViewById(R.id.tv_small);
        mRadioPinkDown = (RadioButton) mDownLayout.findViewById(R.id.radio_pink);
        mRadioOrangeDown = (RadioButton) mDownLayout.findViewById(R.id.radio_orange);
        mRadioBlueDown = (RadioButton) mDownLayout.findViewById(R.id.radio_blue);
        mRadioGreenDown = (RadioButton) mDownLayout.findViewById(R.id.radio_green);
        mRadioPurpleDown = (RadioButton) mDownLayout.findViewById(R.id.radio_purple);
        mRadioPinkDown.setOnClickListener(this);
        mRadioOrangeDown.setOnClickListener(this);
        mRadioBlueDown.setOnClickListener(this);
        mRadioGreenDown.setOnClickListener(this);
        mRadioPurpleDown.setOnClickListener(this);
        // Observers are registered first, then onPrepare loads the play/pause and open drawables
        // and the screen height.
        attachMsg();
        onPrepare();
    }

    /**
     * Loads the drawables and screen height; any Throwable is swallowed, leaving drawables null
     * and mScreenHeight 0. With a height of 0, every lyric position counts as the lower half, so
     * onClick always opens the upper panel.
     */
    private void onPrepare() {
        try {
            mDrawablePause = mContext.getResources().getDrawable(
                    R.drawable.desk_lrc_btn_pause);
            mDrawablePlay = mContext.getResources()
                    .getDrawable(R.drawable.desk_lrc_btn_play);
            mDrawableOpen1 = mContext.getResources().getDrawable(
                    R.drawable.desk_lrc_btn_open2);
            mDrawableOpen2 = mContext.getResources().getDrawable(
                    R.drawable.desk_lrc_btn_open);
            // Display height in pixels, as returned by Display.getHeight.
            mScreenHeight = this.getWindowManager().getDefaultDisplay()
                    .getHeight();
        } catch (Throwable ex) {
        }
    }

    /**
     * Coming to the foreground hides the desktop lyrics and clears isHome. Going to the background
     * sets isHome and shows them unless the lock screen is up; addLyricView still checks the
     * switch and play status.
     */
    private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_OnForground() {
            DeskLyricController.this.isHome = false;
            DeskLyricController.this.removeLyricView();
        }
        @Override
        public void IAppObserver_OnBackground() {
            DeskLyricController.this.isHome = true;
            if(!isInLockScreen) {
                DeskLyricController.this.addLyricView();
            }
        }
    };

    /**
     * True only while the app is in the background; it starts false, so nothing is shown until the
     * first background event.
     */
    boolean isHome = false;
    /**
     * When the lock screen closes, the lyrics are attached again; addLyricView still requires
     * isHome, the switch and an active play status.
     */
    private LockScreenObserver lockObserver = new LockScreenObserver() {
        
        @Override
        public void onLockScreenDestroy() {
            isInLockScreen = false;
            addLyricView();
        }
        
        @Override
        public void onLockScreenCreate() {
            isInLockScreen = true;
            removeLyricView();
        }
    };
    
    /**
     * Updates the play/pause icon on both panels. Start and resume try to show the lyrics (unless
     * the lock screen is up), and pause always detaches them.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_RealPlay() {
            mPlayOrPauseUp.setImageDrawable(mDrawablePause);
            mPlayOrPauseDown.setImageDrawable(mDrawablePause);
            if(!isInLockScreen) {
                addLyricView();
            }
       }

        @Override
        public void IPlayControlObserver_Continue() {
            mPlayOrPauseUp.setImageDrawable(mDrawablePause);
            mPlayOrPauseDown.setImageDrawable(mDrawablePause);
            if(!isInLockScreen) {
                addLyricView();
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            AppLogger.logInfo(TAG, "IPlayControlObserver_Pause");
            mPlayOrPauseUp.setImageDrawable(mDrawablePlay);
            mPlayOrPauseDown.setImageDrawable(mDrawablePlay);
            removeLyricView();
        }
    };

    /**
     * Lazily fetches the window manager, so it also works before init has set mWindowManager.
     */
    public WindowManager getWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * Registers the four observers that drive showing and hiding; release() unregisters the same
     * four with the same types.
     */
    public void attachMsg() {
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_APP,
                appObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_PLAYCONTROL,
                playControlObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_CONF, this);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_LOCKSCREEN,
                lockObserver);
    }

    /**
     * Removes the four registrations made in attachMsg; windows already attached are not removed
     * here.
     */
    public void release() {
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_APP,
                appObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_PLAYCONTROL,
                playControlObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_CONF, this);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_LOCKSCREEN,
                lockObserver);
    }

    /**
     * 桌面歌词开关变化监听
     */
    @Override
    public void IConfigMgrObserver_ItemChanged(String domain, String key) {
        // Only the enable switch matters here; its default is true, unlike addLyricView where the
        // default comes from the DESK_IRC feature flag. Afterwards the current playing content is
        // sent again to the play notifier.
        if (key.equals("desk_lrc_enable")) {
            if (!ConfigStore.getBoolean("", "desk_lrc_enable",true))
                removeLyricView();
            else
                addLyricView();
            
            IContent now = UserManager.getPlayControl()
                    .getNowPlayingContent();
            UserManager.getPlayNotifier().notifyPlay(now, null);
        }
    }

    /**
     * Each removeView is guarded by isShown because WindowManager.removeView throws for a view
     * that is not attached.
     */
    public void removeLrcControlView() {
        if (mLrcControlViewUp.isShown()) {
            mWindowManager.removeView(mLrcControlViewUp);
        }

        if (mLrcControlViewDown.isShown()) {
            mWindowManager.removeView(mLrcControlViewDown);
        }
    }

    /**
     * 添加桌面歌词
     */
    public void addLyricView() {
        // Lyrics are never shown for KSING, CD or IXROVIK content, whatever the switch says.
        if(UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.KSING
                || UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.CD || UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.IXROVIK)
            return;

        // Beyond the content-type check, three conditions must all hold: the switch is on, the app
        // is in the background, and playback is playing or buffering.
        AppLogger.logInfo(TAG, "addLyricView--start");
        // When desk_lrc_enable has never been stored, the DESK_IRC feature flag decides whether
        // lyrics are on.
        boolean isOpen = ConfigStore.getBoolean("", "desk_lrc_enable",SampleSizeCalculator.isEnabled(FeatureKey.DESK_IRC));
        boolean isLock = ConfigStore.getBoolean("", "desk_lrc_lock_status",false);
        
        // 必须是打开 并且 在首页
        if (isOpen && isHome) {
            AppLogger.logInfo(TAG, "addLyricView----111111");
            // 并且 播放状态为 播放或者缓冲 才
            PlayProxy.Status status = UserManager.getPlayControl().getStatus();
            // Any other status, such as paused or stopped, leaves the window detached.
            if (PlayProxy.Status.PLAYING == status || PlayProxy.Status.BUFFERING == status) {
                AppLogger.logInfo(TAG, "addLyricView----222222");
                // Guard against adding the same view twice, which WindowManager rejects.
                if (!mLyricViweLayout.isShown()) {
                    AppLogger.logInfo(TAG, "addLyricView----33333");
                    try {
                        // A BadTokenException, for example when the overlay window type is
                        // refused, is reported through BitmapChecker; other exceptions are
                        // ignored. The lock and resume steps below run either way.
                        mWindowManager.addView(mLyricViweLayout, mDeskLrcLayoutParams);
                    } catch (WindowManager.BadTokenException e) {
                        BitmapChecker.report(false, e);
                    } catch (Exception e) {
                    }
                    // The saved lock state is re-applied on every show: locked posts the
                    // notification and makes the window untouchable, unlocked cancels it and
                    // restores touch.
                    if(isLock) {
                        sendNotification(R.string.desk_lyric_islock_title, R.string.desk_lyric_islock_message ,R.drawable.desk_lytic_notification_locked);
                    }else {
                        cancleNotification();
                    }
                    // Restarts the lyric view's updates; removeLyricView pauses it again.
                    mDeskLyricView.resume();
                }
            }
        }
    }
    
    /**
     * Returns the live params object, not a copy, so changes made by a caller take effect on the
     * next updateViewLayout with it.
     */
    public WindowManager.LayoutParams getLayoutParams(){
        return mDeskLrcLayoutParams;
    }

    /**
     * Saves the position first, because saveLocationY needs the window to be attached. It cancels
     * the lock notification if locked but leaves the stored lock state alone, so the next
     * addLyricView locks again. Open panels are removed and the lyric view is paused.
     */
    public void removeLyricView() {
        AppLogger.logInfo(TAG, "removeLyricView");
        if (mLyricViweLayout.isShown()) {
            AppLogger.logInfo(TAG, "removeLyricView------11111111111");
            saveLocationY();
            boolean isLock = ConfigStore.getBoolean("", "desk_lrc_lock_status",false);
            if(isLock){
                cancleNotification();
            }
            mWindowManager.removeView(mLyricViweLayout);
            if (mLrcControlViewUp.isShown()) {
                mWindowManager.removeView(mLrcControlViewUp);
            }
            if (mLrcControlViewDown.isShown()) {
                mWindowManager.removeView(mLrcControlViewDown);
            }
            mDeskLyricView.pause();
        }
    }
    
    /**
     * Setting flags to 8 | 32 drops FLAG_NOT_TOUCHABLE (16), so the window takes touches again;
     * this is applied only while it is attached. The notification manager is fetched lazily, and
     * any exception is only printed.
     */
    public void cancleNotification(){
    	try {
			if (mLyricViweLayout.isShown()) {
			    mDeskLrcLayoutParams.flags = 8 | 32;
				mWindowManager.updateViewLayout(mLyricViweLayout, mDeskLrcLayoutParams);
			}
			if (mNotificationManager == null) {
				mNotificationManager = (NotificationManager) mContext
		                .getSystemService(Context.NOTIFICATION_SERVICE);
			}
			mNotificationManager.cancel(LOCK_NOTIFICATION_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Returns null whenever the lyric window is not attached.
     */
    public RelativeLayout getDeskLrcView() {
        if (mLyricViweLayout.isShown()) {
            return mLyricViweLayout;
        }
        return null;
    }

    /**
     * Stores the window's top as screen y minus statusBarHeight; for example, a screen y of 400
     * with a 75px status bar saves 325, which init later uses as the window y. It does nothing
     * when the window is detached, because the location would not be meaningful.
     */
    public void saveLocationY() {
        if (!mLyricViweLayout.isShown())
            return;

        int[] location = new int[2];
        mLyricViweLayout.getLocationOnScreen(location);

        ConfigStore.put("", "desk_lrc_location_y",
                location[1] - statusBarHeight, false);

    }

    /**
     * 控制切换
     */
    @Override
    public void onClick(View v) {
        // One handler serves the lyric view and both panels, dispatching on view id; shared ids
        // mean a button acts the same in either panel.
        IPlayControl userPlay = UserManager.getPlayControl();
        switch (v.getId()) {
            // Tapping the lyrics closes whichever panel is open and stops there; only when neither
            // is open does it attach one.
            case DESK_LRC_VIEW_ID:
                if (mLrcControlViewUp.isShown()) {
                    mWindowManager.removeView(mLrcControlViewUp);
                    break;
                }
                if (mLrcControlViewDown.isShown()) {
                    mWindowManager.removeView(mLrcControlViewDown);
                    break;
                }
                int[] location = new int[2];
                mDeskLrcView.getLocationOnScreen(location);
                // Lower half gets the upper panel: with height 1920, y 1200 > 960, density 3 and a
                // 75px bar, y = 1200 - 450 - 75 = 675. Otherwise the panel goes below: y 300 and a
                // 228px view give 300 + 228 - 75 = 453.
                if (location[1] > mScreenHeight / 2) {
                    mLyricControlParams.x = 0;
                    mLyricControlParams.y = location[1]
                            - DensityUtils.dipToPx(150.0f) - statusBarHeight;

                    try {
                        mWindowManager.addView(mLrcControlViewUp,
                                mLyricControlParams);
                    } catch (Exception e) {
                    }
                    // A visible bg2 means the panel's extra section is expanded, and the open icon
                    // is chosen to match.
                    if (mBgUp2.isShown()) {
                        mOpenUp.setImageDrawable(mDrawableOpen2);
                    } else {
                        mOpenUp.setImageDrawable(mDrawableOpen1);
                    }
                } else {
                    mLyricControlParams.x = 0;
                    mLyricControlParams.y = location[1]
                            + mDeskLrcView.getHeight() - statusBarHeight;
                    try {
                        mWindowManager.addView(mLrcControlViewDown,
                                mLyricControlParams);
                    } catch (Exception e) {
                    }
                    if (mBgDown2.isShown()) {
                        mOpenDown.setImageDrawable(mDrawableOpen1);
                    } else {
                        mOpenDown.setImageDrawable(mDrawableOpen2);
                    }
                }

                break;
            case R.id.preBtn: // 上一首
                userPlay.playPre();
                break;
            case R.id.pauBtn: // 播放/暂停
                // Toggles only between paused and playing; other states, such as buffering, do
                // nothing.
                PlayProxy.Status status = userPlay.getStatus();
                if (PlayProxy.Status.PAUSE == status) {
                    userPlay.continuePlay();
                }
                if (PlayProxy.Status.PLAYING == status) {
                    userPlay.pause("ZT");
                }
                break;
            case R.id.nexBtn: // 下一首
                userPlay.playNext();
                break;
            // Detaches the lyrics, shows a tip, and persists the switch as off so later
            // addLyricView calls return early.
            case R.id.gone: // 去掉桌面歌词
                removeLyricView();
                ToastUtils.show(mContext,R.string.desk_lyric_lock_tip, true);
                ConfigStore.putBoolean("", "desk_lrc_enable", false, true);
                break;
            case R.id.open: // 展开桌面歌词
                // Expands or collapses both panels together, so the upper and lower panels stay in
                // the same state whichever one is attached. Expanding reloads the saved colour and
                // size to refresh the radio buttons and size labels, and both helpers write their
                // values back to the config.
                if (mBgUp2.isShown() || mBgDown2.isShown()) {
                    mUpLayout.setVisibility( View.GONE);
                    mBgUp2.setVisibility(View.GONE);
                    mBgUp1.setVisibility(View.VISIBLE);
                    mDownLayout.setVisibility( View.GONE);
                    mBgDown2.setVisibility(View.GONE);
                    mBgDown1.setVisibility(View.VISIBLE);
                    if (mLrcControlViewUp.isShown()) {
                        mOpenUp.setImageDrawable(mDrawableOpen1);
                    } else {
                        mOpenDown.setImageDrawable(mDrawableOpen2);
                    }
                    
                } else {
                    mOpenUp.setImageDrawable(mDrawableOpen2);
                    int colorIndex = (int) ConfigStore.getLong("", "desk_lrc_text_color",
                            LRC_COLOR_DEFAULT);
                    setColorTagVisibility(colorIndex);
                    mUpLayout.setVisibility( View.VISIBLE);
                    mBgUp2.setVisibility(View.VISIBLE);
                    mBgUp1.setVisibility(View.GONE);
                    
                    mOpenDown.setImageDrawable(mDrawableOpen2);
                    mDownLayout.setVisibility( View.VISIBLE);
                    mBgDown2.setVisibility(View.VISIBLE);
                    mBgDown1.setVisibility(View.GONE);
                    
                    int size = (int) ConfigStore.getLong("", "desk_lrc_text_size",
                            LRC_TEXT_SIZE_DEFAULT);
                    setLyricSize(size);
                    if (mLrcControlViewUp.isShown()) {
                        mOpenUp.setImageDrawable(mDrawableOpen2);
                    } else {
                        mOpenDown.setImageDrawable(mDrawableOpen1);
                    }
                }
                break;
            // Sends the unlock broadcast, then opens EntryActivity. FLAG_ACTIVITY_NEW_TASK is
            // needed because the context is not necessarily an Activity.
            case R.id.gotoKW: // 进应用
                mContext.sendBroadcast(new Intent("cn.zenrevik.ixrovik.intent.action.unlock"));
                Intent it = new Intent();
                it.setClass(mContext, EntryActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                mContext.startActivity(it);

                break;
            // Locking makes the window untouchable and posts the ongoing notification, then
            // persists the lock so addLyricView re-applies it.
            case R.id.lock:
                sendNotification(R.string.desk_lyric_islock_title, R.string.desk_lyric_islock_message, R.drawable.desk_lytic_notification_locked);
                ToastUtils.show(mContext,R.string.desk_lyric_notification_msg, true);
                ConfigStore.putBoolean("", "desk_lrc_lock_status", true, true);
                break;
            // Each colour button applies, marks and persists its colour through
            // setColorTagVisibility.
            case R.id.radio_pink:
                setColorTagVisibility(LRC_COLOR_PINK);
                break;
            case R.id.radio_orange:
                setColorTagVisibility(LRC_COLOR_ORANGE);
                break;
            case R.id.radio_blue:
                setColorTagVisibility(LRC_COLOR_BLUE);
                break;
            case R.id.radio_green:
                setColorTagVisibility(LRC_COLOR_GREEN);
                break;
            case R.id.radio_purple:
                setColorTagVisibility(LRC_COLOR_PURPLE);
                break;

            // The middle button maps to MID, not DEFAULT, so the stored size is always 0 to 2
            // after a tap.
            case R.id.text_size_big:
                setLyricSize(LRC_TEXT_SIZE_BIG);
                break;
            case R.id.text_size_default:
                setLyricSize(LRC_TEXT_SIZE_MID);
                break;
            case R.id.text_size_small:
                setLyricSize(LRC_TEXT_SIZE_SMALL);
                break;

        }

    }

    /**
     * Closes any open panel, then sets flags 8 | 32 | 16 (adding FLAG_NOT_TOUCHABLE) so touches
     * pass through the lyric window. Failures there are only printed, and the notification is
     * still posted.
     */
    public void sendNotification(int title, int msg ,int smallIcon) {
        try {
            if (mLrcControlViewUp.isShown()) {
                mWindowManager.removeView(mLrcControlViewUp);
            }
            if (mLrcControlViewDown.isShown()) {
                mWindowManager.removeView(mLrcControlViewDown);
            }
            // 锁定后歌词窗口不再接收触摸事件
            mDeskLrcLayoutParams.flags = 8 | 32 | 16 ;
            mWindowManager.updateViewLayout(mLyricViweLayout,
                    mDeskLrcLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        // Tapping the notification sends this broadcast, limited to the app's own package, through
        // a PendingIntent with request code 0 and no flags.
        intent.setAction("kuwo.ixrovik.desklrc.lock");
        intent.setPackage("cn.zenrevik.ixrovik");
        PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, 0,
                intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                mContext);
        builder.setSmallIcon(R.drawable.desk_lytic_notification_locked);
        builder.setContentTitle(mContext.getString(title));
        builder.setContentText(mContext.getString(msg));
        builder.setContentIntent(contentIntent);
        // Ongoing, so the user cannot swipe it away; it stays until cancleNotification cancels
        // LOCK_NOTIFICATION_ID.
        builder.setOngoing(true);

        Notification notification = builder.build();
        mNotificationManager.notify(LOCK_NOTIFICATION_ID, notification);
    }

    /**
     * 显示正在选中的颜色
     * 
     * @param colorIndex
     */
    private void setColorTagVisibility(int colorIndex) {
        // The view receives the index limited to 0–4, with anything else shown as orange: -1 →
        // orange, 7 → orange. The radio switch marks the same choice in both panels, while
        // out-of-range values other than -1 leave the radios unchanged.
        mDeskLyricView.setLrcColor(colorIndex >= LRC_COLOR_PINK && colorIndex <= LRC_COLOR_PURPLE
                ? colorIndex : LRC_COLOR_ORANGE);

        switch (colorIndex) {
            case LRC_COLOR_PINK:
                mRadioPinkUp.setChecked(true);
                mRadioOrangeUp.setChecked(false);
                mRadioBlueUp.setChecked(false);
                mRadioGreenUp.setChecked(false);
                mRadioPurpleUp.setChecked(false);
                
                mRadioPinkDown.setChecked(true);
                mRadioOrangeDown.setChecked(false);
                mRadioBlueDown.setChecked(false);
                mRadioGreenDown.setChecked(false);
                mRadioPurpleDown.setChecked(false);
                break;
            case LRC_COLOR_ORANGE:
            case -1 :
                mRadioPinkUp.setChecked(false);
                mRadioOrangeUp.setChecked(true);
                mRadioBlueUp.setChecked(false);
                mRadioGreenUp.setChecked(false);
                mRadioPurpleUp.setChecked(false);
                
                mRadioPinkDown.setChecked(false);
                mRadioOrangeDown.setChecked(true);
                mRadioBlueDown.setChecked(false);
                mRadioGreenDown.setChecked(false);
                mRadioPurpleDown.setChecked(false);
                break;
            case LRC_COLOR_BLUE:
                mRadioPinkUp.setChecked(false);
                mRadioOrangeUp.setChecked(false);
                mRadioBlueUp.setChecked(true);
                mRadioGreenUp.setChecked(false);
                mRadioPurpleUp.setChecked(false);
                
                mRadioPinkDown.setChecked(false);
                mRadioOrangeDown.setChecked(false);
                mRadioBlueDown.setChecked(true);
                mRadioGreenDown.setChecked(false);
                mRadioPurpleDown.setChecked(false);
                break;
            case LRC_COLOR_GREEN:
                mRadioPinkUp.setChecked(false);
                mRadioOrangeUp.setChecked(false);
                mRadioBlueUp.setChecked(false);
                mRadioGreenUp.setChecked(true);
                mRadioPurpleUp.setChecked(false);
                
                mRadioPinkDown.setChecked(false);
                mRadioOrangeDown.setChecked(false);
                mRadioBlueDown.setChecked(false);
                mRadioGreenDown.setChecked(true);
                mRadioPurpleDown.setChecked(false);
                break;
            case LRC_COLOR_PURPLE:
                mRadioPinkUp.setChecked(false);
                mRadioOrangeUp.setChecked(false);
                mRadioBlueUp.setChecked(false);
                mRadioGreenUp.setChecked(false);
                mRadioPurpleUp.setChecked(true);
                
                mRadioPinkDown.setChecked(false);
                mRadioOrangeDown.setChecked(false);
                mRadioBlueDown.setChecked(false);
                mRadioGreenDown.setChecked(false);
                mRadioPurpleDown.setChecked(true);
                break;
            default:
                break;
        }

        // The raw index is persisted, so -1 or an out-of-range value is stored as given and goes
        // through the same mapping on the next expand.
        ConfigStore.put("", "desk_lrc_text_color", colorIndex, false);
    }

    /**
     * 设置桌面歌词的大小
     * 
     * @param size
     */
    private void setLyricSize(int size) {
        // Limits the size before use: -1 or 5 becomes MID (1), and that value is what gets shown,
        // highlighted and stored.
        if (size < LRC_TEXT_SIZE_SMALL || size > LRC_TEXT_SIZE_BIG) {
            size = LRC_TEXT_SIZE_MID;
        }
        mDeskLyricView.setTextSize(size);

        // The selected label is drawn in the highlight colour and the others in white, with their
        // backgrounds cleared; the same change is mirrored on the upper and lower panels.
        int txtColor = mContext.getResources().getColor(R.color.kw_common_cl_white);
        int lightColor = mContext.getResources().getColor(R.color.color_ffcd2d);
        switch (size) {
            case LRC_TEXT_SIZE_BIG:
                mTsizeBigUp.setTextColor(lightColor);
                mTsizeDefaultUp.setBackgroundResource(0);
                mTsizeDefaultUp.setTextColor(txtColor);
                mTsizeSmallUp.setBackgroundResource(0);
                mTsizeSmallUp.setTextColor(txtColor);
                mTsizeBigDown.setTextColor(lightColor);
                mTsizeDefaultDown.setBackgroundResource(0);
                mTsizeDefaultDown.setTextColor(txtColor);
                mTsizeSmallDown.setBackgroundResource(0);
                mTsizeSmallDown.setTextColor(txtColor);
                break;
            case LRC_TEXT_SIZE_DEFAULT:
            case LRC_TEXT_SIZE_MID:
                mTsizeBigUp.setBackgroundResource(0);
                mTsizeBigUp.setTextColor(txtColor);
                mTsizeDefaultUp.setTextColor(lightColor);
                mTsizeSmallUp.setBackgroundResource(0);
                mTsizeSmallUp.setTextColor(txtColor);
                mTsizeBigDown.setBackgroundResource(0);
                mTsizeBigDown.setTextColor(txtColor);
                mTsizeDefaultDown.setTextColor(lightColor);
                mTsizeSmallDown.setBackgroundResource(0);
                mTsizeSmallDown.setTextColor(txtColor);
                break;
            case LRC_TEXT_SIZE_SMALL:
                mTsizeBigUp.setBackgroundResource(0);
                mTsizeBigUp.setTextColor(txtColor);
                mTsizeDefaultUp.setBackgroundResource(0);
                mTsizeDefaultUp.setTextColor(txtColor);
                mTsizeSmallUp.setTextColor(lightColor);
                mTsizeBigDown.setBackgroundResource(0);
                mTsizeBigDown.setTextColor(txtColor);
                mTsizeDefaultDown.setBackgroundResource(0);
                mTsizeDefaultDown.setTextColor(txtColor);
                mTsizeSmallDown.setTextColor(lightColor);
                break;
            default:
                break;

        }

        ConfigStore.put("", "desk_lrc_text_size", size, false);
    }

    /**
     * Only item changes matter to this controller; these update-finish callbacks have empty
     * bodies.
     */
    @Override
    public void IConfigMgrObserver_UpdateFinish(boolean isSuccess) {

    }

    @Override
    public void IConfigMgrObserver_VipUpdateFinish(boolean isSuccess, String domain,
            boolean needToReFetch) {

    }

    @Override
    public void IConfigMgrObserver_OtherUpdateFinish(boolean isSuccess,
            String domain, boolean needToReFetch) {

    }

}
