/*
 * Runs a live room screen that plays a stream into a TextureView and hands layout work to a
 * landscape controller and a portrait view, switching between them when the orientation changes.
 * onCreate may start playback early from a preset LiveSignal. After view creation a DelayTimer
 * calls initData, which enters the room. The observers registered in onAttach then drive the rest:
 * entry success picks a stream and starts it through playVideo and playRtmp, player callbacks
 * switch the loading, error and no-live states, and network or login changes run initData again.
 * The flags playing and dataInitialized stop repeated starts, and each restart path hands the
 * current Surface back to the player. onDestroyView undoes the window, orientation and soft input
 * changes, and it either releases the player or, after exitRoom, only detaches its surface.
 */
package cn.zenrevik.show.ui.roomlandscape.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverRegistry;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.observers.ShareListener;
import cn.zenrevik.show.core.observers.ext.AppObserver;
import cn.zenrevik.show.core.observers.ext.LivePlayObserver;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.show.core.observer.adapter.UserInfoObserver;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.bean.RoomConfig;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.StreamInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.model.room.RoomDetail;
import cn.zenrevik.show.base.utils.DelayTimer;
import cn.zenrevik.show.base.utils.DensityUtils;
import cn.zenrevik.show.base.utils.DeviceInfo;
import cn.zenrevik.show.base.utils.ErrorReporter;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.PlayerConfig;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.live.CameraSwitchHelper;
import cn.zenrevik.show.mod.live.LiveSignal;
import cn.zenrevik.show.mod.player.VideoPlayerHelper;
import cn.zenrevik.show.mod.room.GiftManager;
import cn.zenrevik.show.mod.room.RequestGuard;
import cn.zenrevik.show.mod.stat.ScreenHelper;
import cn.zenrevik.show.ui.common.AlertDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.show.ui.livebase.LiveLoadingView;
import cn.zenrevik.show.ui.room.widget.RoomNoLiveView;
import cn.zenrevik.show.ui.roomlandscape.view.LandscapeRoomController;
import cn.zenrevik.show.ui.roomlandscape.view.PortraitRoomView;
import cn.zenrevik.show.ui.roomlandscape.quality.RoomQualityHelper;
import cn.zenrevik.show.ui.utils.LayoutUtil;
import cn.zenrevik.show.ui.utils.RoomUtils;
import cn.zenrevik.show.ui.view.GestureSwitchLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Observer callbacks, timers and UI handlers below all read and write the same fields, so the
 * gating flags must be cleared before a method that checks them is called again.
 */
public class ArtistRoomFragment extends BaseFragment {

    private static final String TAG = "ArtistRoomFragment";
    /**
     * onReconnectLiveSigFailed retries while reconnectCount is below this. Three consecutive
     * failures cause three reconnect calls, and the fourth failure stops playback instead. A
     * success resets the count to 0.
     */
    private static final int MAX_RECONNECT = 3;
    /**
     * playVideo reads this: 1 prefers the HD stream and falls back to the normal one, and any
     * other value uses the normal stream. updateQualityFromSignal and setQuality write it.
     */
    private int qualityIndex = 0;
    private RelativeLayout loadingLayout;

    /**
     * Wraps the TextureView's SurfaceTexture once it becomes available and is set to null when
     * that texture is destroyed. Restart paths pass it to the player again only when it is
     * non-null.
     */
    private Surface videoSurface;
    private TextureView videoView;

    /**
     * playRtmp sets this and stopRtmp clears it. playVideo returns early while it is true, so any
     * path that wants a new stream must clear it first.
     */
    private boolean playing = false;
    /**
     * These timestamps feed reportPlayStats. 0 means an event has not happened yet, and
     * reportPlayStats substitutes the current time for it. playRtmp resets all of them for each
     * new play.
     */
    private long playStartTime = 0;
    private long firstFrameTime = 0;
    /**
     * Makes reportPlayStats report at most once per playRtmp call, because playRtmp sets it back
     * to false.
     */
    private boolean statsReported = false;
    private long startPlayingTime = 0;
    private long errorTime = 0;
    private String roomId;

    private View rootView = null;
    private TelephonyManager telephonyManager;
    private RoomNoLiveView noLiveView;
    private LiveLoadingView loadingView = null;
    private DelayTimer delayTimer;
    /**
     * roomInfo is first taken from liveSignal in initFromRoomInfo. refreshBackground and
     * refreshRoomInfo later replace it with the room manager's current room.
     */
    public RoomInfo roomInfo;
    public ArtistInfo artistInfo;
    /**
     * Read once in onCreate. When non-null and initData is not a refresh, room entry uses its host
     * and port instead of calling enterRoom. A successful signal reconnect replaces it.
     */
    public LiveSignal liveSignal;
    /**
     * Set only by exitRoom. When true, onDestroyView detaches the player's surface and leaves the
     * player running; otherwise it stops and releases the player.
     */
    protected boolean exitRequested;
    protected boolean isLiving;
    private LandscapeRoomController landscapeRoom;
    private PortraitRoomView portraitRoom;
    private AlertDialog alertDialog;

    /**
     * initData returns at once while this is true. Each retry path (error refresh, failed entry
     * retry, login, network restore, reload) clears it first.
     */
    private boolean dataInitialized = false;

    /**
     * Armed by onUserInfoUpdated. The next onEnterRoomFailed uses it to re-run initData once
     * instead of showing the error state, and clears it afterwards.
     */
    private boolean enterRetry = false;
    private View onlineErrorView = null;

    /**
     * Holds the last orientation seen. onConfigurationChanged acts only when a new configuration
     * differs from it, and isLandscape, adjustVideoPanel and initLoadingView all read it.
     */
    private int orientation;

    private PhoneCallListener phoneCallListener;
    private long enterTime;
    private long exitTime;

    /**
     * Unlike statsReported, nothing resets this, so the first-play report is sent at most once per
     * fragment instance.
     */
    private boolean statsSent = false;
    private AlertDialog infoDialog;
    private String liveUrl;
    private int reconnectCount = 0;
    /**
     * Written from the decor view during the switch to portrait, and written back by
     * restoreSystemUi on API 19 and later. It starts at 0, which matters if restoreSystemUi runs
     * first, as it can from onDestroyView.
     */
    private int savedUiVisibility = 0;
    /**
     * Captured in onCreate before the window is forced to ADJUST_PAN, and put back as the last
     * step of onDestroyView.
     */
    private int savedSoftInputMode;
    /**
     * Limits onVideoSizeChanged to its first callback per stream. reload and changeLiveUrl clear
     * it so that a new stream is measured again.
     */
    private boolean videoSizeReported;

