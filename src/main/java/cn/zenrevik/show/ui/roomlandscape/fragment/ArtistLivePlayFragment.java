/*
 * Plays one artist live room. It stacks the video surface, a loading cover, the room UI layers and
 * a failure page inside one container, then joins the room through the global LiveManager.
 * Observers are registered in onAttach. Through them, entry results, chat notifications and room,
 * user, app, network, phone and share events drive a shared set of flags: enterSuccess, playing,
 * surfaceReady, exitRequested and roomDataInitialized. Playback starts only after entry succeeds
 * and the room state is not "1". On exit, the player may be left running with only its surface
 * detached. onDestroyView reports watch time, releases the controls and restores orientation and
 * soft-input mode.
 */
package cn.zenrevik.show.ui.roomlandscape.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.ShowApp;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverRegistry;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.a.d.AppEventListener;
import cn.zenrevik.show.core.observers.ChatMgrObserver;
import cn.zenrevik.show.a.d.LiveDestroyEvent;
import cn.zenrevik.show.core.observers.PhoneStateListener2;
import cn.zenrevik.show.core.observer.RoomInputEvent;
import cn.zenrevik.show.core.observers.ShareListener;
import cn.zenrevik.show.core.observers.ext.AppObserver;
import cn.zenrevik.show.core.observers.ext.LivePlayObserver;
import cn.zenrevik.show.core.observers.ext.NavigationListener;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.a.d.a.RoomInputObserver;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.show.core.observer.adapter.UserInfoObserver;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.bean.Gift;
import cn.zenrevik.show.base.a.PlayInfo;
import cn.zenrevik.show.base.bean.RoomStatus;
import cn.zenrevik.show.base.bean.RoomConfig;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.SessionInfo;
import cn.zenrevik.show.base.bean.SongEntry;
import cn.zenrevik.show.base.bean.StreamInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.model.room.RoomDetail;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.show.base.stat.LiveStatLogger;
import cn.zenrevik.show.base.utils.DelayTimer;
import cn.zenrevik.show.base.utils.DensityUtils;
import cn.zenrevik.show.base.utils.DeviceInfo;
import cn.zenrevik.show.base.utils.LiveStateHelper;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.util.NumberUtils;
import cn.zenrevik.ixrovik.cyan.ui.ShareHelper;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.message.MessageFormatter;
import cn.zenrevik.show.mod.f.AudienceInfo;
import cn.zenrevik.show.mod.live.CameraSwitchHelper;
import cn.zenrevik.show.mod.live.LiveSignal;
import cn.zenrevik.show.mod.report.RoomEnterRequest;
import cn.zenrevik.show.mod.player.VideoPlayerHelper;
import cn.zenrevik.show.mod.phone.PhoneStateHelper;
import cn.zenrevik.show.mod.room.GiftRules;
import cn.zenrevik.show.mod.room.GiftManager;
import cn.zenrevik.show.mod.room.GiftSelector;
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.show.mod.room.RequestGuard;
import cn.zenrevik.show.base.stat.RoomStatHelper;
import cn.zenrevik.show.mod.viewdata.AudienceViewBuilder;
import cn.zenrevik.show.mod.t.ShareStats;
import cn.zenrevik.show.mod.stat.ScreenHelper;
import cn.zenrevik.show.mod.live.LiveLoadHelper;
import cn.zenrevik.show.ui.chat.ChatController;
import cn.zenrevik.show.ui.chat.ChatView;
import cn.zenrevik.show.ui.chat.message.ChatMessage;
import cn.zenrevik.show.ui.chat.message.FlyWordMessage;
import cn.zenrevik.show.ui.chat.message.MessageParser;
import cn.zenrevik.show.ui.chat.gift.GiftBannerView;
import cn.zenrevik.show.ui.chat.gift.GiftQueue;
import cn.zenrevik.show.ui.chat.gift.glgift.GiftAnimController;
import cn.zenrevik.show.ui.chat.gift.glgift.GiftAnimHelper;
import cn.zenrevik.show.ui.chat.light.LightEffectHelper;
import cn.zenrevik.show.ui.common.AlertDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.show.ui.livebase.LiveBackgroundView;
import cn.zenrevik.show.ui.livebase.LiveFailedView;
import cn.zenrevik.show.ui.livebase.LiveLoadingView;
import cn.zenrevik.show.ui.livebase.listener.LiveErrorListener;
import cn.zenrevik.show.ui.livebase.listener.ScreenshotListener;
import cn.zenrevik.show.ui.liveplay.LiveGuideListener;
import cn.zenrevik.show.ui.liveplay.LivePlayView;
import cn.zenrevik.show.ui.room.control.ChatStateControl;
import cn.zenrevik.show.ui.room.control.DragControl;
import cn.zenrevik.show.ui.room.control.DrawerControl;
import cn.zenrevik.show.ui.room.control.GuardianControl;
import cn.zenrevik.show.ui.room.control.HeaderControl;
import cn.zenrevik.show.ui.room.control.LoadingControl;
import cn.zenrevik.show.ui.room.control.PhotoControl;
import cn.zenrevik.show.ui.room.control.PlayControl;
import cn.zenrevik.show.ui.room.control.PlayMenuControl;
import cn.zenrevik.show.ui.room.control.PrivateGiftControl;
import cn.zenrevik.show.ui.room.control.RedPacketControl;
import cn.zenrevik.show.ui.room.control.RedPacketGameControl;
import cn.zenrevik.show.ui.room.control.RoomExitHelper;
import cn.zenrevik.show.ui.room.control.RoomH5GiftController;
import cn.zenrevik.show.ui.room.widget.FrameRoomRootView;
import cn.zenrevik.show.ui.room.widget.RoomHeaderLayout;
import cn.zenrevik.show.ui.user.settings.SettingsStore;
import cn.zenrevik.show.ui.utils.ItemNavigator;
import cn.zenrevik.show.ui.utils.LayoutUtil;
import cn.zenrevik.show.ui.utils.RoomUtils;
import cn.zenrevik.show.ui.view.GestureSwitchLayout;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播播放Fragment
 */
public class ArtistLivePlayFragment extends BaseFragment {
    /**
     * Log tag for every Logger call in this class; fragment lookups use the class name instead.
     */
    public static final String TAG = "ArtistLivePlayFragment";
    /**
     * Room type passed to RoomH5GiftController and RoomHeaderLayout.setRoomType so those shared
     * widgets behave as in an artist room.
     */
    public static final int ROOM_TYPE_ARTIST = 3;

    private SurfaceView videoView;
    /**
     * Filled from the arguments Bundle by newInstance. A missing key leaves null, because
     * Bundle.getString returns null for absent keys. liveId and from tag the LiveStatLogger
     * events, and picUrl is the first cover shown by the loading view.
     */
    private String liveId = "", userId = "", picUrl = "", from = "";
    private Context hostActivity = null;

    /**
     * Must be set before initData runs, because the value goes into LiveManager's enterRoom, the
     * play-time reports and the room config load.
     */
    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    private String playSource;

    /**
     * Read without a null check in onEnterLiveFinish (getRoomId) and onNotifyLivePlan (getLiveId),
     * so it must be assigned before room entry completes.
     */
    public ArtistInfo artistInfo;
    /**
     * When set before onCreate, restoreRoomState reuses its room and skips the normal entry wait.
     * initData also passes its signal host and port to CameraSwitchHelper instead of calling
     * enterRoom.
     */
    public LiveSignal liveSignal;
    private LiveLoadingView loadingView;
    private ViewGroup rootContainer = null;

    /**
     * Created once in createPlayView and removed from the surface holder in onDestroyView; it
     * binds the global player to videoView when the surface appears.
     */
    private SurfaceCallback surfaceCallback;

    /**
     * Shared with ChatController. showGiftMessage enqueues gifts that have a head effect and a
     * count of 1, and clearGiftEffects empties it.
     */
    private GiftQueue giftQueue = new GiftQueue();

    /**
     * Start of the current play-time window. onReportPlayTime restarts it after each report, so
     * the report in onDestroyView covers only the time since the last one.
     */
    private long watchStartTime;
    private long watchEndTime;

    private LiveFailedView failedView;

    private GiftBannerView giftBannerView;
    private GiftAnimController giftAnimController;
    private GiftAnimHelper giftAnimHelper;

    private AudienceInfo audienceInfo;
    private RoomHeaderLayout roomHeaderLayout;
    private HeaderControl headerControl;
    private PlayControl playControl;
    private ChatController chatView;
    private PlayMenuControl playMenuControl;
    private ChatStateControl chatStateControl;
    private PrivateGiftControl privateGiftControl;
    private PhotoControl photoControl;
    DrawerControl drawerControl;

    private RedPacketControl redPacketControl;

    private LoadingControl loadingControl;

    private RoomH5GiftController h5GiftController;
    private RedPacketGameControl redPacketGameControl;

    private LiveBackgroundView backgroundView;

    private AlertDialog tipDialog;

    /**
     * Set when the SurfaceHolder reports the surface created and cleared in onDestroyView;
     * onFragmentResume rebinds the player only while it is true.
     */
    private boolean surfaceReady;
    /**
     * Gate for startPlay. Set by restoreRoomState or a successful onEnterLiveFinish; cleared in
     * onDestroyView.
     */
    private boolean enterSuccess;
    /**
     * Guards startPlay against a second start. stopPlay clears it, and every restart path
     * (initData with isInitPlay, onForeground, reconnect) clears it first.
     */
    private boolean playing;
    /**
     * Ensures reportWatch is sent once per fragment, on the first onStartPlaying.
     */
    private boolean recorded;
    /**
     * Marks a deliberate exit. When it is true and the stream is still live, stopPlay and
     * onDestroyView leave the player running. It is also copied from
     * roomHeaderLayout.closeRequested, and reset after teardown.
     */
    private boolean exitRequested;
    /**
     * Makes the anonymous-user enter statistic in onEnterLiveFinish fire at most once.
     */
    private boolean roomStatReported;
    /**
     * initData returns early while this is true. Login, network recovery and a type 6 room switch
     * clear it to force a fresh entry. It is set only after an entry call succeeds, so a failed
     * attempt can be retried.
     */
    private boolean roomDataInitialized = false;

    /**
     * Fires once after the base view exists to build the room layers (initRoomViews);
     * secondDelayTimer is only stopped here.
     */
    private DelayTimer loadDelayTimer;
    private DelayTimer secondDelayTimer;
    private RoomInfo roomInfo;

    /**
     * Latest audience count taken from a notifyusercnt message.
     */
    private String audienceCount;
    /**
     * Filled by onCoinChanged and handed to the coin view built for
     * notifyglobalredpackgamecoinbat, which then resets it to "0".
     */
    private String gameCoin = "0";

    /**
     * -1 until entry finishes. It becomes 1 when the anchor status is "2" and 2 otherwise, and
     * onLiveStatusResult may overwrite it. LivePlayView shows this mode, and its retry follows the
     * anchor only in mode 2.
     */
    private int liveMode = -1;
    /**
     * Entry timing origin. onStartPlaying moves it to the moment of the first frame, so the
     * durations logged later by leaveRoom and onNoLive count from playback start.
     */
    private long enterTime;
    private long enterDuration;
    /**
     * Consecutive signal-reconnect failures; reset to 0 on a successful reconnect and capped at 3
     * retries.
     */
    private int retryCount = 0;
    /**
     * One-shot task that hides the keyboard after entering. It clears itself when it runs, so
     * onDetach cancels it only while it is still pending.
     */
    private ObserverCenter.LiveEventListener liveEventListener;

    /**
     * SettingsStore key under which saveWatchHistory keeps the comma-separated list of watched
     * owner ids.
     */
    private final String ownerIdKey = "ownerid";