    /**
     * first is the orientation when the video was measured and second is width divided by height.
     * Only second is read, by getAspectRatio.
     */
    private Pair<Integer, Float> aspectInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each field observer is registered with this fragment as the third argument. Their
        // callbacks call straight back into fragment fields such as portraitRoom, roomInfo and
        // alertDialog.
        ObserverRegistry.register(ObserverType.OBSERVER_LIVEPLAY, livePlayObserver, this);
        ObserverRegistry.register(ObserverType.OBSERVER_USERINFO, userInfoObserver, this);
        ObserverRegistry.register(ObserverType.OBSERVER_APP, appObserver, this);
        ObserverRegistry.register(ObserverType.OBSERVER_SHARE, shareListener, this);
        ObserverRegistry.register(ObserverType.OBSERVER_ROOM, rankDataListener, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * setViewState turns each value into a visibility choice among the loading layout, the no-live
     * view and the online error view.
     */
    public enum ViewState {
        LOADING,    // 加载中
        ERROR,      // 错误
        NOLIVE,     // 无直播
        SUCCESS     // 成功
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRoomPage = true;
        enterTime = System.currentTimeMillis();
        // Stops any stream still playing from an earlier screen so that this room's playback
        // starts from a stopped player.
        if (LiveManager.getLivePlayMgr().isPlaying()) {
            LiveManager.getLivePlayMgr().stopPlay();
        }
        // Runs before any view exists. If it reaches playVideo, the stream comes from the room
        // manager's current room rather than from liveSignal, and no surface has been handed to
        // the player yet.
        initFromRoomInfo();
        // Read here so that initLoadingView and adjustVideoPanel, called during view creation,
        // size views for the starting orientation.
        orientation = getResources().getConfiguration().orientation;
        // Saved before it is overwritten so that onDestroyView can restore the activity's own
        // mode.
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(onCreateContentView(this.getLayoutInflater(), null, null));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Object viewHolder, List extraData) {

        Logger.info(TAG, "onCreateContentView");

        // The layout is inflated with no parent. The later casts of getLayoutParams to FrameLayout
        // and RelativeLayout params depend on the parents these views have in this layout.
        rootView = this.getLayoutInflater().inflate(R.layout.kwjx_land_artist_room_fragment, null, false);
        // Turns off gesture interception under the key "RoomInit" so that touches reach the room
        // UI.
        if (rootView != null && rootView instanceof GestureSwitchLayout) {
            ((GestureSwitchLayout) rootView).setInterceptTouchEvent("RoomInit", false);
        }
        Logger.info(TAG, "onCreateContentView 2");

        rootView.setClickable(true);

        videoView = (TextureView) rootView.findViewById(R.id.video_view);
        // The player gets its Surface only through this listener, once the texture becomes
        // available.
        videoView.setSurfaceTextureListener(surfaceListener);

        // Keeps any artistInfo set earlier when the room manager has no current artist.
        if (LiveManager.getRoomMgr().getCurrentArtist() != null) {
            this.artistInfo = LiveManager.getRoomMgr().getCurrentArtist();
        }

        // Both views are built before initLoadingView and adjustVideoPanel. setViewState,
        // onKeyDown and the observers then use them without creating them.
        landscapeRoom = new LandscapeRoomController(getActivity(), this, rootView, this);
        landscapeRoom.setQualityListener(qualityListener);

        portraitRoom = new PortraitRoomView(getActivity(), this, rootView, this);
        portraitRoom.setRoomId(roomId);

        this.onlineErrorView = rootView.findViewById(R.id.online_error_content);
        this.noLiveView = (RoomNoLiveView) rootView.findViewById(R.id.roomNoLive);

        initLoadingView();

        adjustVideoPanel();

        // The manager and listener are created only if missing. A failure to listen is reported
        // and does not abort view creation.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        try {
            if (phoneCallListener == null) {
                phoneCallListener = new PhoneCallListener(this);
            }
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            ErrorReporter.report(false, e);
        }

        ScreenHelper.init();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info(TAG, "onViewCreated");
        // Room entry runs from the timer callback instead of directly, so it starts only after
        // view creation has finished. The call is neither a refresh nor an initial play, so no
        // surface reset happens here.
        delayTimer = new DelayTimer(new DelayTimer.TimerCallback() {
            @Override
            public void onTimer(DelayTimer timer) {
                initData(false, false);
            }
        });
        delayTimer.start(650, 1);
    }

    private void initFromRoomInfo() {
        // With no liveSignal, onCreate does no early setup and initData later enters through
        // LiveManager.enterRoom.
        if (liveSignal == null) {
            return;
        }

        roomInfo = liveSignal.roomInfo;
        if (roomInfo == null) {
            return;
        }

        // landscapeRoom is still null at this point in onCreate, so only qualityIndex can change
        // here.
        updateQualityFromSignal(liveSignal);
        // A live state of "1" skips playback. Any other value, including null, tries playVideo.
        if (!"1".equals(roomInfo.getLiveState())) {
            playVideo();
        }
    }

    @Override
    public void onDestroyView() {
        // onPlayStopped and the timer stop come first so that neither acts on views released
        // below.
        if (portraitRoom != null) {
            portraitRoom.onPlayStopped();
        }
        if (delayTimer != null) {
            delayTimer.stop();
        }
        exitTime = System.currentTimeMillis();
        // Stay time is sent in whole seconds. For example, entering at 10 000 ms and leaving at 75
        // 500 ms sends 65.
        LiveManager.getRoomMgr().reportStayTime((int) ((exitTime - enterTime) / 1000), roomId);

        LayoutUtil.releaseView(rootView);
        Logger.info(TAG, "livePlay stop");

        // After a user-confirmed exit the player keeps running with no surface. Any other teardown
        // stops and releases it.
        if (exitRequested) {
            LiveManager.getLivePlayMgr().setSurfaceView((SurfaceView) null);
            VideoPlayerHelper.setState(0);
        } else {
            LiveManager.getLivePlayMgr().stopPlay();
            LiveManager.getLivePlayMgr().release();
        }
        playing = false;

        // Turns request guarding off and disconnects the chat connection that requestStream
        // opened.
        RequestGuard.setEnabled(false);
        LiveManager.getChatMgr().disconnect();

        if (videoView != null) {
            // The listener is removed and then set to null so that a late texture callback cannot
            // hand a Surface to the player after teardown.
            videoView.setSurfaceTextureListener(null);
            surfaceListener = null;
        }
        if (loadingView != null) {
            loadingView.release();
        }

        // Stops call-state updates. The fields are set to null only if unregistering succeeded.
        if (phoneCallListener != null && telephonyManager != null) {
            try {
                telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
                this.phoneCallListener = null;
                this.telephonyManager = null;
            } catch (Exception e) {
                ErrorReporter.report(false, e);
            }
        }
        // Both views were created in onCreateContentView, which must have run before this
        // teardown.
        portraitRoom.onDestroy();
        landscapeRoom.onDestroy();

        // Clears the shared gift list so that the next room starts without this room's gifts.
        GiftManager.getInstance().setGiftList((ArrayList) null);

        super.onDestroyView();

        // Leaving while in landscape forces the activity back to portrait and brings the system
        // bars back.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            restoreSystemUi();
        }