    /**
     * Handed to ChatStateControl; toggles header buttons and touch interception on the gesture
     * layout as overlays appear and disappear.
     */
    private DragControl.LandscapeDragListener landscapeDragListener = new DragControl.LandscapeDragListener() {

        @Override
        public void onDragViewShown(boolean isShow) {
            // While the drag view is shown, the header buttons are hidden. Calling
            // requestDisallowInterceptTouchEvent(true) on the gesture layout keeps its ancestors
            // from stealing the drag gesture.
            if (headerControl != null) {
                headerControl.setButtonVisible(!isShow);
            }
            ((GestureSwitchLayout) gestureLayout).requestDisallowInterceptTouchEvent(isShow);
        }

        // Header visibility, swipe-back, G and H5 touch interception all follow whether
        // the H5 dialog is shown, not isShow.
        @Override
        public void onH5DialogShown(boolean isShow) {
            // H5弹窗是否显示
            boolean h5DialogShow = (chatStateControl != null) && chatStateControl.isH5DialogShown();

            if (headerControl != null) {
                headerControl.setButtonVisible(!h5DialogShow);
            }
            ArtistLivePlayFragment.this.setSwipeBackEnable(!h5DialogShow);
            // noTitleBar is inherited from BaseFragment and is kept opposite to the H5 dialog
            // state.
            noTitleBar = !h5DialogShow;
            ((GestureSwitchLayout) gestureLayout).setInterceptTouchEvent("H5Dialog", !h5DialogShow);
        }
    };

    private View chatFrameView;

    /**
     * Creates the failure page lazily. page_live_failed is added on top of rootContainer, and
     * LiveFailedView wraps rootContainer, starting hidden. It returns null when there is no
     * inflater or rootContainer yet, for example before executeFollowOnCreateView. In that case
     * showFailedView falls back to a toast.
     */
    private LiveFailedView ensureFailedView() {
        {
            if (failedView == null) {
                if (getLayoutInflater() == null) {
                    return null;
                }
                View failedLayout = getLayoutInflater().inflate(R.layout.page_live_failed, null, false);
                if (rootContainer == null) {
                    return null;
                }
                rootContainer.addView(failedLayout);
                // The wrapper takes rootContainer rather than the inflated layout, so
                // LiveFailedView finds its own children inside the container.
                failedView = new LiveFailedView(rootContainer);
                failedView.setVisibility(View.GONE);
            }
        }
        return this.failedView;
    }

    /**
     * Created lazily on the first successful entry and reused across later entries; its item
     * clicks open the guardian panel in chat.
     */
    private GuardianControl guardianControl;

    /**
     * Fields are written directly on the new instance. A null Bundle keeps the "" defaults, but a
     * Bundle that lacks a key stores null.
     */
    public static ArtistLivePlayFragment newInstance(Bundle arguments) {
        ArtistLivePlayFragment fragment = new ArtistLivePlayFragment();
        if (arguments != null) {
            fragment.liveId = arguments.getString("liveid");
            fragment.userId = arguments.getString("uid");
            fragment.picUrl = arguments.getString("pic");
            fragment.from = arguments.getString("from");
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        Logger.info(TAG, "onAttach");
        super.onAttach(context);
        // RequestGuard is switched on while attached and off in onDetach; room-switch paths in
        // onEnterRoomFinish also flip it before closing this fragment.
        RequestGuard.setActive(true);
        LightEffectHelper.init();
        ObserverRegistry.attach(ObserverType.OBSERVER_LIVEPLAY, livePlayObserver, this);
        // The field initializers for phoneStateHandler and every observer run at construction, so
        // they are non-null here even though some are declared near the end of the class.
        phoneStateHandler.c();
        ObserverRegistry.attach(ObserverType.OBSERVER_SHARE, shareObserver, this);
        ObserverRegistry.attach(ObserverType.OBSERVER_APP, appObserver, this);
        ObserverRegistry.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver, this);
        ObserverRegistry.attach(ObserverType.OBSERVER_ROOM, rankDataListener, this);
        ObserverRegistry.attach(ObserverType.OBSERVER_ROOM_INPUT_EVENT, roomInputEvent, this);
        ObserverRegistry.attach(ObserverType.OBSERVER_NAVIGATION, navigationListener, this);
        ObserverRegistry.attach(ObserverType.OBSERVER_CHAT_MGR, this.chatMgrObserver, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RequestGuard.setActive(false);
        phoneStateHandler.d();
        // Cancels the delayed keyboard hide only if it has not yet run, since the task nulls the
        // field when it runs.
        if (AppConfig2.hideKeyboardOnEnter && liveEventListener != null) {
            ObserverCenter.cancel(liveEventListener);
            liveEventListener = null;
        }
        // Screen size is refreshed after leaving, because this fragment may have forced landscape
        // and onDestroyView switches back to portrait.
        LayoutUtil.refreshScreenSize();
        if (roomHeaderLayout != null) {
            roomHeaderLayout.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        // enterTime and watchStartTime are stamped before restoreRoomState, because that call may
        // start playback at once.
        enterTime = System.currentTimeMillis();
        noTitleBar = true;
        watchStartTime = System.currentTimeMillis();
        // Runs before any view exists. If it starts playback, the later surfaceCreated callback
        // attaches the surface to the player.
        restoreRoomState();
        // The current soft-input mode is saved so the last step of onDestroyView can restore it.
        // ADJUST_PAN pans the window for the keyboard instead of resizing it.
        originalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Only when AppConfig2.hideKeyboardOnEnter is on; the task checks getContext() because the
        // fragment may already be detached when it runs.
        if (AppConfig2.hideKeyboardOnEnter && liveEventListener == null) {
            liveEventListener = new ObserverCenter.LiveEventListener() {
                @Override
                public void call() {
                    if (ArtistLivePlayFragment.this.getContext() == null) {
                        return;
                    }
                    LayoutUtil.hideKeyboard(ArtistLivePlayFragment.this.getContext());
                    liveEventListener = null;
                }
            };
            ObserverCenter.postDelayed(liveEventListener, 5000);
        }

    }

    /**
     * Resumes from a signal supplied before onCreate. When the signal carries a room, entry counts
     * as done and play starts unless the room state is "1". Otherwise nothing happens, and
     * playback waits for onEnterLiveFinish.
     */
    private void restoreRoomState() {
        if (liveSignal == null) {
            return;
        }
        roomInfo = liveSignal.room;
        if (roomInfo == null) {
            return;
        }
        enterSuccess = true;
        if (!"1".equals(roomInfo.getState())) {
            startPlay();
        }

    }

    @Override
    public void onDestroyView() {
        if (redPacketGameControl != null) {
            redPacketGameControl.release();
        }

        // The surface view is hidden first so nothing is drawn while the player is being detached
        // or released below.
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }

        if (chatView != null) {
            chatView.release();
            chatView.reset();
            chatView = null;
        }

        if (loadingView != null) {
            loadingView.release();
        }
        if (failedView != null) {
            failedView.release();
        }

        if (h5GiftController != null) {
            h5GiftController.release();
        }

        if (backgroundView != null) {
            backgroundView.release();
        }

        if (chatView != null) {
            chatView.hideInput();
        }

        if (loadDelayTimer != null) {
            loadDelayTimer.stop();
        }

        if (secondDelayTimer != null) {
            secondDelayTimer.stop();
        }

        if (guardianControl != null) {
            guardianControl.release();
        }

        if (redPacketControl != null) {
            redPacketControl.release();
        }

        // Reports whole seconds watched since the last report. For example, 95,800 ms since
        // watchStartTime becomes 95 after integer division.
        watchEndTime = System.currentTimeMillis();
        LiveManager.getRoomMgr().reportPlayTime((int) ((watchEndTime - watchStartTime) / 1000L), playSource);

        if (headerControl != null) {
            headerControl.release();
        }

        LiveManager.getConfigMgr().clear();

        // A landscape screen is forced back to portrait through MainActivity, which must still
        // exist at this point.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        // Both flags are cleared before stopPlay so a late callback cannot restart playback during
        // teardown.
        surfaceReady = false;
        enterSuccess = false;

        stopPlay();
        PlayInfo.PlayStatus mPlayStatus = LiveManager.getPlayerMgr().getPlayStatus();
        // A close from the room header counts as a deliberate exit, just like leaveRoom.
        if (!exitRequested && (roomHeaderLayout != null && roomHeaderLayout.closeRequested)) {
            exitRequested = (roomHeaderLayout.closeRequested);
        }
        // When the user is leaving while the stream plays and the room state is not "1", the
        // player keeps running: only its surface is detached and VideoPlayerHelper is set to 0. In
        // every other case the player is released.
        if (exitRequested && mPlayStatus != null && mPlayStatus.isPlaying() && roomInfo != null && !"1".equals(roomInfo.getState())) {
            LiveManager.getPlayerMgr().setSurfaceView((SurfaceView) null);
            VideoPlayerHelper.setState(0);
        } else {
            LiveManager.getPlayerMgr().release();
        }
        // Reset so that the next fragment instance starts with a clean exit state, since
        // closeRequested lives on the header layout.
        exitRequested = false;
        if (roomHeaderLayout != null) {
            roomHeaderLayout.closeRequested = (false);
        }
        if (playMenuControl != null)
            playMenuControl.release();

        if (chatStateControl != null)
            chatStateControl.release();

        if (privateGiftControl != null) {
            privateGiftControl.release();
        }

        if (playControl != null)
            playControl.release();
        if (photoControl != null)
            photoControl.release();

        LayoutUtil.releaseView(gestureLayout);

        if (videoView != null && videoView.getHolder() != null && surfaceCallback != null) {
            videoView.getHolder().removeCallback(surfaceCallback);
            surfaceCallback = null;
        }
        if (loadingControl != null) {
            loadingControl.release();
            loadingControl = null;
        }

        // Pinned gift ids from applyRankIds belong to this room, so they are cleared on the
        // GiftManager singleton.
        GiftManager.getInstance().setPinnedIds((ArrayList<Integer>) null);
        super.onDestroyView();
        // Runs after super.onDestroyView and needs getActivity() to be non-null, to restore the
        // mode saved in onCreate.
        getActivity().getWindow().setSoftInputMode(originalSoftInputMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        // These two are created in executeFollowOnCreateView and used here without null checks, so
        // that method must have run.
        giftAnimController.release();
        giftAnimHelper.release();
        // Other OBSERVER_LIVE_DESTROY observers are notified asynchronously through
        // ObserverCenter.
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_LIVE_DESTROY, new ObserverCenter.EventTask<LiveDestroyEvent>() {
            @Override
            public void call() {
                observer.onLiveDestroy();
            }
        });
        if (videoView != null) {
            videoView.setKeepScreenOn(false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 放大抽屉左侧边缘的可拖拽范围
     *
     * @param activity
     * @param drawerLayout
     * @param sensitivity 占屏幕宽度的比例
     */
    public void adjustDrawerEdgeSize(Activity activity, DrawerLayout drawerLayout, float sensitivity) {
        if (activity == null || drawerLayout == null) return;
        try {
            // Uses reflection on the private mLeftDragger field of DrawerLayout and the mEdgeSize
            // field of ViewDragHelper. If a field is absent or inaccessible, the catch swallows
            // the exception and the default edge stays.
            Field mDragger = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            mDragger.setAccessible(true);
            ViewDragHelper draggerObj = (ViewDragHelper) mDragger.get(drawerLayout);

            Field mEdgeSize = draggerObj.getClass().getDeclaredField("mEdgeSize");
            mEdgeSize.setAccessible(true);
            int edgeSize = mEdgeSize.getInt(draggerObj);

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The edge only grows. For example, with widthPixels 1080 and sensitivity 0.3 the
            // target is 324, so an edge of 60 becomes 324, while an edge of 400 stays 400.
            mEdgeSize.setInt(draggerObj, Math.max(edgeSize, (int) (dm.widthPixels * sensitivity)));
        } catch (Exception e) {
        }
    }

    @Override
    protected void executeFollowOnCreateView(Bundle savedInstanceState) {
        Logger.info(TAG, "executeFollowOnCreateView begin");
        // rootContainer is the rl_dragview RelativeLayout that holds the SurfaceView. The loading,
        // room, failure and background layers are stacked over the video in this container, in the
        // order they are added.
        rootContainer = (ViewGroup) createPlayView(savedInstanceState);
        View loadingLayout = getLayoutInflater().inflate(R.layout.page_live_loading, null, false);
        rootContainer.addView(loadingLayout);

        // picUrl is the first cover; an artistInfo that is already known replaces it with its own
        // cover URL.
        loadingView = new LiveLoadingView(rootContainer, picUrl, true);
        if (artistInfo != null) {
            loadingView.setCover(ArtistInfo.getCoverUrl(artistInfo));
        }

        if (loadDelayTimer == null) {
            // The room layers are built on a timer so the video and loading view appear first.
            // Modules are resumed here if the fragment is already resumed, because
            // onFragmentResume may have run before chatView existed.
            loadDelayTimer = new DelayTimer(new DelayTimer.TimerCallback() {
                @Override
                public void onTimer(DelayTimer timer) {
                    initRoomViews();
                    if (isResumed()) {
                        resumeModules();
                    }
                }
            });
        }
        // Started with 650 and 1, so that initRoomViews runs once.
        loadDelayTimer.start(650, 1);

        boolean isHighEnd = AppConfig.isHighEndDevice;
        ScreenHelper.init();

        if (videoView != null) {
            // The screen stays on while this view lives; onDestroy turns it off.
            videoView.setKeepScreenOn(true);
        }
        giftAnimController = new GiftAnimController(rootContainer);
        giftAnimHelper = new GiftAnimHelper(rootContainer, true);

        onCreateViewLast(savedInstanceState);
        Logger.info(TAG, "executeFollowOnCreateView end");
    }

    @Override
    protected View createFragmentView(LayoutInflater inflater, Object container, List list) {
        return null;
    }

    private LivePlayView livePlayView;

    /**
     * 初始化VIEW
     */
    private void initRoomViews() {
        // Builds the UI over the video: header, chat, menus, gift and photo controls. It then
        // calls initData(false, false) to start room entry, so entry begins only after these
        // controls exist for the observer callbacks.
        Logger.info(TAG, "initView begin 1");
        chatFrameView = getLayoutInflater().inflate(R.layout.chat_frame_viewer, null, false);
        ((ImageView) chatFrameView.findViewById(R.id.order_song_tv)).setVisibility(View.GONE);
        chatFrameView.findViewById(R.id.liveroom_private_gift).setVisibility(View.GONE);
        DensityUtils.fitStatusBar(chatFrameView.findViewById(R.id.room_header_rel),this.getContext());
        Logger.info(TAG, "initView begin 2");

        h5GiftController = new RoomH5GiftController(getContext(), chatFrameView, false, this, ROOM_TYPE_ARTIST);
        headerControl = new HeaderControl(getContext(), chatFrameView, null, this, h5GiftController);
        headerControl.setLandscape(false);

        roomRootView = headerControl.createRootView(chatFrameView);

        // 房间视图要插在失败页下面
        int index = -1;
        // Looks for the position of the failure page in rootContainer. Inserting the room root at
        // that index puts it under the failure page, so a later error stays visible.
        if (failedView != null && failedView.getView() != null) {
            for (int i = 0; i < rootContainer.getChildCount(); i++) {
                if (rootContainer.getChildAt(i).hashCode() == failedView.getView().hashCode()) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0) {
            rootContainer.addView(roomRootView, index);
        } else {
            // With no failure page yet, the room root is appended. ensureFailedView then adds the
            // failure page after it, so the page still ends up on top.
            rootContainer.addView(roomRootView);
            ensureFailedView();
        }
        showBackground();

        Logger.info(TAG, "view cnt: " + rootContainer.getChildCount());

        roomHeaderLayout = (RoomHeaderLayout) chatFrameView.findViewById(R.id.room_header);
        // The header gets the gesture layout as its fragment root; onDestroyView later reads its
        // closeRequested flag to tell an exit from a plain teardown.
        roomHeaderLayout.setFragmentRootView(gestureLayout);
        roomHeaderLayout.setRoomType(ROOM_TYPE_ARTIST);
        roomHeaderLayout.setMessageHostAndAttachMessageIfNeed(this);

        roomHeaderLayout.setOnClickHeadLayoutListener(new RoomHeaderLayout.HeadLayoutClickListener() {
            @Override
            public void onHeadLayoutReset() {
                if (chatView != null) {
                    chatView.hidePanel();
                }
            }

            @Override
            public boolean canClose() {
                // Closing from the header always returns true after leaving the room, without the
                // exit dialog used by the back key.
                onRoomHeaderBack();
                return true;
            }
        });

        // The chat frame starts invisible, and the failure page is hidden so a stale error from an
        // earlier entry is not shown.
        chatFrameView.setVisibility(View.INVISIBLE);
        hideFailedView();

        // ChatController works on the gesture layout and shares giftQueue, the screenshot handler
        // and headerControl with the rest of the fragment.
        chatView = new ChatController(gestureLayout, giftQueue, screenshotHandler, headerControl, this, this);
        // Audience data from an earlier entry is re-applied when the views are rebuilt.
        if (audienceInfo != null) {
            chatView.setAudienceViewData(audienceInfo);
        }

        chatView.setStyle(View.VISIBLE);

        playMenuControl = new PlayMenuControl(rootContainer, this);
        chatStateControl = new ChatStateControl(rootContainer, getActivity(), this, landscapeDragListener);
        privateGiftControl = new PrivateGiftControl(getActivity(), rootContainer, this);
        photoControl = new PhotoControl(getContext(), chatFrameView);

        initLivePlayView();

        loadingControl = new LoadingControl(chatFrameView);
        initData(false,false);
        Logger.info(TAG, "initView end 2");
        // User data is loaded if missing, because entry callbacks read the coin balance and login
        // type.
        if (!LiveManager.getUserMgr().isUserInfoLoaded()) {
            LiveLoadHelper.loadUserData();
        }
    }

    /**
     * Creates LivePlayView once. Its retry action follows the anchor only in live mode 2, and its
     * exit action closes the current fragment.
     */
    private void initLivePlayView() {
        if (livePlayView==null){
            livePlayView = new LivePlayView(getLayoutInflater());
            livePlayView.setListener(new LiveGuideListener() {
                @Override
                public void onExit() {
                    FragmentController.getInstance().closeCurrent();
                }

                @Override
                public void onRetry() {
                    if (liveMode == 2) {
                        followAnchor();
                    }
                }
            });
        }
    }

    /**
     * Used after a room switch: the room and artist come from RoomMgr, not from the fragment's
     * earlier state.
     */
    private void refreshRoomData() {
        roomInfo = LiveManager.getRoomMgr().getRoomInfo();
        artistInfo = LiveManager.getRoomMgr().getCurrentArtist();
    }

    /**
     * 进入房间
     */
    private void requestEnterRoom() {
        // Anonymous or unknown users are skipped; otherwise the current uid and sid are reported
        // through RoomEnterRequest.
        if (LiveManager.getUserMgr().getUserInfo() == null || LiveManager.getUserMgr().getUserInfo().getLoginType() == UserInfo2.LoginType.ANONY)
            return;
        RoomEnterRequest roomEnterRequest = new RoomEnterRequest();
        roomEnterRequest.report(String.valueOf(LiveManager.getUserMgr().getUid()), LiveManager.getUserMgr().getSid());
    }

    /**
     * 关注
     */
    private void followAnchor() {
        // Needs an anchor with a non-empty id. isLoggedIn opens the login screen for a guest, and
        // no follow is sent.
        if (roomInfo == null || roomInfo.getAnchor() == null) {
            return;
        }

        if (isLoggedIn() && StringUtils.isNotEmpty(roomInfo.getAnchor().getId())) {
            LiveManager.getRoomMgr().followAnchor(roomInfo.getAnchor().getId());
        }
    }

    /**
     * 是否已登录
     *
     * @return
     */
    private boolean isLoggedIn() {
        // 已登录
        if (LiveManager.getUserMgr().isLogin()) {
            // Returns the login state; as a side effect, a guest is sent to the login screen.
            return true;
        } else {
            // 跳到登录
            RoomUtils.showLogin();
        }
        return false;
    }


    private FrameRoomRootView roomRootView;

    View gestureLayout;


    private View createPlayView(Bundle savedInstanceState) {
        // The inflated root is a GestureSwitchLayout. Its "RoomInit" interception stays off until
        // onEnterLiveFinish turns it on, so swipes are ignored while entering.
        gestureLayout = getLayoutInflater().inflate(R.layout.page_live_play_fragment, null, false);
        getContentView().addView(gestureLayout);
        if (gestureLayout != null) {
            ((GestureSwitchLayout) gestureLayout).setInterceptTouchEvent("RoomInit", false);
        }
        // playControl survives view recreation and is reset only when first created.
        if (playControl == null) {
            playControl = new PlayControl(getContext(), gestureLayout);
            playControl.reset();
        }
        RelativeLayout rl_video_view = (RelativeLayout) gestureLayout.findViewById(R.id.rl_dragview);
        videoView = (SurfaceView) rl_video_view.findViewById(R.id.play_video_view);

        // Sizes the video once, after the first layout pass gives gestureLayout a height. The
        // listener then removes itself, using the pre-16 method name on older APIs.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int height = gestureLayout.getHeight();
                int width = DeviceInfo.f;
                updateVideoLayout(width, height);
                if (Build.VERSION.SDK_INT < 16) {
                    if (videoView != null)
                        videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    if (videoView != null)
                        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        if (surfaceCallback == null) {
            surfaceCallback = new SurfaceCallback();
        }
        // The callback is added before the surface is created, so surfaceCreated can bind the
        // player as soon as the surface exists.
        videoView.getHolder().addCallback(surfaceCallback);

        // Returns the RelativeLayout that holds the video; it becomes rootContainer for all the
        // later layers.
        return rl_video_view;
    }

    /**
     * @param savedInstanceState
     */
    private void onCreateViewLast(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateViewLast");

        // Installing the listener creates the failure page if needed; its close action closes the
        // current fragment.
        setErrorListener(new LiveErrorListener() {
            @Override
            public void onClose() {
                FragmentController.getInstance().closeCurrent();
            }

            @Override
            public void onRetry() {

            }
        });

    }

    /**
     * Navigation bar changes alter the gesture layout height, so both show and hide re-run the
     * 16:9 video fit.
     */
    private NavigationListener navigationListener = new NavigationListener() {
        @Override
        public void onNavigationBarShow(int height) {
            Logger.info(TAG, "navigationBarShow");
            onBarChanged();
        }

        @Override
        public void onNavigationBarHide(int height) {
            Logger.info(TAG, "navigationBarHide");
            onBarChanged();
        }

        private void onBarChanged() {
            Logger.info(TAG, "navigationBarChange");
            // Skips the relayout when LayoutUtil.isFastClick(200) reports that a call came very
            // recently, so a quick show and hide pair relayouts once.
            if (LayoutUtil.isFastClick(200)) {
                return;
            }
            if (gestureLayout != null) {
                int height = gestureLayout.getHeight();
                updateVideoLayout(DeviceInfo.f, height);
            }
        }
    };

    /**
     * On every input event, open or closed, the drawer view is re-added as a float view when a
     * drawer control exists.
     */
    RoomInputEvent roomInputEvent = new RoomInputObserver() {
        @Override
        public void onInputEvent(boolean open) {
            if (drawerControl != null) {
                ArtistLivePlayFragment.this.addFloatView(drawerControl.getView());
            }
        }
    };

    /**
     * Each result shows a toast and logs the share for liveId with a code: 1 for success, 0 for
     * failure, 2 for cancel.
     */
    private ShareListener shareObserver = new ShareObserver() {
        @Override
        public void onShareSuccess(int type) {
            Logger.info(TAG, "分享成功");
            ToastUtils.show(R.string.share_success);
            LiveStatLogger.logShare(liveId, 1, ShareStats.pageId, ShareStats.sourceId);
        }

        @Override
        public void onShareFailed(int type) {
            Logger.info(TAG, "分享失败");
            ToastUtils.show(R.string.share_failed);
            LiveStatLogger.logShare(liveId, 0, ShareStats.pageId, ShareStats.sourceId);
        }

        @Override
        public void onShareCancel() {
            Logger.info(TAG, "取消分享");
            ToastUtils.show(R.string.share_cancel);
            LiveStatLogger.logShare(liveId, 2, ShareStats.pageId, ShareStats.sourceId);
        }
    };

    /**
     * Back is always consumed. It first closes the chat's own UI, then an open header panel, and
     * only then asks before leaving; other keys are passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatView != null && chatView.onBackPressed()) {
                return true;
            }
            if (headerControl != null && headerControl.isPanelShown()) {
                headerControl.hidePanel();
                return true;
            }
            showExitDialog();
            return true;
        }
        return false;
    }

    /**
     * The two listeners are handed to RoomExitHelper.a: the positive one follows the anchor (when
     * an id exists) and then leaves, the negative one just leaves. When a returns false, a plain
     * confirm dialog is shown instead, and its confirm button only leaves.
     */
    private void showExitDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View.OnClickListener positiveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnchorInfo anchorInfo = null;
                if (roomInfo != null) {
                    anchorInfo = roomInfo.getAnchor();
                }
                if (anchorInfo != null && StringUtils.isNotEmpty(anchorInfo.getId())) {
                    LiveManager.getRoomMgr().followAnchor(anchorInfo.getId());
                }
                leaveRoom();
            }
        };

        View.OnClickListener negativeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveRoom();
            }
        };

        if (!RoomExitHelper.a(roomInfo, watchStartTime, watchEndTime, positiveClickListener, negativeClickListener)) {
            AlertDialog dialog = new AlertDialog(activity, -1);
            dialog.setTitle(R.string.kwjx_alert_title);
            dialog.setMessage((CharSequence) "你确定要退出直播间吗？");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    leaveRoom();
                }
            });
            dialog.show();
        }

    }

    public void onRoomHeaderBack() {
        leaveRoom();
    }

    /**
     * exitRequested is set before stopPlay so a stream that is still live keeps playing after the
     * fragment closes. The leave is logged with the time since enterTime.
     */
    public void leaveRoom() {// 正常退出房间
        exitRequested = true;
        stopPlay();
        FragmentController.getInstance().closeCurrent();
        long time = System.currentTimeMillis();
        LiveStatLogger.logLeave(liveId, time, time - enterTime);
    }

    /**
     * Needs enterSuccess and no play already running. Play runs only when
     * NetworkStateUtil.isMobileConnected() is true; otherwise a network message is shown. If
     * playUrl throws, the player is stopped, rebound to videoView and tried once more before the
     * failure page appears.
     */
    private void startPlay() {
        Logger.info(TAG, "startPlay");
        if (!this.enterSuccess || this.playing) {
            return;
        }
        Logger.info(TAG, "real startPlay");
        if (NetworkStateUtil.isMobileConnected()) {

            // playing is set before the room and stream checks, so a second call made during this
            // attempt returns at the guard.
            playing = true;

            UserInfo2 u = LiveManager.getUserMgr().getUserInfo();
            if (roomInfo == null || u == null) {
                showFailedView("观看直播失败", null);
                return;
            }

            StreamInfo streamInfo = roomInfo.getStream();
            if (streamInfo == null) {
                showFailedView("观看直播失败", null);
                return;
            }
            // The play URL is built from the room's StreamInfo by LiveSignal.buildPlayUrl.
            String playUrl = LiveSignal.buildPlayUrl(streamInfo);
            try {
                playUrl(playUrl);
            } catch (Exception e) {
                e.printStackTrace();
                LiveManager.getPlayerMgr().stop();
                LiveManager.getPlayerMgr().setSurfaceView(videoView);
                try {
                    playUrl(playUrl);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    showFailedView("观看直播失败", null);
                }
            }
        } else {
            showFailedView("当前网络不支持观看直播", null);
        }
    }

    /**
     * Starts the global player on the URL and unmutes it, since other screens may have left it
     * muted.
     */
    private void playUrl(String playUrl) {
        Logger.info(TAG, "play url:" + playUrl);
        LiveManager.getPlayerMgr().play(playUrl, true);
        LiveManager.getPlayerMgr().setMute(false);
    }

    /**
     * Stops the chat controller and clears playing. The global player is stopped unless all of
     * these hold: a deliberate exit, a status that reports playing, a known room, and a room state
     * other than "1".
     */
    private void stopPlay() {
        Logger.info(TAG, "call stopPlay");
        if (chatView != null) {
            chatView.stop();
        }

        this.playing = false;
        PlayInfo.PlayStatus mPlayStatus = LiveManager.getPlayerMgr().getPlayStatus();
        if (!exitRequested && (roomHeaderLayout != null && roomHeaderLayout.closeRequested)) {
            exitRequested = roomHeaderLayout.closeRequested;
        }
        if (!exitRequested || mPlayStatus == null || !mPlayStatus.isPlaying() || roomInfo == null || "1".equals(roomInfo.getState())) {
            LiveManager.getPlayerMgr().stop();
        }
    }

    /**
     * 记录观看历史
     */
    public void saveWatchHistory() {
        if (roomInfo == null) {
            return;
        }
        final String ownerId = roomInfo.getStream().getOwnerId();
        SettingsStore settingsStore = new SettingsStore(getActivity());
        String oldOwnerId = settingsStore.getString(ownerIdKey, "");

        StringBuilder sb = new StringBuilder();
        if (oldOwnerId == null || TextUtils.isEmpty(oldOwnerId)) {// 未记录过
            sb.append(ownerId);
        } else if (TextUtils.isEmpty(ownerId) || oldOwnerId.contains(ownerId)) {// 已记录
            sb.append(oldOwnerId);
        } else {// 新加一个
            String[] arr = oldOwnerId.split(",");
            // With 20 or more stored ids, the new id is written followed by the first 19 old ones,
            // so about 20 are kept.
            if (arr.length < 20) {
                sb.append(ownerId + "," + oldOwnerId);
            } else {
                sb.append(ownerId + ",");
                for (int i = 0; i < arr.length && i < 19; i++) {
                    sb.append(arr[i] + ",");
                }
                sb.substring(0, sb.length() - 1);
            }
        }

        settingsStore.putString(ownerIdKey, sb.toString());
    }

    /**
     * reportWatch goes out once per fragment, however many times playback restarts.
     */
    private void notifyFirstPlay() {
        if (!recorded) {
            LiveManager.getUserMgr().reportWatch();
            recorded = true;
        }
    }

    public void reloadAudienceInfo() {
        loadAudienceInfo();
    }

    /**
     * livemethod 3 keeps this fragment and calls initData with refresh and initPlay. Any other
     * value closes this fragment and opens the artist's live page through ItemNavigator.
     */
    private void onNotifyDjStart(JSONObject msg) {
        Logger.debug(TAG, "onNotifydjStart");
        if (msg == null) {
            return;
        }
        if (3 == msg.optInt("livemethod")) {
            initData(true, true);
        } else {
            FragmentController.getInstance().closeFragment(ArtistLivePlayFragment.class.getName());
            ItemNavigator.openLiveByArtist(artistInfo, false);
        }
    }

    /**
     * The player reconnects only when the message id equals the current artist's live id; other
     * plans are ignored.
     */
    protected void onNotifyLivePlan(JSONObject msg) {
        if (msg == null) {
            return;
        }
        String id = msg.optString("id");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (id.equals(artistInfo.getLiveId())) {
            LiveManager.getPlayerMgr().reconnect();
        }
    }

    /**
     * Pauses the gift animation, drops queued head-effect gifts and clears the chat's gift
     * display; used when the room is reloaded in place.
     */
    public void clearGiftEffects() {
        if (giftAnimController != null) {
            giftAnimController.pause();
        }
        if (giftQueue != null) {
            giftQueue.clear();
        }
        if (chatView != null) {
            chatView.clearGifts();
        }
    }

    /**
     * chatFrameView exists only after initRoomViews, so notifications that arrive before the
     * delayed build are dropped.
     */
    protected boolean isViewReady() {
        return chatFrameView != null;
    }


    /**
     * 按16:9比例铺满, 超出部分用负边距裁掉
     */
    private void updateVideoLayout(int width, int height) {
        if (videoView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        RelativeLayout.LayoutParams lp;
        if (layoutParams != null) {
            lp = (RelativeLayout.LayoutParams) layoutParams;
        } else {
            lp = new RelativeLayout.LayoutParams(width, height);
        }

        int leftMargin = 0;
        int topMargin = 0;

        if (height != 0 && width != 0) {
            // The ratio is height over width, compared with 16/9 (1.7777778).
            float rate = (float) height / (float) width;

            // Taller than 16:9: the width is widened and cropped on both sides. With 1080x2340 the
            // ratio is 2.17, the new width is 9*2340/16 = 1316 and leftMargin is (1316-1080)/2 =
            // 118, so each side gets a -118 margin.
            if (rate > 1.7777778f)
            {
                int newHeight = 9 * height / 16;
                leftMargin = (newHeight - width) / 2;
                width = newHeight;
            } else if (rate < 1.7777778f) {
                // Wider than 16:9: the height is stretched and cropped top and bottom. With
                // 1080x1800 the new height is 16*1080/9 = 1920 and topMargin is 60. An exact 16:9
                // size or a zero dimension keeps its margins at 0.
                int newHeight = 16 * width / 9;
                topMargin = (newHeight - height) / 2;
                height = newHeight;
            }
        }

        lp.height = height;
        lp.width = width;
        Logger.info(TAG, "videoView.width:" + width + " videoView.height" + height
                + " lp.width:" + lp.width + " lp.height:" + lp.height);
        // Negative margins let the oversized SurfaceView overflow its RelativeLayout parent by the
        // same amount on each side, which keeps the video centred. The cast relies on that parent
        // being a RelativeLayout.
        lp.leftMargin = lp.rightMargin = -leftMargin;
        lp.topMargin = lp.bottomMargin = -topMargin;
        videoView.setLayoutParams(lp);
    }

    /**
     * Binds the global player to videoView when the surface is created and marks it ready;
     * surfaceChanged and surfaceDestroyed only log.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder arg0) {
            Logger.info(TAG, "surfaceCreated");

            LiveManager.getPlayerMgr().setSurfaceView(videoView);
            surfaceReady = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            Logger.info(TAG, "surfaceChanged width:" + width + " height:" + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.info(TAG, "surfaceDestroyed");
        }

    }

    /**
     * Leaves at once, without the confirm dialog that the back key shows.
     */
    @Override
    public void onBackPressed() {
        leaveRoom();
    }

    /**
     * Each module is checked for null, because this runs both from onFragmentResume and after the
     * delayed view build.
     */
    private void resumeModules() {
        if (chatView != null) {
            chatView.resume();
        }
        if (giftAnimController != null) {
            giftAnimController.resume();
        }

        if (giftAnimHelper != null) {
            giftAnimHelper.resume();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (chatView != null) {
            chatView.pause();
        }
        if (giftAnimController != null) {
            giftAnimController.pause();
        }

        if (giftAnimHelper != null)
            giftAnimHelper.pause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Sets a black navigation bar on API 21 and later, where Window.setNavigationBarColor
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.getInstance().getWindow().setNavigationBarColor(0xFF000000);
        }
        resumeModules();
        // When ItemNavigator reports something playing, LiveManager.onSongFragmentDestroy is
        // called before this room takes over.
        if (ItemNavigator.isPlaying()) {
            LiveManager.getInstance().onSongFragmentDestroy();
        }

        if (LiveManager.getPlayerMgr().isPlaying() && LiveManager.getPlayerMgr().isMuted()) {
            LiveManager.getPlayerMgr().setMute(false);
        }
        DensityUtils.setStatusBarMode(MainActivity.getInstance(), 2);
        // 播放器未绑定当前画面时重新绑定
        if (videoView != null && surfaceReady) {
            // Rebinds only if the surface is ready, play is running and the player's surface is
            // not this videoView, for example after another screen took it.
            if (playing && !isPlayerBoundToView()) {
                LiveManager.getPlayerMgr().setSurfaceView(videoView);
                VideoPlayerHelper.refresh();
            }
        }
    }

    /**
     * Starts room entry once, until roomDataInitialized is cleared. With isInitPlay it stops the
     * player, rebinds videoView, clears playing and shows loading so startPlay can run again. A
     * supplied signal with isRefresh false enters through CameraSwitchHelper; otherwise enterRoom
     * is called with artistInfo and playSource.
     */
    private void initData(boolean isRefresh,boolean isInitPlay) {
        Logger.debug(TAG, "initData:isRefresh=" + isRefresh+" isInitPlay="+isInitPlay);
        if (roomDataInitialized) {
            return;
        }
        if (isInitPlay) {
            if (LiveManager.getPlayerMgr().isPlaying()) {
                LiveManager.getPlayerMgr().stop();
            }
            if (videoView!=null){
                LiveManager.getPlayerMgr().setSurfaceView(videoView);
            }
            playing = false;
            setLoadingVisibility(View.VISIBLE);
        }
        if (!NetworkStateUtil.isWifi()) {
            // Uses getActivity() without a check, so it needs an attached fragment.
            ToastUtils.show(this.getActivity().getResources().getString(R.string.network_not_wifi));
        }
        boolean success = false;
        if (liveSignal != null && !isRefresh) {
            CameraSwitchHelper.enterWithSignal(liveSignal.signalHost, liveSignal.signalPort, this.liveSignal);
            success = true;
        } else {
            success = LiveManager.getPlayerMgr().enterRoom(this.artistInfo, playSource);
        }
        // On failure the flag stays false, so a later login, network or room event retries entry.
        if (!success) {
            showFailedView("观看直播失败", null);
            return;
        }
        // The session and online status are loaded only when RoomMgr and GiftManager do not have
        // them yet.
        if (LiveManager.getRoomMgr().getSessionInfo() == null) {
            LiveManager.getRoomMgr().loadSession(false);
        }
        if (!StringUtils.isNotEmpty(GiftManager.getInstance().getOnlineStatus())) {
            LiveManager.getRoomMgr().loadOnlineStatus(false);
        }
        roomDataInitialized = true;
    }



    /**
     * 获取聊天室用户信息
     */
    private void loadAudienceInfo() {
        // Reads the room from RoomMgr, not from the field, and loads the room config with
        // playSource; it does nothing until a room with a config exists.
        RoomInfo roomInfo = LiveManager.getRoomMgr().getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        RoomConfig roomConfig = roomInfo.getRoomConfig();
        if (roomConfig == null) {
            return ;
        }
        LiveManager.getConfigMgr().load(roomConfig, playSource);
    }

    /**
     * 拉取红包游戏列表
     */
    private void loadRedPacketGames() {
        // Only when AppConfig.redPacketGameEnabled is set. The controller is created once, and
        // games load for the room owner id parsed by NumberUtils.parseInt.
        if (AppConfig.redPacketGameEnabled) {
            if (redPacketGameControl == null) {
                redPacketGameControl = new RedPacketGameControl(getContext(), getLayoutInflater(), getPages());
            }
            if (roomInfo != null) {
                int artistId = NumberUtils.parseInt(roomInfo.getOwnerId());
                redPacketGameControl.load(artistId);
            }
        }
    }

    /**
     * Compares the player's current SurfaceView with videoView by hashCode. A null player surface
     * counts as unbound; videoView itself must be non-null here.
     */
    private boolean isPlayerBoundToView() {
        SurfaceView surfaceView = LiveManager.getPlayerMgr().getSurfaceView();
        if (surfaceView == null) {
            return false;
        }
        if (surfaceView.hashCode() != videoView.hashCode()) {
            return false;
        }
        return true;
    }

    LivePlayObserver livePlayObserver = new LivePlayObserver() {
        // Handles the result of joining a room. It stops early while the fragment is being removed
        // or the pending room is invalid. It then resets chat, H5 gifts, drawer and effects and
        // fires the room data loads. Result "0" with a room runs the success setup, "3" and other
        // results show failures, and the shared tail always runs.
        @Override
        public void onEnterLiveFinish(boolean success, String result, String info, LiveSignal signal) {
            if (ArtistLivePlayFragment.this.isRemoving()) {
                return;
            }
            liveSignal = signal;
            RoomInfo current = GiftManager.getInstance().getPendingRoom();
            if (current != null && current.isInvalid()) {
                return;
            }
            if (chatView != null) {
                chatView.setEnabled(false);
            }
            if (h5GiftController != null) {
                h5GiftController.reset();
            }
            if (drawerControl != null) {
                drawerControl.close();
            }
            LiveManager.getEffectMgr().reset();
            LiveManager.getRoomMgr().loadRoomConfig(1);
            LiveManager.getRoomMgr().loadGiftList();
            LiveManager.getRoomMgr().loadFansRank();
            LiveManager.getRoomMgr().loadUserList();
            LiveManager.getRoomMgr().loadRoomActivity();
            LiveManager.getRoomMgr().requestRoomDetail();
            LiveManager.getRoomMgr().requestRoomTitle(artistInfo.getRoomId());
            roomInfo = LiveManager.getRoomMgr().getRoomInfo();
            enterDuration = System.currentTimeMillis() - enterTime;
            Logger.debug(TAG, String.format("call ILivePlay_onEnterLiveSuccess, %d", Long.valueOf(enterDuration)));
            // Any exception in the success setup, such as a missing anchor or user info, is turned
            // into the failure page by the catch.
            if ("0".equals(result) && roomInfo != null) {
                try {
                    enterSuccess = true;
                    // An anchor status of "2" gives mode 1, and anything else gives mode 2.
                    if ("2".equals(roomInfo.getAnchor().getStatus())) {
                        liveMode = 1;
                    } else {
                        liveMode = 2;
                    }
                    // Room state "1" enters the room without starting video; every other state
                    // plays.
                    if (!"1".equals(roomInfo.getState())) {
                        startPlay();
                    }
                    chatView.setRoom(roomInfo.getAnchor().getId(), roomInfo.getRoomId());
                    chatView.updateCoin(LiveManager.getUserMgr().getUserInfo().getCoin());
                    LiveManager.getRoomMgr().loadRoomData(roomInfo.getRoomId());
                    if (roomHeaderLayout != null) {
                        roomHeaderLayout.setAudienceCount(roomInfo.getAudienceCount());
                        AnchorInfo anchorInfo = roomInfo.getAnchor();
                        if (anchorInfo != null) {
                            roomHeaderLayout.setUserInfo(anchorInfo);
                            roomHeaderLayout.setFansrank();
                        }
                    }
                    loadAudienceInfo();
                    audienceInfo = new AudienceViewBuilder().buildAudienceInfo(roomInfo, ArtistLivePlayFragment.this.getContext());
                    chatView.setAudienceViewData(audienceInfo);
                    loadRedPacketGames();
                    loadingView.setCover(playControl.getCover(artistInfo));
                    chatView.setFullMode(false);
                    if (LiveManager.getUserMgr().isWaitingLogin()) {
                        RoomUtils.showLoginDialog();
                        LiveManager.getUserMgr().setWaitingLogin(false);
                    }
                    if (guardianControl == null) {
                        guardianControl = new GuardianControl(getActivity(), gestureLayout);
                        guardianControl.setOnItemClickListener(new GuardianControl.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (chatView != null) {
                                    chatView.showGuardian(guardianControl.getItem(position));
                                }
                            }
                        });
                    }
                    guardianControl.load();
                } catch (Exception e) {
                    e.printStackTrace();
                    showFailedView("观看直播失败", null);
                }
            } else if ("3".equals(result)) {
                Logger.info(TAG, signal.getErrorMessage());
                showFailedView("你已被拉黑，无法进入该直播", null);
                long duration = System.currentTimeMillis() - enterTime;
                // Blocked and generic failures both log the entry with result 0 and the time since
                // enterTime.
                LiveStatLogger.logEnter(liveId, enterTime, duration, 0, from);
            } else {
                showFailedView("观看直播失败", null);
                long duration = System.currentTimeMillis() - enterTime;
                LiveStatLogger.logEnter(liveId, enterTime, duration, 0, from);
            }
            // From here on the code runs for every result: room swipes are re-enabled, and
            // guardian, background and red-packet data are refreshed.
            if (gestureLayout != null) {
                ((GestureSwitchLayout) gestureLayout).setInterceptTouchEvent("RoomInit", true);
            }
            playControl.onEnterFinished();
            playControl.onEnterFinished();
            if (guardianControl != null) {
                guardianControl.refresh();
            }
            showBackground();
            if (redPacketControl == null) {
                redPacketControl = new RedPacketControl(getActivity(), gestureLayout);
                redPacketControl.setListener(new RedPacketControl.Listener() {
                    @Override
                    public void onPacketClick(int position) {
                        chatView.addMessage(redPacketControl.removeItem(position));
                    }
                });
            }
            redPacketControl.load();
            // If RoomMgr already has a session, chat is told at once rather than waiting for
            // onSessionResult.
            if (LiveManager.getRoomMgr().hasSession() && chatView != null) {
                chatView.onSessionReady();
            }
            // Only guests are reported here, and only once per fragment.
            if (!LiveManager.getUserMgr().isLogin() && !roomStatReported) {
                RoomStatHelper.reportEnter(false);
                roomStatReported = true;
            }
        }

        @Override
        public void onEnterLiveFailed(String err) {
            // The failure text depends on whether any network is available.
            Logger.error(TAG, "call ILivePlay_onEnterLiveFailed, err:" + err);
            if (!NetworkStateUtil.isAvailable()) {
                showFailedView(getString(R.string.web_error), null);
            } else {
                showFailedView("观看直播失败", null);
            }
            long duration = System.currentTimeMillis() - enterTime;
            LiveStatLogger.logEnter(liveId, enterTime, duration, 0, from);
        }

        @Override
        public void onStartPlaying() {
            Logger.debug(TAG, String.format("call ILivePlay_onStartPlaying, %d",
                    Long.valueOf(System.currentTimeMillis() - enterTime)));
            // The first frame hides the loading cover and logs a successful entry with result 1.
            // enterTime then moves to now, because enterTime + (now - enterTime) equals now.
            setLoadingVisibility(View.GONE);
            notifyFirstPlay();
            long duration = System.currentTimeMillis() - enterTime;
            LiveStatLogger.logEnter(liveId, enterTime, duration, 1, from);
            enterTime = enterTime + duration;
        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight, int arg2, int arg3) {
            Logger.info(TAG, "videoWidth:" + videoWidth + " videoHeight:" + videoHeight);
        }

        @Override
        public void onPlayerStopped() {
            Logger.info(TAG, "call ILivePlay_onPlayerStopped");
            showFailedView("直播已结束", null);
            if (chatView != null) {
                chatView.hideInput();
            }
        }

        // Shows the error page and stops the player through stopPlay, so a stream that is still
        // live keeps running only during a deliberate exit.
        @Override
        public void onEncounteredError() {
            Logger.info(TAG, "call ILivePlay_onEncounteredError");
            showFailedView("观看直播出错啦", null);
            stopPlay();
            if (chatView != null) {
                chatView.hideInput();
            }
        }

        // A good signal resets the retry count and stores the new signal. Play restarts only when
        // the player is still bound to this videoView: the player is stopped, playing is cleared
        // so startPlay passes its guard, and the surface is rebound.
        @Override
        public void onLiveSigReconnected(LiveSignal signal) {
            Logger.debug(TAG, "onReconnectLiveSigSuccess: result = " + signal);
            retryCount = 0;
            if (signal != null) {
                liveSignal = signal;
            }
            if (!isPlayerBoundToView()) {
                return;
            }
            LiveManager.getPlayerMgr().stop();
            playing = false;
            LiveManager.getPlayerMgr().setSurfaceView(videoView);
            startPlay();
        }

        @Override
        public void onReconnectLiveSigFailed(String err) {
            try {
                if (!TextUtils.isEmpty(err)) {
                    // A non-empty error is decoded with StringUtils.decode as UTF-8 and shown as a
                    // toast; decode errors are only printed.
                    ToastUtils.show(StringUtils.decode(err, "UTF-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.error(TAG, "call ILiveRecord_onReconnectLiveSigFailed, err:" + err);
            // Retries the reconnect while fewer than 3 retries have been made: failures 1, 2 and 3
            // each reconnect, and the fourth stops playback.
            if (retryCount < 3) {
                retryCount++;
                LiveManager.getPlayerMgr().reconnect();
            } else {
                stopPlay();
            }
        }
    };

    ChatMgrObserver chatMgrObserver = new ChatMgrObserver() {

        @Override
        public void onReceiveSystemMsg(JSONObject msg) {
        }

        @Override
        public void onReceiveChat(JSONObject msg) {


            // Public chat is parsed first; hidden and system messages never reach the chat view.
            MessageParser messageParser = new MessageParser();
            messageParser.parse(msg);

            if (!messageParser.isHidden() && !messageParser.isSystem() && chatView != null)
                chatView.addMessage(msg);

            // The "value" field is used as a gift image key only when at least 5*1000 has passed
            // since GiftManager's last update time; a matching image is then played by
            // giftAnimHelper.
            long t = System.currentTimeMillis() - GiftManager.getInstance().getLastUpdateTime();
            if (t >= 5 * 1000) {
                String value = msg.optString("value");
                HashMap<String, String> map_new = GiftManager.getInstance().getGiftImageMap();
                if (map_new != null && map_new.containsKey(value) && giftAnimHelper != null) {
                    giftAnimHelper.play(map_new.get(value));
                }
            }
        }

        @Override
        public void onReceiveNotify(JSONObject msg) {
            // Every notification is routed by its "cmd" field, compared without regard to case;
            // messages without a cmd are dropped.
            if (!isViewReady()) {
                return;
            }
            String cmd = msg.optString("cmd", "");
            if (TextUtils.isEmpty(cmd)) {
                return;
            } else if (cmd.equalsIgnoreCase("notifyusercnt")) {//更新观众人数
                // The header count is updated only for a non-empty cnt; audienceCount keeps the
                // raw value either way.
                audienceCount = msg.optString("cnt", "");
                if (StringUtils.isNotEmpty(audienceCount) && roomHeaderLayout != null) {
                    roomHeaderLayout.setAudienceCount(msg.optString("cnt", ""));
                }
            } else if (cmd.equalsIgnoreCase("notifyenter")
                    || cmd.equalsIgnoreCase("notifyaffiche")
                    || cmd.equalsIgnoreCase("notifygift")
                    || cmd.equalsIgnoreCase("notifyselectedsong")
                    || cmd.equalsIgnoreCase("notifykick")
                    || cmd.equalsIgnoreCase("notifymaudience")
                    || cmd.equalsIgnoreCase("notifyflyword")
                    || cmd.equalsIgnoreCase("notifyguardian")
                    || cmd.equalsIgnoreCase("notifyluckygift")
                    || cmd.equalsIgnoreCase("notifyfanstop")
                    || cmd.equalsIgnoreCase("notifyfansrankfall")
                    || cmd.equalsIgnoreCase("notifyredpacketstart")
                    || cmd.equalsIgnoreCase("notifyredpacketrob")
                    || cmd.equalsIgnoreCase("notifyrole")
                    || cmd.equalsIgnoreCase("notifysingerlive")
                    || cmd.equalsIgnoreCase("notifyusermision")
                    || cmd.equalsIgnoreCase("notifyh5missioncomplete")
                    || cmd.equalsIgnoreCase("notifyappshare")) {
                // For the commands listed in the condition, a branch below either handles the
                // message and returns, or falls through to the guardian filter and the chat
                // append. Gift, selected-song and kick messages fall through, as do listed
                // commands that have no branch of their own.
                if (!cmd.equalsIgnoreCase("msendgift")) {
                    //收到礼物通知
                    if (cmd.equalsIgnoreCase("notifygift")) {

                        boolean isShieldUser = false;

                        // 屏蔽用户送的礼物不处理
                        try {
                            // Gifts from a sender id shielded in SettingsStore are dropped; errors
                            // during the lookup are printed, and the gift is then treated as not
                            // shielded.
                            String shieldFid = msg.optString("fid", "");
                            if (StringUtils.isNotEmpty(shieldFid)) {
                                isShieldUser = SettingsStore.isShielded(ShowApp.getInstance().getApplicationContext(), shieldFid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isShieldUser) {
                            return;
                        }

                        // gid "3" is dropped outright. gid "60" and "91" with a positive numeric
                        // cnt sent to the current anchor add cnt to a group count: a stored "12"
                        // plus cnt "3" becomes "15", and chat refreshes that group.
                        String gid = msg.optString("gid", "");
                        if ("3".equals(gid)) {
                            return;
                        }
                        String cnt = msg.optString("cnt", ""); //送礼物的数量
                        String tid = msg.optString("tid", "");
                        int inCome = 0;

                        if (gid.equals("60")
                                && StringUtils.isNotEmpty(cnt) && StringUtils.isNumber(cnt)
                                && Integer.parseInt(cnt) > 0
                                && roomInfo != null
                                && tid.equals(roomInfo.getAnchor().getId())) {
                            inCome = StringUtils.toInt(roomInfo.getAnchor().getLoveGroupCount(), 0)
                                    + Integer.parseInt(cnt);
                            roomInfo.getAnchor().setLoveGroupCount(
                                    String.valueOf(inCome));

                            if (chatView != null) {
                                chatView.refreshGroup(false);
                            }
                        } else if (gid.equals("1000")) {
                            // gid "1000" from the current user marks the love group as joined in
                            // chat and on the anchor. For any sender, the decoded name plus a join
                            // text is posted through ShareHelper, and the method returns.
                            if (LiveManager.getUserMgr().isLogin() && LiveManager.getUserMgr().getUserInfo() != null && msg.optString("fid", "").equals(LiveManager.getUserMgr().getUserInfo().getId())) {

                                if (chatView != null) {
                                    chatView.refreshLoveGroup();
                                    chatView.setJoinedLoveGroup(true);
                                }
                                if (roomInfo != null) {
                                    AnchorInfo anchorInfo = roomInfo.getAnchor();
                                    if (anchorInfo != null) {
                                        anchorInfo.setInLoveGroup(true);
                                    }
                                }
                            }
                            try {
                                String fname = msg.optString("fn", "");
                                String decodeFname = URLDecoder.decode(fname, "utf-8");
                                String content = decodeFname.concat("加入主播真爱团");
                                ShareHelper.postMessage(MessageFormatter.format(content));
                                return;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else if (gid.equals("91")
                                && StringUtils.isNotEmpty(cnt)
                                && StringUtils.isNumber(cnt)
                                && Integer.parseInt(cnt) > 0
                                && roomInfo != null
                                && tid.equals(roomInfo.getAnchor().getId())) {
                            inCome = StringUtils.toInt(roomInfo.getAnchor().getGuardGroupCount(), 0)
                                    + Integer.parseInt(cnt);
                            roomInfo.getAnchor().setGuardGroupCount(
                                    String.valueOf(inCome));

                            if (chatView != null) {
                                chatView.refreshGroup(true);
                            }
                        } else {
                            // All other gifts go through handleGiftNotify and then also reach the
                            // chat append below.
                            handleGiftNotify(msg, gid, tid);
                        }
                    } else if (cmd.equalsIgnoreCase("notifyselectedsong")) {
                        // Only the first song of the array is used; a missing or empty array drops
                        // the message.
                        JSONArray songArray = msg.optJSONArray("song");
                        if (songArray == null || songArray.length() == 0) {
                            return;
                        }
                        SongEntry songEntry = SongEntry.parse(songArray.optJSONObject(0));

                        // 屏蔽用户点的歌不处理
                        try {
                            String shieldFid = songEntry.fromUid;
                            if (StringUtils.isNotEmpty(shieldFid)
                                    && SettingsStore.isShielded(ShowApp.getInstance().getApplicationContext(), shieldFid)) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The current user is matched by anonymous id when one exists, otherwise
                        // by user id.
                        String userName = LiveManager.getUserMgr().getUserInfo().getAnonyId();
                        String currentName = TextUtils.isEmpty(userName) ? LiveManager.getUserMgr().getUserInfo().getUserId() : userName;

                        // 自己点的歌扣除本地余额
                        if ("2".equals(songEntry.state) && !TextUtils.isEmpty(songEntry.payUid)
                                && songEntry.payUid.equals(currentName)) {
                            UserInfo2 u = LiveManager.getUserMgr().getUserInfo();
                            if (u != null) {
                                // When state is "2" and the payer is the current user, 1500 is
                                // taken from the cached coin balance if it is not negative, and
                                // the selected-song list is then refreshed.
                                int coin = Integer.parseInt(u.getCoin());
                                if (coin >= 0) {
                                    coin -= 1500;
                                    u.setCoin(String.valueOf(coin));
                                }
                            }
                        }
                        LiveManager.getSongMgr().requestSelectedSongs();
                    } else if (cmd.equalsIgnoreCase("notifykick")) {
                        // The kick goes out through GiftSelector and the message still reaches the
                        // chat.
                        GiftSelector.sendKicked(ArtistLivePlayFragment.class.getName(), msg);
                    } else {
                        // Each command below ends with a return. Listed commands not matched here
                        // fall through to the chat append.
                        if (cmd.equals("notifymaudience")) {
                            GiftSelector.sendAudienceChanged();
                            return;
                        }

                        if (cmd.equalsIgnoreCase("notifyenter")) {// 进入房间通知
                            if (chatView != null) {
                                chatView.addEnterMessage(msg);
                            }
                            GiftSelector.sendAudienceChanged();
                            return;
                        }
                        if (cmd.equalsIgnoreCase("notifyflyword")) {
                            if (chatView != null) {
                                FlyWordMessage flyWordMessage = new FlyWordMessage();
                                flyWordMessage.parse(msg);
                                chatView.addFlyWord(flyWordMessage);
                            }
                            return;
                        }
                        if (cmd.equalsIgnoreCase("notifyredpacketstart")) {// 红包开始
                            if (chatView != null)
                                chatView.startRedPacket(msg);
                            return;
                        }
                        if (cmd.equalsIgnoreCase("notifysingerlive")) {
                            if (chatView != null)
                                chatView.showSingerLive(msg);
                            return;
                        }
                        if (cmd.equalsIgnoreCase("notifyrole")) {
                            if (chatView != null)
                                chatView.updateRole(msg);
                            GiftSelector.sendAudienceChanged();
                            return;
                        }
                        if (cmd.equalsIgnoreCase("notifyh5missioncomplete") || cmd.equalsIgnoreCase("notifyusermision")) {
                            GiftSelector.sendTaskStatusChanged(RankTypes.ResultCode.SUCCESS, true, true);
                            if (LiveManager.getUserMgr().isLogin()) {
                                LiveManager.getUserMgr().requestUserInfo();
                            }
                            return;
                        }
                    }
                }

                // notifyguardian reaches the chat only for chgtype "1" or "3".
                if (cmd.equalsIgnoreCase("notifyguardian")) {
                    String chgType = msg.optString("chgtype");
                    if (!"1".equals(chgType) && !"3".equals(chgType)) {
                        return;
                    }
                }

                if (chatView != null) {
                    chatView.addMessage(msg);
                }
            } else {
                // Commands outside the chat list update state or views directly and are never
                // appended by this branch.
                if (cmd.equalsIgnoreCase("notifydj")) {
                    int type = msg.optInt("type");
                    if (2 == type) {
                        GiftSelector.sendDjNotice();
                    } else if (1 == type) {
                        onNotifyDjStart(msg);
                    }
                } else if (cmd.equalsIgnoreCase("notifyliveplan")) {
                    onNotifyLivePlan(msg);
                } else if (cmd.equalsIgnoreCase("notifyfansrank")) {
                    if (roomHeaderLayout != null) {
                        roomHeaderLayout.refreshUserList(msg);
                    }
                } else if (cmd.equalsIgnoreCase("notifysingerhourgiftchg")) {
                    if (roomHeaderLayout != null) {
                        roomHeaderLayout.onHourListNotify(msg);
                    }
                } else if (cmd.equalsIgnoreCase("notifyglobalredpackgamedrop")) {
                    if (redPacketGameControl != null) {
                        String pid = msg.optString("pid");
                        // The drop result is passed on to this fragment's addFloatView().
                        ArtistLivePlayFragment.this.addFloatView(redPacketGameControl.getDropView(1, pid));
                    }
                } else if (cmd.equalsIgnoreCase("notifyglobalredpackgamecoinbat")) {
                    if (redPacketGameControl != null) {
                        ArtistLivePlayFragment.this.addFloatView(redPacketGameControl.getCoinView(msg, gameCoin));
                        gameCoin = "0";
                    }
                } else if (cmd.equalsIgnoreCase("notifyrobredpackgamefeecoin")) {
                    if (redPacketGameControl != null && chatView != null) {
                        chatView.addMessage(msg);
                    }
                } else if (cmd.equalsIgnoreCase("notifylvlup")) {
                    // Only the current user's own level is updated; user info is read without a
                    // null check.
                    UserInfo2 u = LiveManager.getUserMgr().getUserInfo();
                    String uid = u.getId();
                    String id = msg.optString("id", "");
                    String lvl = msg.optString("lvl", "");
                    if (StringUtils.isEqual(id, uid)) {
                        u.setLevel(lvl);
                    }
                } else if (cmd.equalsIgnoreCase("notifymobileglobalgift")) {
                    Logger.debug("headline", "result:" + msg);
                    if (roomHeaderLayout != null) {
                        roomHeaderLayout.setHeadline(msg);
                    }
                } else if (cmd.equalsIgnoreCase("notifyroomblack")) {
                    // A blacklist notice for the current user closes this fragment after a toast;
                    // guests and users without an id are skipped.
                    UserInfo2 u = LiveManager.getUserMgr().getUserInfo();
                    if (u == null || TextUtils.isEmpty(u.getId())) {
                        return;
                    }
                    if (msg.optString("uid", "0").equals(u.getId())) {
                        ToastUtils.show(R.string.chat_tip_blacklist);
                        FragmentController.getInstance().closeFragment(ArtistLivePlayFragment.class.getName());
                    }
                } else if (cmd.equalsIgnoreCase("notifydiamond")) {
                    // Missing fields fall back to 927 and 52. The ids are stored on RoomMgr's
                    // anchor and broadcast through GiftSelector.
                    int hourGid = msg.optInt("hourGid", 927);
                    int headlineGid = msg.optInt("headlineGid", 52);
                    LiveManager.getRoomMgr().getRoomInfo().getAnchor().setHourGiftId(hourGid);
                    LiveManager.getRoomMgr().getRoomInfo().getAnchor().setHeadlineGiftId(headlineGid);
                    GiftSelector.sendSpecialGiftsChanged(true, "" + hourGid, "" + headlineGid);
                } else if (cmd.equalsIgnoreCase("notifywishinginfo")) {
                    // Wish gift id, target count and received count are written to RoomMgr's
                    // anchor, and the background view is refreshed to show them.
                    int gid = msg.optInt("gid");
                    int cnt = msg.optInt("cnt");
                    int recvCnt = msg.optInt("recvcnt");
                    AnchorInfo anchorInfo = LiveManager.getRoomMgr().getRoomInfo().getAnchor();
                    anchorInfo.setWishGiftId(gid);
                    anchorInfo.setWishCount(cnt);
                    anchorInfo.setWishReceived(recvCnt);
                    showBackground();
                } else if (!cmd.equalsIgnoreCase("notifysingerfightopinvitation")
                        && !cmd.equalsIgnoreCase("notifysingerfightinvite")
                        && !cmd.equalsIgnoreCase("notifysingerfightautomatchstatus")
                        && !cmd.equalsIgnoreCase("notifysingerfightstart")
                        && !cmd.equalsIgnoreCase("notifysingerfightstartnew")
                        && !cmd.equalsIgnoreCase("notifyghtretire") && !cmd.equalsIgnoreCase("notifysingerfightscore")
                        && !cmd.equalsIgnoreCase("notifysingerfightstep")
                        && !cmd.equalsIgnoreCase("notifysingerfightstepnew")
                        && !cmd.equalsIgnoreCase("notifysingerfightko") && cmd.equalsIgnoreCase("notifyfanslvl")
                        && chatView != null) {
                    // Of all the commands tested in the condition, only notifyfanslvl can get
                    // here, and only while chatView is set. The user is looked up among RoomMgr's
                    // audience, and unknown users are skipped. Commands that match no branch are
                    // ignored.
                    String uid = msg.optString("uid", "");
                    String lvl = msg.optString("lvl", "");
                    AnchorInfo anchorInfo = LiveManager.getRoomMgr().getAudience(uid);
                    if (anchorInfo != null) {
                        String nickname = anchorInfo.getNickName();
                        String userId = anchorInfo.getId();
                        chatView.updateFansLevel(userId, nickname, lvl);
                    }
                }
            }
        }

        @Override
        public void onRoomInfoChanged() {
            // A room info change reloads the room config through loadAudienceInfo.
            reloadAudienceInfo();
        }

        @Override
        public void onReceivePrivateMsg(JSONObject msg) {
            if (chatView == null) {
                return;
            }
            // Every private message is appended. A bubble is shown for "primsg" when fcid is not
            // "0". getString throws when cmd is missing, and the catch ignores it.
            chatView.addPrivateMessage(msg);
            try {
                String cmd = msg.getString("cmd");
                String fcid = msg.optString("fcid");
                if (cmd.equals("primsg")) {
                    if (!"0".equals(fcid))
                        chatView.showPrivateBubble(0);
                }
            } catch (Exception e) {
            }
        }
    };

    private ScreenshotHandler screenshotHandler = new ScreenshotHandler();

    /**
     * Grabs the current video frame from the player. A non-empty frame is decoded with
     * BitmapFactory; a null or empty result shows a toast instead.
     */
    public class ScreenshotHandler implements ScreenshotListener {

        @Override
        public void onScreenshot() {
            byte[] result = LiveManager.getPlayerMgr().captureFrame();
            if (result != null && result.length > 0) {
                BitmapFactory.decodeByteArray(result, 0, result.length);
                return;
            }
            ToastUtils.show(R.string.screen_shots_back_data);
        }
    }

    /**
     * Hiding the loading view also notifies playControl, so both stay in step whichever path hides
     * the loading view.
     */
    protected void setLoadingVisibility(int state) {
        if (loadingView != null) {
            this.loadingView.setVisibility(state);
        }

        if (state == View.GONE) {
            if (playControl != null) {
                playControl.onLoadingHidden();
            }
        }
    }

    /**
     * Created on first use inside rootContainer and refreshed on later calls; it does nothing
     * before rootContainer exists.
     */
    private void showBackground() {
        if (backgroundView != null) {
            backgroundView.refresh();
        } else if (rootContainer != null) {
            backgroundView = new LiveBackgroundView(rootContainer);
            backgroundView.refresh();
        }
    }

    /**
     * Ignores gifts whose trid does not match the current room id when a room is known; with no
     * room, every gift passes. Only numeric gids go on. Gifts with an effect type above 0 that are
     * not plain get a chat message unless banner-only, plus a banner unless filtered. Other gifts
     * only get the message.
     */
    private void handleGiftNotify(JSONObject jsonObject, String gid, String tid) {
        String trid = jsonObject.optString("trid", "");
        // 只处理当前房间的礼物
        RoomInfo roomInfo = LiveManager.getRoomMgr().getRoomInfo();
        if (roomInfo != null) {
            if (!trid.equals(roomInfo.getRoomId())) {
                return;
            }
        }
        String cnt = jsonObject.optString("cnt", "0");
        String coin = jsonObject.optString("coin", "0");
        if (StringUtils.isNumber(gid)) {
            if (GiftRules.effectType(gid) > 0 && !GiftRules.isPlainEffect(gid)) {
                if (!GiftRules.isBannerOnly(gid)) {
                    showGiftMessage(gid, cnt, jsonObject);
                }
                if (!Gift.isFiltered(gid, "ArtistLivePlayFragment")) {
                    if (giftBannerView == null) {
                        giftBannerView = new GiftBannerView(rootContainer);
                    }
                    giftBannerView.show(jsonObject);
                }

            } else {
                showGiftMessage(gid, cnt, jsonObject);
            }
            if (roomHeaderLayout != null) {
                // coin goes through Integer.parseInt, so it must be a number; it defaults to "0"
                // when absent.
                roomHeaderLayout.refreshHourListGift(tid, Integer.parseInt(coin));
            }
        }


    }

    /**
     * Needs a non-empty gid, a numeric cnt and a message. A gift with a head effect and a count of
     * exactly 1 is queued. Filtered gids stop here. Everything else plays cnt copies of the gid
     * animation, resuming the controller if it is paused.
     */
    private void showGiftMessage(String gid, String cnt, JSONObject jsonObject) {

        if (!StringUtils.isNotEmpty(gid) || !StringUtils.isNumber(cnt) || jsonObject == null) return;
        ChatMessage message = new ChatMessage(ChatMessage.ChatMessageType.PC);
        message.parse(jsonObject);
        if (message.hasHeadEffect() && Integer.parseInt(cnt) == 1) {
            giftQueue.add(message);
        } else if (Gift.isFiltered(gid, "ArtistLivePlayFragment")) {
            return;
        } else {
            if (giftAnimController != null) {
                if (giftAnimController.isPaused()) {
                    giftAnimController.resume();
                }
                giftAnimController.play(gid, Integer.parseInt(cnt));
            }
        }
    }

    /**
     * Turns "3,7,12" into the pinned list [3, 7, 12] on GiftManager; an empty or null string
     * clears the pins. Each entry goes through Integer.valueOf, so a blank or non-numeric entry
     * throws NumberFormatException.
     */
    private void applyRankIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            GiftManager.getInstance().setPinnedIds((ArrayList<Integer>) null);
            return;
        }
        String[] rankIds;
        rankIds = ids.split(",");
        if (rankIds != null) {
            int length = rankIds.length;
            ArrayList<Integer> idsList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                idsList.add(Integer.valueOf(rankIds[i]));
            }
            GiftManager.getInstance().setPinnedIds(idsList);
        } else {
            GiftManager.getInstance().setPinnedIds((ArrayList<Integer>) null);
        }
    }

    RankDataListener rankDataListener = new RankDataListener() {
        @Override
        public void onRoomStatusResult(RankTypes.ResultCode result, RoomStatus rankData) {
            if (playMenuControl != null) {
                playMenuControl.onRoomStatus(result, rankData);
            }
        }

        // A successful task change with flag set switches chat to mode 0 and refreshes the seats.
        @Override
        public void onTaskStatusChanged(RankTypes.ResultCode result, boolean flag, boolean isWish) {
            if (result == RankTypes.ResultCode.SUCCESS && flag && chatView != null) {
                chatView.setChatMode(0);
                chatView.refreshSeats();
            }
        }

        // Red-packet games are reloaded first. On success content has the form "amount|balance":
        // with "200|5000" the cached coin becomes 5200 and gameCoin becomes "200". On failure
        // content is stored in gameCoin as is.
        @Override
        public void onCoinChanged(boolean success, String content) {
            loadRedPacketGames();
            if (success) {
                // content 格式: 数量|余额
                UserInfo2 u = LiveManager.getUserMgr().getUserInfo();
                int coin = Integer.parseInt(content.split("\\|")[0]);
                int balance = Integer.parseInt(content.split("\\|")[1]);
                if (u != null) {
                    u.setCoin("" + (balance + coin));
                }
                gameCoin = "" + coin;
            } else {
                gameCoin = content;
            }
        }

        @Override
        public void onChatUnmuted() {
            if (chatView != null) {
                chatView.setMuted(false);
            }
        }

        @Override
        public void onChatMuted() {
            if (chatView != null) {
                chatView.setMuted(true);
            }
        }

        // Shows the guide view with the current liveMode in place of the room, stops playback,
        // logs the leave and clears the room config.
        @Override
        public void onNoLive() {
            FragmentController.getInstance().restore(getTag());
            if (livePlayView == null) {
                initLivePlayView();
            }
            livePlayView.setMode(liveMode);
            if (chatView != null) {
                chatView.reset();
            }
            ArtistLivePlayFragment.this.showGuideView(livePlayView.getView());
            stopPlay();
            long time = System.currentTimeMillis();
            LiveStatLogger.logLeave(liveId, time, time - enterTime);
            LiveManager.getConfigMgr().clear();
        }

        /**
         * 切换房间后返回的信号
         *
         * @param isSuccess
         * @param liveSignal
         */
        @Override
        public void onEnterRoomFinish(boolean isSuccess, LiveSignal liveSignal) {
            // Any failure or missing signal shows a toast and tells playControl; otherwise the
            // signal is stored and room and artist are reloaded from RoomMgr before the live type
            // is read.
            Logger.debug(TAG, "onChangeRoomSuccess");
            if (!isSuccess || liveSignal == null) {
                ToastUtils.show("网络错误,请稍后重试");
                if (playControl != null) {
                    playControl.onEnterError();
                }
                return;
            }
            ArtistLivePlayFragment.this.liveSignal = liveSignal;

            refreshRoomData();

            int type = roomInfo.getLiveType();
            if (artistInfo != null) {
                // Types 5, 7, 8, 9 and any other type close this fragment and open the matching
                // room with the new signal, setting RequestGuard first. Type 5 also adds the
                // artist to list -9999 when that list is missing and resets two stat params to
                // "-1".
                if (type == 5) {
                    RequestGuard.setActive(true);
                    FragmentController.getInstance().closeFragment(ArtistLivePlayFragment.class.getName());
                    ItemNavigator.openType5Room(artistInfo, ArtistLivePlayFragment.this.liveSignal);
                    if ((ArrayList) LiveManager.getRoomMgr().getRoomListMap().get(-9999) == null) {
                        LiveManager.getRoomMgr().addArtist(artistInfo);
                    }
                    HashMap<String, String> updataMaps = LiveManager.getRoomMgr().getStatParams();
                    updataMaps.put("positionInList", "-1");
                    updataMaps.put("homeTabCategoryType", "-1");
                } else if (type == 6) {
                    // Type 6 reloads in place and needs the room views. It clears
                    // roomDataInitialized and the config so initData re-enters with a fresh play,
                    // then resets chat waiting and gift effects.
                    if (chatFrameView == null) {
                        return;
                    }
                    roomDataInitialized = false;
                    LiveManager.getConfigMgr().clear();
                    initData(false,true);
                    if (chatView != null) {
                        chatView.stopWaiting();
                    }
                    clearGiftEffects();
                } else if (type == 7) {
                    RequestGuard.setActive(false);
                    FragmentController.getInstance().closeFragment(ArtistLivePlayFragment.class.getName());
                    ItemNavigator.openType7Room(artistInfo, ArtistLivePlayFragment.this.liveSignal);
                } else if (type == 8) {
                    RequestGuard.setActive(true);
                    FragmentController.getInstance().closeFragment(ArtistLivePlayFragment.class.getName());
                    ItemNavigator.openType6Room(artistInfo, ArtistLivePlayFragment.this.liveSignal);
                } else if (type == 9) {
                    RequestGuard.setActive(false);
                    FragmentController.getInstance().closeFragment(ArtistLivePlayFragment.class.getName());
                    ItemNavigator.openType9Room(artistInfo, ArtistLivePlayFragment.this.liveSignal);
                } else {
                    RequestGuard.setActive(false);
                    FragmentController.getInstance().closeFragment(ArtistLivePlayFragment.class.getName());
                    ItemNavigator.openLiveRoom(artistInfo, ArtistLivePlayFragment.this.liveSignal);
                }
            }
        }

        @Override
        public void onReportPlayTime(ArtistInfo info) {
            // Reports whole seconds since watchStartTime and restarts the window; for example,
            // 125,400 ms becomes 125.
            watchEndTime = System.currentTimeMillis();
            LiveManager.getRoomMgr().reportPlayTime((int) ((watchEndTime - watchStartTime) / 1000L), playSource);
            watchStartTime = System.currentTimeMillis();
        }

        @Override
        public void onHidePanel(boolean success) {
            if (chatView != null && success) {
                chatView.hidePanel();
            }
        }

        @Override
        public void onRoomDetailLoaded(boolean success, RoomDetail roomResult) {
            super.onRoomDetailLoaded(success, roomResult);
            // A non-zero status shows the room info dialog when the owner id is at or below the
            // numeric threshold: owner 500 with threshold "1000" shows it, owner 1500 does not.
            if (success && roomResult.status != 0) {
                long artistId = NumberUtils.parseInt(roomInfo.getOwnerId());
                String limit = roomResult.threshold;
                if (limit != null && artistId <= Long.parseLong(limit)) {
                    tipDialog = RoomUtils.showRoomInfoDialog();
                }
            }
        }

        @Override
        public void onRoomTitleLoaded(boolean success, RoomDetail roomResult) {
            Logger.debug(TAG, "IRoomMgrObserver_onGetRoomTitle: success = " + success);
            if (success) {
                // A loaded title supplies pinned gift ids; a failed load clears them.
                applyRankIds(roomResult.rankIds);
            } else {
                GiftManager.getInstance().setPinnedIds((ArrayList<Integer>) null);
            }
        }

        @Override
        public void onSessionResult(RankTypes.ResultCode result, SessionInfo snapshot) {
            if (RankTypes.ResultCode.SUCCESS == result && snapshot != null && chatView != null) {
                chatView.onSessionReady();
            }
        }

        // Results for another anchor are ignored. On success the reported mode is applied to
        // LivePlayView and entry is reported, whatever errCode is. On failure this happens only
        // for mode 1 with "34" or mode 2 with "35".
        @Override
        public void onLiveStatusResult(RankTypes.ResultCode result, String anchorId, int liveMode, String errCode) {
            if (result == RankTypes.ResultCode.SUCCESS) {
                if (!anchorId.equals(roomInfo.getAnchor().getId())){
                    return;
                }
                if (errCode == null && liveMode == 1) {
                    ArtistLivePlayFragment.this.liveMode = liveMode;
                    livePlayView.setMode(ArtistLivePlayFragment.this.liveMode);
                    requestEnterRoom();
                } else {
                    ArtistLivePlayFragment.this.liveMode = liveMode;
                    livePlayView.setMode(ArtistLivePlayFragment.this.liveMode);
                    requestEnterRoom();
                }
            } else {
                if (!anchorId.equals(roomInfo.getAnchor().getId())){
                    return;
                }
                if (liveMode == 1 && "34".equals(errCode)) {
                    ArtistLivePlayFragment.this.liveMode = liveMode;
                    livePlayView.setMode(ArtistLivePlayFragment.this.liveMode);
                    requestEnterRoom();
                } else if (liveMode == 2 && "35".equals(errCode)) {
                    ArtistLivePlayFragment.this.liveMode = liveMode;
                    livePlayView.setMode(ArtistLivePlayFragment.this.liveMode);
                    requestEnterRoom();
                }
            }


        }
    };

    UserInfoObserver userInfoObserver = new UserInfoObserver() {

        @Override
        public void onBalanceChanged(boolean success, String nickname, int sex, String faceUrl,
                      String ex) {
            // The value arriving in nickname is shown as the coin balance only when it is
            // non-empty and numeric.
            if (success && chatView != null && StringUtils.isNotEmpty(nickname) && StringUtils.isNumber(nickname)) {
                chatView.updateCoin(nickname);
            }
        }

        // Pending action 5 sends the red-packet item, but only for a logged-in user. Pending
        // action 7 opens the drawer, sets the sharer and shares the room. Each clears its pending
        // action first.
        @Override
        public void onUserInfoUpdated(boolean success, UserInfo2 user, String errMsg) {
            if (success) {
                if (chatView != null) {
                    chatView.updateCoin(user.getCoin());
                }
                if (LiveManager.getUserMgr().isLogin()
                        && LiveStateHelper.getPendingAction() == 5) {
                    LiveStateHelper.clearPendingAction();
                    if (redPacketControl != null) {
                        redPacketControl.sendRedPacketItem();
                    }
                } else if (LiveStateHelper.getPendingAction() == 7) {
                    LiveStateHelper.clearPendingAction();
                    if (drawerControl != null) {
                        drawerControl.setOpen(true);
                    }
                    ShareHelper.setSharer(LiveManager.getUserMgr().getUid(),
                            LiveManager.getUserMgr().getUserInfo() == null ? "" : LiveManager.getUserMgr().getUserInfo().getUserId());
                    ItemNavigator.shareRoom(1);
                }
            }

        }

        @Override
        public void onLoginStateChanged(boolean success) {
        }

        // A login whose type matches the current user's clears roomDataInitialized and re-enters
        // with refresh but without restarting play.
        @Override
        public void onLoginFinish(boolean success, UserInfo2 user) {
            Logger.error(TAG, "IUserInfoObserver_onLoginFinish()");
            if (success && user.getLoginType() == LiveManager.getUserMgr().getUserInfo().getLoginType()) {
                roomDataInitialized = false;
                initData(true,false);
            }
        }

        // A successful share closes the drawer if it is enabled and open, and posts the share
        // notice.
        @Override
        public void onShareResult(boolean success, String number, String info) {
            if (drawerControl != null && success) {
                if (drawerControl.isEnabled() && drawerControl.isOpen()) {
                    drawerControl.toggle();
                    ShareHelper.postShareNotice(LiveManager.getUserMgr().getUid(),
                            LiveManager.getUserMgr().getUserInfo() == null ? "" : LiveManager.getUserMgr().getUserInfo().getUserId());
                }
            }
        }
    };

    /**
     * Soft-input mode captured in onCreate and restored at the end of onDestroyView.
     */
    private int originalSoftInputMode;

    /**
     * Falls back to a toast when the failure page cannot be created yet. Otherwise it restores
     * this fragment, hides the loading view and shows the message; btnText is passed as the code.
     */
    private void showFailedView(String msg, String btnText) {
        if (ensureFailedView() != null) {
            FragmentController.getInstance().restore(getTag());
            if (failedView != null) {
                setLoadingVisibility(View.GONE);
                failedView.setMessage(msg);
                failedView.setCode(btnText);
                failedView.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.show(msg);
        }
    }

    private void setErrorListener(LiveErrorListener listener) {

        // Creates the failure page if needed, so the listener is set even before any failure.
        ensureFailedView();
        if (failedView != null) {
            failedView.setListener(listener);
        }
    }

    private void hideFailedView() {
        // Creates the page if missing and then hides it.
        LiveFailedView l = ensureFailedView();
        if (l != null) {
            l.setVisibility(View.GONE);
        }
    }

    private class AppStateListener extends AppObserver {
        @Override
        public void onNetworkStateChanged(boolean result, boolean needWifi) {
            super.onNetworkStateChanged(result, needWifi);

            // Regaining a network forces a fresh entry with play restart. Without Wi-Fi, a warning
            // toast is shown. Losing the network only hides chat input.
            if (result) {
                roomDataInitialized = false;
                initData(true,true);
            }
            if (result && !needWifi) {
                String tipsContent = getContext().getString(R.string.live_network_not_wifi_tip);
                ToastUtils.show(tipsContent);
            }

            if (!result) {
                if (chatView != null) {
                    chatView.hideInput();
                }

            }
        }

        @Override
        public void onForeground() {
            Logger.debug(TAG, "IAppObserver_OnForground");

            // Coming back to the foreground restarts play with loading shown only when the player
            // is neither playing nor paused; getPlayStatus must not return null here.
            if (!LiveManager.getPlayerMgr().isPlaying() && !LiveManager.getPlayerMgr().getPlayStatus().isPaused()) {
                setLoadingVisibility(View.VISIBLE);
                playing = false;
                startPlay();
            }

        }
    }

    /**
     * Registered for OBSERVER_APP in onAttach.
     */
    private AppEventListener appObserver = new AppStateListener();

    private class PhoneStateHandler implements PhoneStateListener2 {

        /**
         * Set only when this handler paused the player, so a call end resumes playback only if a
         * call start paused it.
         */
        private boolean paused = false;

        /**
         * c initializes PhoneStateHelper and attaches this handler to phone-state events; d
         * detaches it. onAttach and onDetach call them in that pairing.
         */
        public void c() {
            PhoneStateHelper.init();
            ObserverCenter.attach(ObserverType.OBSERVER_PHONESTATE, this);
        }

        public void d() {
            ObserverCenter.detach(ObserverType.OBSERVER_PHONESTATE, this);
        }

        @Override
        public void onCallEnded() {
            if (paused) {
                paused = false;
                LiveManager.getPlayerMgr().resume();
                Logger.debug(TAG, "电话挂断，继续播放");
            }
        }

        @Override
        public void onCallStarted() {
            // A call pauses only a playing player and hides chat input.
            if (LiveManager.getPlayerMgr().isPlaying()) {
                paused = true;
                LiveManager.getPlayerMgr().pause();
                if (chatView != null) {
                    chatView.hideInput();
                }
                Logger.debug(TAG, "电话行为, 暂停播放");
            }
        }
    }

    private PhoneStateHandler phoneStateHandler = new PhoneStateHandler();
}