        // Restores the soft input mode saved in onCreate.
        getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is first offered to the view for the current orientation. If that view does not
        // consume it, the exit confirmation is shown and the key is still consumed. Menu is
        // swallowed, and other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLandscape()) {
                if (landscapeRoom.onKeyDown(keyCode, event)) {
                    return true;
                }
            } else {
                if (portraitRoom.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            showExitDialog();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrient = newConfig.orientation;
        Logger.debug(TAG, "onConfigurationChanged: mCurrentOrientation = " + orientation + " orientation = " + newOrient);
        // Only a real orientation change does anything. The new value is stored before the views
        // are notified so that isLandscape already reflects it.
        if (newOrient != orientation) {
            orientation = newOrient;
            landscapeRoom.onConfigurationChanged(newConfig);
            portraitRoom.onConfigurationChanged(newConfig);

            // A visible info dialog is dismissed and shown again so that it is redrawn for the new
            // orientation.
            if (infoDialog != null && infoDialog.isShowing()) {
                infoDialog.dismiss();
                infoDialog.show();
            }
            // Portrait re-enables full-screen handling, restores the bars and status bar style,
            // and sizes the video with the measured or 4:3 ratio, passing 0 for fps and rate.
            if (newOrient == Configuration.ORIENTATION_PORTRAIT) {
                this.setCanFullScreen(true);
                savedUiVisibility = MainActivity.getCurrentActivity().getWindow().getDecorView().getSystemUiVisibility();
                restoreSystemUi();
                DensityUtils.setTransparentStatusBar(MainActivity.getCurrentActivity());
                DensityUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 2);
                portraitRoom.resizeVideo(videoView, getAspectRatio(Configuration.ORIENTATION_PORTRAIT), 0, 0);
            } else if (newOrient == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape disables full-screen handling, hides the system UI and sizes the video
                // with the measured or 16:9 ratio.
                this.setCanFullScreen(false);
                hideSystemUi();
                landscapeRoom.resizeVideo(videoView, getAspectRatio(Configuration.ORIENTATION_LANDSCAPE));
            }
            // Runs after orientation is updated, so the panel takes the new orientation's size
            // rules.
            adjustVideoPanel();
        }
    }

    @Override
    public void onFragmentResume() {
        // The base resume and the status bar mode apply only in portrait. Both room views resume
        // in either orientation.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onFragmentResume();
            DensityUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 2);
        }
        portraitRoom.onResume();
        landscapeRoom.onResume();
        VideoPlayerHelper.refreshState();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        portraitRoom.onPause();
        landscapeRoom.onPause();
    }

    ///////////////////////////////////////////////////////////////////////////
    //Core
    ///////////////////////////////////////////////////////////////////////////
    private float getAspectRatio(int orientation) {
        // A measured ratio wins whatever the argument is. Without one, landscape uses 1.7777778
        // (16:9) and portrait uses 1.3333334 (4:3).
        return aspectInfo != null ? aspectInfo.second : orientation == Configuration.ORIENTATION_LANDSCAPE ? 1.7777778f : 1.3333334f;
    }

    /**
     * qualityIndex changes only when the signal's room has an HD stream, and then
     * getQualityIndex(true) decides it. Without an HD stream the index is left as it is, but the
     * landscape controller is still told HD is unavailable.
     */
    private void updateQualityFromSignal(LiveSignal liveSignal) {
        RoomInfo signalRoomInfo = liveSignal.roomInfo;
        if (signalRoomInfo != null) {
            StreamInfo hdStream = signalRoomInfo.getHdStream();
            if (hdStream != null) {
                qualityIndex = getQualityIndex(hdStream != null);
            }

            if (landscapeRoom != null) {
                landscapeRoom.setHdAvailable(hdStream != null);
            }
        }
    }

    private int getQualityIndex(boolean fhd) {
        // Gives 0 when RoomQualityHelper's name for the requested quality equals "高清", and 1 for
        // any other name.
        return "高清".equals(RoomQualityHelper.getQualityName(getContext(), fhd)) ? 0 : 1;
    }

    /**
     * Maps the label chosen in the landscape quality control to an index: "高清" gives 0 and any
     * other label gives 1.
     */
    private RoomQualityHelper.QualityListener qualityListener = new RoomQualityHelper.QualityListener() {
        @Override
        public void onQualityChanged(String quality) {
            if (quality.equals("高清")) {
                setQuality(0);
            } else {
                setQuality(1);
            }
        }
    };

    /**
     * Only the index and a reconnect request are set here. The stream actually changes when
     * onReconnectLiveSigSuccess calls playVideo, which reads qualityIndex.
     */
    private void setQuality(int q) {
        qualityIndex = q;
        LiveManager.getLivePlayMgr().reconnect();
    }

    /**
     * Returns silently on each missing input: no current room, no stream or empty URL, no user or
     * uid, playback disabled in PlayerConfig, or a stream already marked as playing. For example,
     * with index 1 and no HD stream, it plays the normal stream.
     */
    private void playVideo() {
        RoomInfo roomInfo = LiveManager.getRoomMgr().getCurrentRoom();
        if (roomInfo == null) {
            return;
        }

        StreamInfo streamInfo;
        if (1 == qualityIndex) {
            streamInfo = roomInfo.getHdStream();
            if (streamInfo == null) {
                streamInfo = roomInfo.getStream();
            }
        } else {
            streamInfo = roomInfo.getStream();
        }

        if (streamInfo == null || !StringUtils.isNotEmpty(streamInfo.getUrl())) {
            return;
        }

        UserInfo2 userInfo = LiveManager.getUserMgr().getCurrentUser();
        if (userInfo == null) {
            return;
        }
        String uid = userInfo.getUid();
        if (streamInfo == null || TextUtils.isEmpty(uid)) {
            return;
        }

        if (!PlayerConfig.playEnabled) {
            return;
        }

        if (playing) {
            return;
        }
        // The play URL is built from the chosen StreamInfo, not taken directly from getUrl.
        String streamUrl = LiveSignal.buildPlayUrl(streamInfo);
        Logger.debug(TAG, "begin call rtmpPlay");
        playRtmp(streamUrl, true);
    }

    /**
     * If the first start throws, the player is stopped, given the surface again and started once
     * more. An exception from that second try is passed on to the caller. Once a start returns,
     * playing is set and the timing fields restart from this moment, and the method returns true.
     */
    private boolean playRtmp(String url, boolean isLiving) {
        this.isLiving = isLiving;
        try {
            startRtmp(url, isLiving);
        } catch (Exception e) {
            e.printStackTrace();
            stopRtmp();
            if (videoSurface != null) {
                LiveManager.getLivePlayMgr().setVideoSurface(videoSurface, videoView);
            }
            startRtmp(url, isLiving);
        }
        playing = true;
        playStartTime = System.currentTimeMillis();
        firstFrameTime = 0;
        startPlayingTime = 0;
        errorTime = 0;
        statsReported = false;
        return true;
    }

    private void startRtmp(String url, boolean isLiving) {
        LiveManager.getLivePlayMgr().startPlay(url, isLiving);
        Logger.info(TAG, "rtmpPlay, start  isLiving:" + isLiving);
        // Unmuting comes after startPlay so that a stream started here always plays with sound.
        LiveManager.getLivePlayMgr().setMute(false);
    }

    private void stopRtmp() {
        Logger.info(TAG, "rtmpStop, stop");
        LiveManager.getLivePlayMgr().stopPlay();
        // Clearing playing lets the next playVideo start a stream.
        playing = false;
    }

    ///////////////////////////////////////////////////////////////////////////
    //Helper
    ///////////////////////////////////////////////////////////////////////////

    public void showExitDialog() {
        try {
            // Any failure while building or showing the dialog is only printed. Landscape shows it
            // through showWithMode(3) instead of show.
            final AlertDialog dialog = new AlertDialog(MainActivity.getCurrentActivity(), -1);
            dialog.setTitle("提示");
            dialog.setMessage((CharSequence) "你确定要退出直播间吗？");
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The dialog is dismissed before exitRoom closes the fragment.
                    exitRoom();
                }
            });
            dialog.setNegativeButton("取消", null);
            dialog.setCancelable(false);
            if (isLandscape()) {
                dialog.showWithMode(3);
            } else {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitRoom() {
        // The flag must be set before closeFragment, because onDestroyView reads it to decide
        // whether to keep the player alive.
        exitRequested = true;
        FragmentController.getInstance().closeFragment();
    }

    public boolean isLandscape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void initLoadingView() {
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.page_live_loading);
        FrameLayout.LayoutParams loadingLayoutParams = (FrameLayout.LayoutParams) loadingLayout.getLayoutParams();
        // In portrait the loading area gets 4:3 proportions from the screen width: for example
        // 1080 / 1.3333334 gives 810 px. In landscape only the top margin is cleared.
        if (!isLandscape()) {
            loadingLayoutParams.height = (int) (DeviceInfo.screenWidth / 1.3333334f);
        } else {
            loadingLayoutParams.topMargin = 0;
        }
        loadingLayout.setLayoutParams(loadingLayoutParams);

        loadingView = new LiveLoadingView(rootView, null, false);
        // Visible from the start, and hidden only by onStartPlaying. The artist's loading cover is
        // shown when artistInfo is known.
        loadingView.setVisible(View.VISIBLE);
        if (artistInfo != null) {
            loadingView.setCover(ArtistInfo.getLoadingCover(artistInfo));
        }
    }

    public String getRoomTitle(ArtistInfo artistInfo) {
        // Returns an image URL, not text: the background URL, else the cover URL, else the avatar
        // URL. With no artist it returns an empty string. refreshBackground uses it as the blurred
        // background image.
        if (artistInfo != null) {
            String title = artistInfo.getBackgroundUrl();
            if (TextUtils.isEmpty(title)) {
                title = artistInfo.getCoverUrl();
            }
            if (TextUtils.isEmpty(title)) {
                title = artistInfo.getAvatarUrl();
            }
            return title;
        }
        return "";
    }

    private void adjustVideoPanel() {
        FrameLayout videoPanel = (FrameLayout) rootView.findViewById(R.id.video_panel);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPanel.getLayoutParams();
        // Landscape makes the panel screenHeight wide and screenWidth tall, which swaps the two
        // DeviceInfo values.
        if (isLandscape()) {
            layoutParams.topMargin = 0;
            layoutParams.width = DeviceInfo.screenHeight;
            layoutParams.height = DeviceInfo.screenWidth;
        } else {
            // From API 19 the status bar height is added to the top margin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.topMargin = DensityUtils.getStatusBarHeight(getContext()) + getResources().getDimensionPixelSize(R.dimen.video_margin_top);
            } else {
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.video_margin_top);
            }
            int videoWidth = DeviceInfo.screenWidth;
            float aspect = getAspectRatio(orientation);
            // In portrait the panel keeps the full width, and only ratios wider than 4:3 shrink
            // its height. For a width of 1080 and a ratio of 1.7777778 the height is 607 px, while
            // a ratio of 1.0 or none measured gives 810 px.
            if (1.3333334f < aspect) {
                layoutParams.height = (int) (videoWidth / aspect);
            } else {
                layoutParams.height = (int) (videoWidth / 1.3333334f);
            }
            layoutParams.width = videoWidth;
        }
        videoPanel.setLayoutParams(layoutParams);
    }

    public void initData(boolean isRefresh, boolean isInitPlay) {

        Logger.warn(TAG, "initData():isRefresh" + isRefresh + " isInitPlay = " + isInitPlay);

        // Every caller except the first timer run clears dataInitialized before calling, so this
        // check mostly blocks repeat calls from the timer or from overlapping events.
        if (dataInitialized) {
            return;
        }

        // Both branches give the player the surface again when there is one and clear playing, so
        // that the next playVideo is not blocked. Only the first branch stops the player.
        if (isInitPlay) {
            if (LiveManager.getLivePlayMgr().isPlaying()) {
                LiveManager.getLivePlayMgr().stopPlay();
                if (videoSurface != null) {
                    LiveManager.getLivePlayMgr().setVideoSurface(videoSurface, videoView);
                }
                playing = false;
            } else {
                if (videoSurface != null) {
                    LiveManager.getLivePlayMgr().setVideoSurface(videoSurface, videoView);
                }
                playing = false;
            }
        }

        // This warning is only shown and never blocks entry.
        if (!NetworkStateUtil.isWifi() && getActivity() != null) {
            ToastUtils.show(getActivity().getResources().getString(R.string.network_not_wifi));
        }

        boolean enterSuccess;
        // A preset signal on a first load sets the current artist and connects CameraSwitchHelper
        // to the signal's host and port, and it counts as success without checking a result. A
        // refresh, or no signal, uses enterRoom, whose false result brings up the dialog below.
        if (liveSignal != null && !isRefresh) {
            LiveManager.getRoomMgr().setCurrentArtist(this.artistInfo);
            CameraSwitchHelper.connect(liveSignal.host, liveSignal.port, liveSignal);
            enterSuccess = true;
        } else {
            enterSuccess = LiveManager.getLivePlayMgr().enterRoom(artistInfo, roomId);
        }

        if (!enterSuccess) {
            alertDialog = new AlertDialog(getActivity(), -1);
            alertDialog.setTitle(R.string.videoview_error_title);
            alertDialog.setMessageRes(R.string.alert_retry_enter_room);
            // The only button closes the fragment and finishes the activity. Cancelling and
            // outside taps are turned off, so leaving is the only way out.
            alertDialog.setPositiveButton(R.string.videoview_error_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ArtistRoomFragment.this.alertDialog != null) {
                        ArtistRoomFragment.this.alertDialog.dismiss();
                    }

                    FragmentController.getInstance().closeFragment();
                    MainActivity.getCurrentActivity().finish();
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.setOutsideCancelable(false);
            alertDialog.showWithMode(3);
        }

        // The gift config is loaded only when the room manager has none cached.
        if (LiveManager.getRoomMgr().getGiftConfig() == null) {
            LiveManager.getRoomMgr().loadGiftConfig(false);
        }

        // This is set even when entry failed, so later calls do nothing until a retry path clears
        // it.
        dataInitialized = true;
    }

    /**
     * Opens the chat connection for the current room. It returns silently when there is no current
     * room or that room has no chat config.
     */
    public void requestStream() {

        RoomInfo roomInfo = LiveManager.getRoomMgr().getCurrentRoom();
        if (roomInfo == null) {
            return;
        }

        RoomConfig config = roomInfo.getChatConfig();
        if (config == null) {
            return;
        }

        LiveManager.getChatMgr().connect(null, config, roomId);
    }

    public void setRoomId(String roomSource) {
        roomId = roomSource;
    }

    /**
     * loadingLayout is used without a null check, so this may only run after initLoadingView. The
     * other views are checked for null.
     */
    public void setViewState(ViewState state) {
        switch (state) {
            case LOADING:
                loadingLayout.setVisibility(View.VISIBLE);
                if (noLiveView != null) {
                    noLiveView.setVisibility(View.GONE);
                }
                if (onlineErrorView != null) {
                    onlineErrorView.setVisibility(View.GONE);
                }

                break;
            case ERROR:
                if (portraitRoom != null) {
                    portraitRoom.hideLoading();
                }
                loadingLayout.setVisibility(View.GONE);
                if (noLiveView != null) {
                    noLiveView.setVisibility(View.GONE);
                }
                if (onlineErrorView != null) {
                    onlineErrorView.setVisibility(View.VISIBLE);
                    // The refresh listener is set again each time the error state is shown. A
                    // click clears the gate and re-runs initData as a refresh with a new initial
                    // play, so entry goes through enterRoom.
                    rootView.findViewById(R.id.online_error_refresh).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dataInitialized = false;
                            initData(true, true);
                        }
                    });
                }

                break;
            case NOLIVE:
                if (portraitRoom != null) {
                    portraitRoom.hideLoading();
                }
                loadingLayout.setVisibility(View.GONE);
                if (noLiveView != null) {
                    noLiveView.setVisibility(View.VISIBLE);
                }
                if (onlineErrorView != null) {
                    onlineErrorView.setVisibility(View.GONE);
                }
                break;
            case SUCCESS:
                if (portraitRoom != null) {
                    portraitRoom.hideLoading();
                }
                loadingLayout.setVisibility(View.GONE);
                if (noLiveView != null) {
                    noLiveView.setVisibility(View.GONE);
                }
                if (onlineErrorView != null) {
                    onlineErrorView.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void reportFirstPlay() {
        // Tells the user manager about the first play at most once per fragment. onStartPlaying
        // and onEncounteredError both call it.
        if (!statsSent) {
            LiveManager.getUserMgr().onFirstPlay();
            statsSent = true;
        }
    }

    private void reportPlayStats() {
        if (statsReported) {
            return;
        }
        // The flag is set before the checks below, so even a report that exits early counts as
        // sent for this play.
        statsReported = true;

        if (0 == playStartTime) {
            return;
        }

        long now = System.currentTimeMillis();
        // Missing timestamps become the current time, so a stage that never happened shows a
        // duration of 0. For example, playStartTime 1000 and no first frame at 4000 ms give a
        // loadingDuration of 3000.
        if (0 == firstFrameTime) {
            firstFrameTime = now;
        }
        if (0 == startPlayingTime) {
            startPlayingTime = now;
        }
        if (0 == errorTime) {
            errorTime = now;
        }

        long loadingDuration = firstFrameTime - playStartTime;
        long durationInMilliSeconds = errorTime - startPlayingTime;

        RoomInfo roomInfo = LiveManager.getRoomMgr().getCurrentRoom();
        if (null == roomInfo) {
            return;
        }
        StreamInfo streamInfo = roomInfo.getStream();
        if (null == streamInfo) {
            return;
        }

        UserInfo2 userInfo = LiveManager.getUserMgr().getCurrentUser();
        if (null == userInfo) {
            return;
        }
        // Only loadingDuration goes out, together with the uid and the normal stream's name, CDN
        // type and URL.
        ScreenHelper.reportPlay(userInfo.getUid(), streamInfo.getStreamName(), loadingDuration, streamInfo.getCdnType(), streamInfo.getUrl());
    }

    public void onRoomChanged() {
        // The live-end notice needs roomInfo and its anchor to be non-null. Playback is stopped
        // and the notice sent even when the activity is already gone; only the portrait update is
        // skipped then.
        stopRtmp();
        LiveManager.getRoomMgr().notifyLiveEnd(roomInfo.getAnchor().getId());
        if (getActivity() == null) {
            return;
        }
        errorTime = System.currentTimeMillis();
        portraitRoom.onLiveEnd();
    }

    /**
     * Clears both gates, stops the stream and gives back the surface, then runs initData with a
     * new initial play. isRefresh decides whether a preset liveSignal or enterRoom is used.
     */
    public void reload(boolean isRefresh) {
        videoSizeReported = false;
        dataInitialized = false;
        stopRtmp();
        if (videoSurface != null) {
            LiveManager.getLivePlayMgr().setVideoSurface(videoSurface, videoView);
        }
        initData(isRefresh, true);
    }

    /**
     * Adds the given view as an overlay, using the base class's overlay support.
     */
    public void attachView(View rootView) {
        addOverlayView(rootView);
    }

    public ViewGroup getContainer() {
        return getContentContainer();
    }

    public void refreshBackground() {
        // Reloads roomInfo from the room manager and sends its title and anchor to the landscape
        // controller. The blurred background loads even when there is no current room.
        this.roomInfo = LiveManager.getRoomMgr().getCurrentRoom();
        if (roomInfo != null) {
            AnchorInfo anchorInfo = roomInfo.getAnchor();
            if (landscapeRoom != null) {
                this.landscapeRoom.setRoomTitle(roomInfo.getTitle());
                if (anchorInfo != null) {
                    this.landscapeRoom.setAnchor(anchorInfo);
                }
            }
        }
        // The image comes from getRoomTitle's URL fallback chain and is loaded into iv_room_bg
        // with the blur arguments 10 and 5.
        ImageLoader.loadBlurImage((SimpleDraweeView) rootView.findViewById(R.id.iv_room_bg), getRoomTitle(artistInfo), 10, 5);
    }

    public void changeLiveUrl(String liveUrl) {
        // A non-empty URL is remembered and played at once with isLiving set to false.
        // onPlayerStopped replays it. An empty URL shows the no-live state and leaves any earlier
        // liveUrl in place.
        if (!TextUtils.isEmpty(liveUrl)) {
            this.liveUrl = liveUrl;
            LiveManager.getLivePlayMgr().stopPlay();
            if (videoSurface != null) {
                LiveManager.getLivePlayMgr().setVideoSurface(videoSurface, videoView);
            }
            videoSizeReported = false;
            playRtmp(liveUrl, false);
        } else {
            setViewState(ViewState.NOLIVE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //Observers
    ///////////////////////////////////////////////////////////////////////////

    private LivePlayObserver livePlayObserver = new LivePlayObserver() {

        @Override
        public void onEnterRoomSuccess(boolean is_artist, String err_code, String err_msg, LiveSignal _liveSignal) {

            // Runs before the closed-room check, so the HD availability and quality index follow
            // the new signal even for a closed room.
            updateQualityFromSignal(_liveSignal);

            RoomInfo room_info = GiftManager.getInstance().getRoomInfo();

            // A room that GiftManager reports as closed ends the callback here, before any
            // requests or view updates.
            if (room_info != null && room_info.isClosed()) {
                return;
            }

            if (!isLandscape()) {
                portraitRoom.onEnterRoom();
            }
            Logger.info(TAG, "onEnrySucces");
            // Resets room data and then requests the audience, gift, rank, artist and notice data.
            // artistInfo must be non-null for requestArtistInfo.
            LiveManager.getRoomDataMgr().reset();
            LiveManager.getRoomMgr().setRoomMode(1);
            LiveManager.getRoomMgr().requestAudienceList();
            LiveManager.getRoomMgr().requestGiftList();
            LiveManager.getRoomMgr().requestRankList();
            LiveManager.getRoomMgr().requestArtistInfo(artistInfo.getId());
            LiveManager.getRoomMgr().requestRoomNotice();
            // Code "0" is success: it plays unless the field roomInfo's live state is "1", then
            // opens chat. Code "3" shows a blocking dialog that closes the fragment and the
            // activity. Any other code does neither, and only the views are refreshed.
            if ("0".equals(err_code)) {
                portraitRoom.onEnterSuccess();
                if (!"1".equals(roomInfo.getLiveState())) {
                    Logger.info(TAG, "playVideo 1");
                    playVideo();
                }
                requestStream();
            } else if ("3".equals(err_code)) {
                alertDialog = new AlertDialog(getActivity(), -1);
                alertDialog.setTitle(R.string.videoview_error_title);
                alertDialog.setMessageRes(R.string.alert_kickout_room);
                alertDialog.setPositiveButton(R.string.videoview_error_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        FragmentController.getInstance().closeFragment();
                        MainActivity.getCurrentActivity().finish();
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.setOutsideCancelable(false);
                alertDialog.show();
            }
            portraitRoom.refreshViews();
        }

        @Override
        public void onEnterRoomFailed(String errCode) {

            Logger.info(TAG, "onEnryFail");

            // With enterRetry armed, one failure is retried silently as a refresh. Otherwise a
            // non-empty code is shown as a toast and the error state appears.
            if (enterRetry) {
                dataInitialized = false;
                initData(true, true);
                enterRetry = false;
            } else {
                if (!TextUtils.isEmpty(errCode)) {
                    ToastUtils.show(errCode);
                }
                setViewState(ViewState.ERROR);
            }
        }

        @Override
        public void onPreEnterRoom(boolean bSuccess, String tips) {
            Logger.info(TAG, "onPreEnrySucces");
            // The entry work is posted through ObserverCenter instead of running in this callback.
            // A failed pre-entry only shows the tips text.
            if (bSuccess) {
                ObserverCenter.post(new ObserverCenter.LiveEventListener() {
                    @Override
                    public void onEvent() {
                        if (!NetworkStateUtil.isWifi()) {
                            ToastUtils.show(getActivity().getResources().getString(R.string.network_not_wifi));
                        }
                        Logger.warn(TAG, "IRoomMgrObserver_onPreEnrySucces");
                        // Entry is attempted only when the artist is known. The gift config check
                        // below runs either way.
                        if (artistInfo != null) {
                            setViewState(ViewState.LOADING);
                            // This path does not pass through initData and its dataInitialized
                            // gate.
                            boolean enterSuccess = LiveManager.getLivePlayMgr().enterRoom(artistInfo, roomId);
                            if (!enterSuccess) {
                                alertDialog = new AlertDialog(getActivity(), -1);
                                alertDialog.setTitle(R.string.videoview_error_title);
                                alertDialog.setMessageRes(R.string.alert_retry_enter_room);
                                alertDialog.setPositiveButton(R.string.videoview_error_button, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (alertDialog != null) {
                                            alertDialog.dismiss();
                                        }
                                        FragmentController.getInstance().closeFragment();
                                        MainActivity.getCurrentActivity().finish();
                                    }
                                });
                                alertDialog.setCancelable(false);
                                alertDialog.setOutsideCancelable(false);
                                alertDialog.show();
                            }
                        }

                        if (LiveManager.getRoomMgr().getGiftConfig() == null) {
                            LiveManager.getRoomMgr().loadGiftConfig(false);
                        }
                    }
                });
            } else {
                ToastUtils.show(tips);
            }

        }

        @Override
        public void onStartPlaying() {
            Logger.info(TAG, "ILivePlay_onStartPlaying");
            // Both the start and first-frame timestamps are taken here. firstFrameTime is written
            // after the loading views are hidden, so it is slightly later than startPlayingTime.
            startPlayingTime = System.currentTimeMillis();
            setViewState(ViewState.SUCCESS);
            Logger.debug(TAG, "loading view gone");
            loadingView.setVisible(View.GONE);

            firstFrameTime = System.currentTimeMillis();
            reportFirstPlay();
        }

        @Override
        public void onPlayerStopped() {
            Logger.info(TAG, "ILivePlay_onPlayerStopped");

            if (portraitRoom != null) {
                portraitRoom.onPlayStopped();
            }
            // While liveUrl is set, every stop restarts that URL at once. Streams started through
            // playVideo are not restarted here.
            if (!TextUtils.isEmpty(liveUrl)) {
                LiveManager.getLivePlayMgr().stopPlay();
                if (videoSurface != null) {
                    LiveManager.getLivePlayMgr().setVideoSurface(videoSurface, videoView);
                }
                playRtmp(liveUrl, false);
            }
        }

        @Override
        public void onEncounteredError() {

            Logger.info(TAG, "ILivePlay_onEncounteredError");

            if (portraitRoom != null) {
                portraitRoom.onPlayStopped();
            }

            // An error stamps both timestamps and still counts as the first play for reporting.
            firstFrameTime = System.currentTimeMillis();
            errorTime = System.currentTimeMillis();
            reportFirstPlay();

            // With no activity the dialog is skipped, but the stats work above has already run.
            if (getActivity() == null) {
                return;
            }

            int err_msg = R.string.videoview_error_text_unknown;
            alertDialog = new AlertDialog(getActivity(), -1);
            alertDialog.setTitle(R.string.videoview_error_title);
            alertDialog.setMessageRes(err_msg);
            alertDialog.setPositiveButton(R.string.videoview_error_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                    FragmentController.getInstance().closeFragment();
                    MainActivity.getCurrentActivity().finish();
                }
            });
            // Unlike the other error dialogs this one can be cancelled, which closes it without
            // leaving. The button closes the fragment and finishes the activity.
            alertDialog.setCancelable(true);
            alertDialog.setOutsideCancelable(false);
            alertDialog.show();
        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight, int videoFps, int videoRate) {
            // Only the first callback per stream is used. For example, 1280 x 720 gives a ratio of
            // 1.7777778. A height of 0 gives an infinite ratio rather than an exception, because
            // the division is in float.
            if (videoSizeReported) {
                return;
            }
            Logger.info(TAG, "onVideoSizeChanged: width:" + videoWidth + " height:" + videoHeight);
            videoSizeReported = true;
            float aspect = (float) videoWidth / (float) videoHeight;
            // Storing the ratio makes getAspectRatio use it for later rotations and panel layouts.
            aspectInfo = new Pair<>(orientation, aspect);
            if (isLandscape()) {
                landscapeRoom.resizeVideo(videoView, aspect);
            } else {
                portraitRoom.resizeVideo(videoView, aspect, videoFps, videoRate);
            }
        }

        @Override
        public void onReconnectLiveSigSuccess(LiveSignal liveSignal) {
            // Any success resets the failure budget to 0. A null signal keeps the previous one.
            reconnectCount = 0;
            Logger.info(TAG, "ILivePlay_onReconnectLiveSigSuccess");
            if (null != liveSignal) {
                ArtistRoomFragment.this.liveSignal = liveSignal;
            }

            // Clearing playing before playVideo is required, since otherwise playVideo would
            // return without starting the new stream.
            LiveManager.getLivePlayMgr().stopPlay();
            playing = false;
            if (videoSurface != null) {
                LiveManager.getLivePlayMgr().setVideoSurface(videoSurface, videoView);
            }
            playVideo();
        }

        @Override
        public void onReconnectLiveSigFailed(String errMsg) {
            Logger.info(TAG, "ILivePlay_onReconnectLiveSigFailed");
            try {
                if (!TextUtils.isEmpty(errMsg)) {
                    // The message is decoded as UTF-8 before it is shown. A decoding exception is
                    // only printed, and the retry logic below still runs.
                    ToastUtils.show(StringUtils.decode(errMsg, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Logger.warn(TAG, "call ILiveRecord_onReconnectLiveSigFailed, err:" + errMsg);
            if (reconnectCount < MAX_RECONNECT) {
                ++reconnectCount;
                LiveManager.getLivePlayMgr().reconnect();
            } else {
                stopRtmp();
            }
        }

    };

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int i, int i1) {
            Logger.info(TAG, "onSurfaceTextureAvailable");
            // A new Surface is created for each available texture and handed to the player
            // straight away.
            videoSurface = new Surface(surface);
            LiveManager.getLivePlayMgr().setVideoSurface(videoSurface, videoView);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Logger.info(TAG, "surfaceDestroyed");
            videoSurface = null;
            // Returning false tells TextureView not to release the SurfaceTexture itself. The
            // field is set to null so that restart paths stop passing a surface to the player.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void onLoginFinish(boolean isLogin, UserInfo2 userInfo) {
            Logger.warn(TAG, "IUserInfoObserver_onLoginFinish()");
            LayoutUtil.hideSoftInput((Context) getActivity());
            // Entry is re-run only when login succeeded and the given user's id matches the
            // current user's. The gate is cleared before posting, so the posted initData goes
            // ahead as a refresh without an initial-play reset.
            if (isLogin && userInfo.getId() == LiveManager.getUserMgr().getCurrentUser().getId()) {
                dataInitialized = false;
                ObserverCenter.post(new ObserverCenter.LiveEventListener() {
                    @Override
                    public void onEvent() {
                        initData(true, false);
                    }
                });
            }
        }

        @Override
        public void onUserInfoUpdated(boolean isLogin, UserInfo2 userInfo, String tip) {
            // Any user info update arms a single silent retry for the next failed room entry.
            enterRetry = true;
        }

    };

    private AppObserver appObserver = new AppObserver() {
        @Override
        public void onNetworkChanged(boolean isNetWork, boolean isWiFi) {
            if (!isNetWork) {
                // Losing the network cancels any dialog in alertDialog before replacing it, so
                // only one is tracked. The new dialog's button only sets the field to null.
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
                alertDialog = new AlertDialog(getActivity(), -1);
                alertDialog.setTitle(R.string.videoview_error_title);
                alertDialog.setMessageRes(R.string.room_network_error);
                alertDialog.setPositiveButton(R.string.videoview_error_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog = null;
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.setOutsideCancelable(false);
                alertDialog.show();
                if (portraitRoom != null) {
                    portraitRoom.onPlayStopped();
                }
            } else if (isNetWork) {
                // Any report with a network present clears the gate and re-enters as a refresh
                // with a new initial play, whether or not it is Wi-Fi.
                dataInitialized = false;
                initData(true, true);
            }
        }
    };

    private ShareListener shareListener = new ShareObserver() {
        @Override
        public void onShareSuccess(int platform) {
            Logger.info(TAG, "分享成功");

            // The report combines the user manager's room and artist ids with roomInfo's room id,
            // the user's nickname and the current room's live id. roomInfo, the current user and
            // the current room must all be non-null.
            UserInfo2 userInfo = LiveManager.getUserMgr().getCurrentUser();

            Logger.info(TAG, "分享成功");
            ToastUtils.showLong(R.string.share_success);

            String roomId = LiveManager.getUserMgr().getRoomId();
            String artistId = LiveManager.getUserMgr().getArtistId();

            LiveManager.getRoomMgr().reportShare(roomId, artistId, roomInfo.getRoomId(), userInfo.getNickname(), LiveManager.getRoomMgr().getCurrentRoom().getLiveId());
        }

        @Override
        public void onShareFailed(int platform) {
            Logger.info(TAG, "分享失败");
            ToastUtils.show(R.string.share_failed);
        }

        @Override
        public void onShareCancel() {
            Logger.info(TAG, "取消分享");
            ToastUtils.show(R.string.share_cancel);
        }
    };

    RankDataListener rankDataListener = new RankDataListener() {
        @Override
        public void onRoomDetailLoaded(boolean isSuccess, RoomDetail roomDetail) {
            super.onRoomDetailLoaded(isSuccess, roomDetail);
            // A successful detail with a non-zero status shows the room info dialog when the
            // room's coins are at most the threshold. For example, 500 coins and a threshold of
            // "1000" show it. The threshold must be a decimal long string, since Long.parseLong
            // throws on anything else.
            if (isSuccess && roomDetail.status != 0) {
                long ticket = roomInfo.getCoins();
                String maxTicket = roomDetail.threshold;
                if (maxTicket != null && ticket <= Long.parseLong(maxTicket)) {
                    infoDialog = RoomUtils.showRoomInfoDialog();
                }
            }
        }

        @Override
        public void onRoomInfoUpdated(boolean success, LiveSignal signal) {
            // Only reloads the roomInfo and artistInfo fields and does not redraw any view.
            refreshRoomInfo();
        }


    };

    protected void hideSystemUi() {
        View decorView = MainActivity.getCurrentActivity().getWindow().getDecorView();
        // API 12 to 18 gets the single flag value 8. API 19 and later gets immersive sticky full
        // screen with hidden navigation. Below 12 no decor flags are set, but the window flags
        // below are set on every version.
        if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19)) {
            //  老版本
            int uiOptions = 8;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //  4.4  版本以上
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        MainActivity.getCurrentActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void restoreSystemUi() {
        View decorView = MainActivity.getCurrentActivity().getWindow().getDecorView();
        // API 12 to 18 makes the bars visible again, and API 19 and later writes back
        // savedUiVisibility.
        if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19)) {
            //  老版本
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //  4.4  版本以上
            decorView.setSystemUiVisibility(savedUiVisibility);
        }
        // Both flag bits are cleared on a copy of the attributes, and the copy is written back to
        // the window before FLAG_LAYOUT_NO_LIMITS is cleared.
        WindowManager.LayoutParams attrs = MainActivity.getCurrentActivity().getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        attrs.flags &= (~0x40000000); // WindowManager.LayoutParams.FLAG_NEEDS_MENU_KEY, hidden from the SDK
        MainActivity.getCurrentActivity().getWindow().setAttributes(attrs);
        MainActivity.getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Static with a weak reference, so a listener held by the telephony service does not keep the
     * fragment alive. Once the fragment is gone, call events are ignored.
     */
    private static class PhoneCallListener extends PhoneStateListener {

        private final WeakReference<ArtistRoomFragment> fragmentRef;

        public PhoneCallListener(ArtistRoomFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            ArtistRoomFragment fragment = fragmentRef.get();
            if (null == fragment) {
                return;
            }
            super.onCallStateChanged(state, incomingNumber);
            // Ringing and an active call both pause playback, and returning to idle resumes it.
            // Other states are ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲
                    LiveManager.getLivePlayMgr().resumePlay();
                    break;
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    LiveManager.getLivePlayMgr().pausePlay();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://摘机
                    LiveManager.getLivePlayMgr().pausePlay();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reloads both fields from the room manager, which overwrites artistInfo with null when there
     * is no current artist.
     */
    private void refreshRoomInfo() {
        this.roomInfo = LiveManager.getRoomMgr().getCurrentRoom();
        this.artistInfo = LiveManager.getRoomMgr().getCurrentArtist();
    }
}
