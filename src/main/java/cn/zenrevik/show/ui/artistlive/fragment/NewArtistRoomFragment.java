/*
 * Runs a live-room screen. It enters a room through LiveManager, picks a stream, plays it onto a
 * TextureView surface, and switches the page between loading, error, no-live and playing overlays.
 * Five observers registered in onAttach receive the enter, playback, login, network, share and
 * room-config callbacks, and they all drive the same fields (surface, rtmpPlaying,
 * dataInitialized, videoSizeReported, dialog). ArtistPlayerController handles portrait and
 * PortraitController handles landscape, and each caller picks one by the current orientation.
 * onCreate and onCreateContentView build the controllers and views, onViewCreated schedules the
 * first initData, and onDestroyView stops playback, leaves the room and restores the window.
 */
package cn.zenrevik.show.ui.artistlive.fragment;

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
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.bean.CameraDataSource;
import cn.zenrevik.show.base.bean.CameraItem;
import cn.zenrevik.show.base.bean.RoomConfig;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.StreamInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.utils.DelayTimer;
import cn.zenrevik.show.base.utils.DensityUtils;
import cn.zenrevik.show.base.utils.DeviceInfo;
import cn.zenrevik.show.base.utils.ErrorReporter;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.PlayerConfig;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverRegistry;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.observer.RoomInputEvent;
import cn.zenrevik.show.core.observers.ShareListener;
import cn.zenrevik.show.core.observers.ext.AppObserver;
import cn.zenrevik.show.core.observers.ext.LivePlayObserver;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.show.core.observer.adapter.UserInfoObserver;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.live.CameraSwitchHelper;
import cn.zenrevik.show.mod.live.LiveSignal;
import cn.zenrevik.show.mod.room.GiftManager;
import cn.zenrevik.show.mod.room.RequestGuard;
import cn.zenrevik.show.ui.artistlive.controller.ArtistPlayerController;
import cn.zenrevik.show.ui.artistlive.controller.ArtistRoomController;
import cn.zenrevik.show.ui.artistlive.controller.ArtistRoomPanel;
import cn.zenrevik.show.ui.artistlive.controller.DragViewController;
import cn.zenrevik.show.ui.artistlive.controller.LiveGuideView;
import cn.zenrevik.show.ui.artistlive.controller.PortraitController;
import cn.zenrevik.show.ui.artistlive.controller.RoomEventHolder;
import cn.zenrevik.show.ui.common.AlertDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.show.ui.livebase.LiveLoadingView;
import cn.zenrevik.show.ui.liveplay.LiveGuideListener;
import cn.zenrevik.show.ui.room.control.GuardianControl;
import cn.zenrevik.show.ui.room.control.HeaderControl;
import cn.zenrevik.show.ui.room.control.RoomControlBar;
import cn.zenrevik.show.ui.room.control.RoomControlPanel;
import cn.zenrevik.show.ui.room.widget.RoomNoLiveView;
import cn.zenrevik.show.ui.utils.LayoutUtil;
import cn.zenrevik.show.ui.view.GestureSwitchLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewArtistRoomFragment extends BaseFragment {

    private static final String TAG = "NewArtistRoomFragment";
    /**
     * Limits automatic reconnects after onReconnectLiveSigFailed. reconnectCount goes 0→1→2→3 on
     * three failures in a row, and the fourth failure finds 3, which is not below 3, so it stops
     * playback. A successful reconnect resets the count to 0.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Wraps the TextureView's SurfaceTexture while one exists and is null otherwise. Every restart
     * path in this class hands it back to the play manager after stop() and before playing again.
     */
    private Surface surface;
    private TextureView videoView;
    private GuardianControl guardianControl;
    private RoomControlPanel roomControlPanel;
    private RoomControlBar roomControlBar;

    /**
     * Built lazily on the first room config whose camera source fails isSupported(2), then reused
     * and re-shown on later configs.
     */
    private AlertDialog watchDialog;
    private DragViewController dragViewController;
    /**
     * Lets onVideoSizeChanged act only on the first size report of a playback. Every path that
     * starts a new stream clears it, so that stream's size is applied again.
     */
    private boolean videoSizeReported;
    private RelativeLayout startPlayLayout;
    /**
     * Registered with the telephony service in onCreateContentView and unregistered in
     * onDestroyView.
     */
    private PhoneCallListener phoneStateListener;
    private TelephonyManager telephonyManager;
    /**
     * If set before onCreate, initFromLiveSignal plays from its roomInfo, and the first
     * non-relogin initData hands it to CameraSwitchHelper instead of calling enterRoom.
     */
    public LiveSignal liveSignal;
    public RoomInfo roomInfo;
    /**
     * Seeded from the resources in onCreate and changed only when onConfigurationChanged sees a
     * new value. isLandscape and each portrait-or-landscape choice read it.
     */
    private int orientation;
    /**
     * Holds DeviceInfo.screenWidth as captured in onCreate. A same-orientation config change in
     * landscape compares the refreshed width against it to decide whether to resize the video.
     */
    private int screenHeight;
    private RoomEventHolder roomEventHolder;
    private ArtistRoomController artistRoomController;
    /**
     * The window's soft-input mode before onCreate switched it to adjust-pan; onDestroyView puts
     * it back.
     */
    private int softInputMode;
    private PortraitController portraitController;
    private ArtistPlayerController playerController;
    /**
     * Shared by the enter-failure, kick-out, playback-error and network paths. Each assignment
     * replaces the earlier reference, and only the network handler cancels the old dialog first.
     */
    private AlertDialog dialog;
    private LiveGuideView liveGuideView;
    /**
     * Chooses which overlay setPageState shows: the loading layout, the error content, the no-live
     * view, or none of them for SUCCESS.
     */
    public enum PageState {
        LOADING,
        ERROR,
        NOLIVE,
        SUCCESS
    }
    /**
     * Non-empty only while non-live media is playing. onGetMediaUrl stores it, a live start in
     * doRtmpPlay clears it, and onPlayerStopped restarts playback only when it is non-empty.
     */
    private String mediaUrl;
    private int liveMode = 0;
    /**
     * Set by playRtmp and cleared by stop, reconnect and reset paths. playVideo returns early
     * while it is set, so one live stream is not started twice.
     */
    private boolean rtmpPlaying = false;
    private RelativeLayout loadingLayout;
    /**
     * The timing fields below are stamped by playRtmp, onStartPlaying and onEncounteredError, and
     * playRtmp zeroes them for each new start.
     */
    private long rtmpStartTime = 0;
    private long lastPlayTime = 0;
    private boolean hasPlayed = false;
    /**
     * First frame ratio of the current playback, together with the orientation at that moment.
     * Once set, getAspectRatio returns the ratio for either orientation.
     */
    private Pair<Integer,Float> videoAspect;
    private RoomNoLiveView noLiveView;
    private long startPlayingTime = 0;
    private long encounterErrorTime = 0;
    private long enterTime;
    private long destroyTime;
    private View rootView = null;
    private LiveLoadingView loadingView = null;
    /**
     * Makes initData run once. Each caller that wants a fresh enter (relogin, network back, error
     * refresh, replay, enter retry) clears it first.
     */
    private boolean dataInitialized = false;
    /**
     * Set when auto-login finishes. The next onEnterFail retries the enter once instead of showing
     * the error page.
     */
    private boolean enterRetryPending = false;
    private View errorContent = null;
    private boolean statisticsStarted = false;
    /**
     * Count of consecutive reconnect-failure callbacks, compared against MAX_RETRY_COUNT.
     */
    private int reconnectCount = 0;
    /**
     * Set by showNoLive and cleared when refreshRoomInfo sees live status "1". The NOLIVE page
     * opens the guardian panel and the guide only while it is set.
     */
    private boolean noLiveShown = false;
    protected boolean isLiving;
    private boolean guardianVisible = false;
    public ArtistInfo artistInfo;
    private DelayTimer delayTimer;
    private String roomId;

    // surface变化监听
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        // Each new texture gets a fresh Surface, which is kept for later restarts and passed
        // straight to the play manager together with the view.
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.info(TAG, "onSurfaceTextureAvailable");
            NewArtistRoomFragment.this.surface = new Surface(surface);
            LiveManager.getPlayMgr().setSurface(NewArtistRoomFragment.this.surface, videoView);
        }

        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        // Only drops the stored Surface. Returning false means, by the TextureView contract, that
        // the SurfaceTexture is not released by the view on return.
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Logger.info(TAG, "surfaceDestroyed");
            NewArtistRoomFragment.this.surface = null;
            return false;
        }

        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Room-config callback. It forwards the camera source to both controllers, rebuilds the
     * control panel when the source carries an activity URL, and blocks viewing with a
     * non-cancelable dialog when isSupported(2) is false.
     */
    private RankDataListener rankDataListener = new RankDataListener() {

        @Override
        public void onGetArtistRoomConfig() {
            Logger.debug(TAG, "IRoomMgrObserver_getArtistRoomConfig --> " );
            // Read once here. Each step below tolerates a null source: the controllers receive
            // null as is, and both conditions check it.
            CameraDataSource cameraDataSource = LiveManager.getRoomMgr().getCameraDataSource();
            if (portraitController != null) {
                portraitController.setCameraDataSource(cameraDataSource);
            }
            if (playerController != null) {
                playerController.setCameraDataSource(cameraDataSource);
            }
            if (cameraDataSource != null && StringUtils.isNotEmpty(cameraDataSource.getActivityUrl())) {
                // initRoomControls releases any earlier panel first, so repeated configs do not
                // stack panels.
                initRoomControls();
            }
            // Pauses only if something is playing. onStartPlaying repeats the same check, so a
            // stream that starts after this config arrives is paused too.
            if (cameraDataSource != null && !cameraDataSource.isSupported(2)) {
                if (LiveManager.getPlayMgr().isPlaying()) {
                    LiveManager.getPlayMgr().pause();
                }
                if (watchDialog == null) {
                    watchDialog = new AlertDialog(MainActivity.getCurrentActivity(), -1);
                    watchDialog.setTitle(R.string.videoview_error_title);
                    watchDialog.setMessageRes(R.string.alert_kuwo_watch);
                    // The only button navigates back; the dialog cannot be cancelled, either
                    // directly or by touching outside it.
                    watchDialog.setPositiveButton(R.string.videoview_error_button, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentController.getInstance().back();
                        }
                    });
                    watchDialog.setCancelable(false);
                    watchDialog.setOutsideCancelable(false);
                }
                watchDialog.show();
            }
        }
    };

    private LivePlayObserver livePlayObserver = new LivePlayObserver() {

        // Clears both guards so playVideo can start the stream again and the next frame size is
        // applied.
        @Override
        public void onLiveStatusChanged() {
            videoSizeReported = false;
            rtmpPlaying = false;
            playVideo();
        }

        @Override
        public void onEnterSuccess(boolean enrySucces, String showType, String mediaUrl,
                LiveSignal liveSignal) {
            // A blocked room stops the callback here, before any list requests or controller
            // updates.
            RoomInfo currentRoom = GiftManager.getInstance().getCurrentRoomInfo();
            if (currentRoom != null && currentRoom.isBlocked()) {
                return;
            }
            // Only the portrait controller is prepared, because in landscape the portrait
            // controller owns the view.
            if (!isLandscape()) {
                playerController.prepareEnter();
            }
            Logger.info(TAG, "onEnrySucces");
            // Clears message state, then requests the audience, fan, menu and room-config data.
            // The room-config reply arrives later through rankDataListener.
            LiveManager.getMessageMgr().reset();
            LiveManager.getRoomMgr().setEnterType(2);
            LiveManager.getRoomMgr().requestAudienceList();
            LiveManager.getRoomMgr().requestFansList();
            LiveManager.getRoomMgr().requestRoomMenu();
            LiveManager.getRoomMgr().requestArtistRoomConfig();
            // showType "0" plays unless live status is "1", then requests live config. "1" and "2"
            // need nothing more. "3" shows a kick-out dialog that closes this fragment. Any other
            // value skips straight to onEnterFinished.
            if ("0".equals(showType)) {
                playerController.showLiveState();
                if (!"1".equals(roomInfo.getLiveStatus())) {
                    Logger.info(TAG, "playVideo 1");
                    playVideo();
                }
                requestLiveConfig();
            } else if ("1".equals(showType) || "2".equals(showType)) {
                // normal

            } else if ("3".equals(showType)) {
                dialog = new AlertDialog(getActivity(), -1);
                dialog.setTitle(R.string.videoview_error_title);
                dialog.setMessageRes(R.string.alert_kickout_room);
                dialog.setPositiveButton(R.string.videoview_error_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentController.getInstance().closeFragment(NewArtistRoomFragment.class.getName());
                    }
                });
                dialog.setCancelable(false);
                dialog.setOutsideCancelable(false);
                dialog.show();
            }
            // Runs for every showType that reaches this point, including the kick-out case.
            playerController.onEnterFinished();
        }

        @Override
        public void onEnterFail(String errMsg) {
            Logger.info(TAG, "onEnryFail");
            if (enterRetryPending) {
                dataInitialized = false;
                initData(true, true);
                enterRetryPending = false;
            } else {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.show(errMsg);
                }
                setPageState(PageState.ERROR);
            }
        }

        @Override
        public void onPreEnterSuccess(boolean isOk, String errMsg) {
            Logger.info(TAG, "onPreEnrySucces");
            if (isOk) {
                ObserverCenter.runOnMainThread(new ObserverCenter.LiveEventListener() {

                    @Override
                    public void call() {
                        Logger.warn(TAG,"IRoomMgrObserver_onPreEnrySucces");
                        if (artistInfo != null) {
                            setPageState(PageState.LOADING);
                            // 预进入
                            if (!LiveManager.getPlayMgr().enterRoom(artistInfo, roomId)) {
                                dialog = new AlertDialog(getActivity(), -1);
                                dialog.setTitle(R.string.videoview_error_title);
                                dialog.setMessageRes(R.string.alert_retry_enter_room);
                                dialog.setPositiveButton(R.string.videoview_error_button, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FragmentController.getInstance().closeFragment(NewArtistRoomFragment.class.getName());
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.setOutsideCancelable(false);
                                dialog.show();
                            }
                        }
                        if (LiveManager.getRoomMgr().getSession() == null) {
                            LiveManager.getRoomMgr().connect(false);
                        }
                    }
                });
            } else {
                // A failed pre-enter only shows the message; the page state stays as it is.
                ToastUtils.show(errMsg);

            }

        }

        @Override
        public void onStartPlaying() {
            Logger.info(TAG, "ILivePlay_onStartPlaying");
            startPlayingTime = System.currentTimeMillis();
            setPageState(PageState.SUCCESS);
            Logger.debug(TAG, "loading view gone");
            loadingView.setLoadingState(8);
            //点击屏幕 显示的开始播放按钮隐藏
            if (startPlayLayout != null) {
                startPlayLayout.setVisibility(View.GONE);
            }
            resetPlayerView();
            lastPlayTime = System.currentTimeMillis();
            reportStatistics();
            CameraDataSource cameraDataSource = LiveManager.getRoomMgr().getCameraDataSource();
            // Repeats the room-config check for the case where playback started after that config
            // arrived.
            if(cameraDataSource!=null&&!cameraDataSource.isSupported(2)){
                if(LiveManager.getPlayMgr().isPlaying()){
                    LiveManager.getPlayMgr().pause();
                }
            }
        }

        @Override
        public void onPlayerStopped() {
            Logger.info(TAG, "ILivePlay_onPlayerStopped");
            if(!TextUtils.isEmpty(mediaUrl)){
                LiveManager.getPlayMgr().stop();
                // The surface is re-set after stop and before play, the same order every restart
                // path in this class keeps.
                if (surface != null) {
                    LiveManager.getPlayMgr().setSurface(surface, videoView);
                }
                playRtmp(mediaUrl, false);
            }

        }

        @Override
        public void onEncounteredError() {
            Logger.info(TAG, "ILivePlay_onEncounteredError");

            lastPlayTime = System.currentTimeMillis();

            encounterErrorTime = System.currentTimeMillis();

            reportStatistics();

            if (getActivity() != null) {
                // Always the unknown-error text, since the callback carries no error detail.
                int errTxtId = R.string.videoview_error_text_unknown;

                dialog = new AlertDialog(getActivity(), -1);
                dialog.setTitle(R.string.videoview_error_title);
                dialog.setMessageRes(errTxtId);

                dialog.setPositiveButton(R.string.videoview_error_button, new View .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        FragmentController.getInstance().closeFragment(NewArtistRoomFragment.class.getName());
                    }
                });
                dialog.setCancelable(true);
                dialog.setOutsideCancelable(false);
                dialog.show();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int videoWidth,
                int videoHeight) {
            if (videoSizeReported) {
                return;
            }
            Logger.info(TAG, "onVideoSizeChanged: width:" + width + " height:" + height);
            videoSizeReported = true;
            float sizeRatio = (float)width/height;
            videoAspect = new Pair<Integer, Float>(orientation, sizeRatio);
            if (isLandscape()) {
                portraitController.adjustVideoSize(videoView, sizeRatio);
            } else {
                playerController.adjustVideoSize(videoView, sizeRatio, videoWidth, videoHeight);
            }
        }

        @Override
        public void onReconnectLiveSigSuccess(LiveSignal liveSignal) {
            reconnectCount = 0;
            Logger.info(TAG, "ILivePlay_onReconnectLiveSigSuccess");
            if (liveSignal != null) {
                NewArtistRoomFragment.this.liveSignal = liveSignal;
            }
            LiveManager.getPlayMgr().stop();

            rtmpPlaying = false;
            if (surface != null) {
                LiveManager.getPlayMgr().setSurface(surface, videoView);
            }
            playVideo();
        }

        @Override
        public void onReconnectLiveSigFailed(String errMsg) {
            Logger.info(TAG, "ILivePlay_onReconnectLiveSigFailed");

            // The message goes through StringUtils.decode as UTF-8 before being shown. An encoding
            // exception only prints, and the retry logic below still runs.
            try {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.show(StringUtils.decode(errMsg, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Logger.warn(TAG, "call ILiveRecord_onReconnectLiveSigFailed, err:" + errMsg);

            if (reconnectCount < MAX_RETRY_COUNT) {
                reconnectCount++;
                // 重连
                LiveManager.getPlayMgr().reconnect();
            } else {
                // 立刻停止
                rtmpStop();
            }
        }
    };

    private UserInfoObserver userInfoObserver = new UserInfoObserver() {

        @Override
        public void onLoginFinish(boolean loginSuccess, UserInfo2 result) {
            Logger.warn(TAG, "IUserInfoObserver_onLoginFinish()");
            LayoutUtil.hideSoftInput((Context) getActivity());
            if (loginSuccess && artistRoomController != null) {
                artistRoomController.refresh();
            }
            if (loginSuccess && result.getId() == LiveManager.getUserMgr().getUserInfo().getId()) {
                // 登陆后重新初始化
                dataInitialized = false;
                ObserverCenter.runOnMainThread(new ObserverCenter.LiveEventListener() {
                    @Override
                    public void call() {
                        initData(true, false);
                    }
                });
            }
        }

        @Override
        public void onAutoLoginFinish(boolean isLogin, UserInfo2 uname, String passwd) {
            enterRetryPending = true;
        }
    };

    private AppObserver appObserver = new AppObserver() {

        // Losing the network cancels any shared dialog and shows a network-error dialog whose
        // button only clears the reference. Regaining it re-enters as a relogin with a player
        // reset.
        public void onNetworkStateChanged(boolean hasNetwork, boolean wifiOn) {
            if (!hasNetwork) {
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = new AlertDialog(getActivity(), -1);
                dialog.setTitle(R.string.videoview_error_title);
                dialog.setMessageRes(R.string.room_network_error);
                dialog.setPositiveButton(R.string.videoview_error_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog = null;
                    }
                });
                dialog.setCancelable(false);
                dialog.setOutsideCancelable(false);
                dialog.show();
            } else if (hasNetwork) {
                dataInitialized = false;
                initData(true, true);
            }
        }
    };

    private ShareListener shareListener = new ShareObserver() {

        @Override
        public void onShareSuccess(int type) {
            Logger.info(TAG, "分享成功");
            UserInfo2 user = LiveManager.getUserMgr().getUserInfo();
            Logger.info(TAG, "分享成功");
            ToastUtils.showSuccess(R.string.share_success);
            String shareType = LiveManager.getUserMgr().getShareType();
            String shareMedia = LiveManager.getUserMgr().getShareMedia();
            LiveManager.getRoomMgr().reportShare(shareType, shareMedia, roomInfo.getRoomId(), user.getUserName(), LiveManager.getRoomMgr().getRoomInfo().getOwnerId());
        }

        @Override
        public void onShareFailed(int type) {
            Logger.info(TAG, "分享失败");
            ToastUtils.show(R.string.share_failed);
        }

        @Override
        public void onShareCancel() {
            Logger.info(TAG, "取消分享");
            ToastUtils.show(R.string.share_cancel);
        }
    };

    /**
     * Static, holding the fragment weakly, so the telephony service does not keep the fragment
     * alive. Once the fragment is collected, it ignores call-state changes.
     */
    private static class PhoneCallListener extends PhoneStateListener {

        private final WeakReference<NewArtistRoomFragment> fragment;

        public PhoneCallListener(NewArtistRoomFragment roomFragment) {
            fragment = new WeakReference<>(roomFragment);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (fragment.get() == null) {
                return;
            }
            super.onCallStateChanged(state, incomingNumber);
            // Ringing or off-hook pauses the shared player, and idle resumes it. Other states are
            // ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 无任何状态
                    LiveManager.getPlayMgr().resume();

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 接起电话
                case TelephonyManager.CALL_STATE_RINGING: // 来电话
                    LiveManager.getPlayMgr().pause();
                    break;
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverRegistry.register(ObserverType.OBSERVER_LIVEPLAY, livePlayObserver, this);
        ObserverRegistry.register(ObserverType.OBSERVER_USERINFO, userInfoObserver, this);
        ObserverRegistry.register(ObserverType.OBSERVER_APP, appObserver, this);
        ObserverRegistry.register(ObserverType.OBSERVER_SHARE, shareListener, this);
        ObserverRegistry.register(ObserverType.OBSERVER_ROOM, rankDataListener,this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (artistRoomController != null) {
            artistRoomController.detach();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterTime = System.currentTimeMillis();
        if (LiveManager.getPlayMgr().isPlaying()) {
            LiveManager.getPlayMgr().stop();
        }
        initFromLiveSignal();
        configChangeHandled = true;

        orientation = getResources().getConfiguration().orientation;
        // Later compared against DeviceInfo.screenWidth after DeviceInfo.updateScreenSize
        // refreshes it.
        screenHeight = DeviceInfo.screenWidth;

        Window window = getActivity().getWindow();
        softInputMode = window.getAttributes().softInputMode;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(onCreateContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Object options, List list) {
        Logger.info(TAG, "onCreateContentView");
        rootView = getLayoutInflater().inflate(R.layout.kwjx_new_artist_room_fragment, null, false);

        // Turns off touch interception on the gesture layout under this fragment's tag, so touches
        // reach the room views.
        if (rootView != null && rootView instanceof GestureSwitchLayout) {
            ((GestureSwitchLayout)rootView).setInterceptTouchEvent(TAG,false);
        }
        Logger.info(TAG, "onCreateContentView 2");
        rootView.setClickable(true);
        videoView = (TextureView) rootView.findViewById(R.id.video_view);
        videoView.setSurfaceTextureListener(surfaceListener);
        // Keeps any artistInfo already assigned when the room manager has none.
        if (LiveManager.getRoomMgr().getArtistInfo() != null) {
            artistInfo = LiveManager.getRoomMgr().getArtistInfo();
        }

        initRoomControlBar();

        playerController = new ArtistPlayerController(getActivity(), this, rootView, this,roomControlBar);
        playerController.setRoomId(roomId);
        playerController.setConfiguration(getResources().getConfiguration());

        portraitController = new PortraitController(getActivity(), this, rootView,this,roomControlBar);
        portraitController.setConfiguration(getResources().getConfiguration());
        portraitController.setChatController(playerController.getChatController());
        portraitController.setGiftController(playerController.getGiftController());

        errorContent = rootView.findViewById(R.id.online_error_content);
        noLiveView = (RoomNoLiveView) rootView.findViewById(R.id.roomNoLive);

        dragViewController = new DragViewController(this, rootView.findViewById(R.id.rl_dragview));

        initLoadingView();
        adjustVideoMargin();

        // 监听电话状态
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Any exception from registering is reported without rethrowing, so the room still opens
        // without call handling.
        try {
            if (phoneStateListener == null) {
                phoneStateListener = new PhoneCallListener(this);
            }
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            ErrorReporter.report(false, e);
        }

        startPlayLayout = (RelativeLayout) rootView.findViewById(R.id.rl_start_play);
        ImageView startPlay = (ImageView) rootView.findViewById(R.id.iv_start_play);
        startPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放动作
                startPlayLayout.setVisibility(View.GONE);
                loadingView.setProgressVisibility(View.VISIBLE);
                LiveManager.getRoomMgr().setMobilePlayAllowed(true);
                if (!"1".equals(roomInfo.getLiveStatus())) {
                    playVideo();
                }
            }
        });
        roomEventHolder = new RoomEventHolder(NewArtistRoomFragment.class.getName());
        roomEventHolder.setPortraitController(portraitController);
        artistRoomController = new ArtistRoomController(NewArtistRoomFragment.class.getName());
        // Header and panel button visibility follow the controller's state in both orientations,
        // whichever one is on screen.
        artistRoomController.setListener(new ArtistRoomController.OrientationListener() {
            @Override
            public void onStateChanged(boolean show) {
                if (playerController != null) {
                    HeaderControl headerControl = playerController.getHeaderControl();
                    if (headerControl != null) {
                        headerControl.setButtonVisible(show);
                    }
                }
                if (portraitController != null) {
                    ArtistRoomPanel panel = portraitController.getRoomPanel();
                    if (panel != null) {
                        panel.setButtonVisible(show);
                    }
                }
            }

        });
        roomInfo = LiveManager.getRoomMgr().getRoomInfo();

        // A room whose status is not "1" and that is flagged as horizontal screen forces landscape
        // right away. onConfigurationChanged then adjusts the controllers and layout.
        if (roomInfo != null)
            if (!"1".equals(roomInfo.getLiveStatus()) && roomInfo.isHorizontalScreen()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        initGuideView();

        return rootView;
    }

    /**
     * Built once. Exiting the guide navigates back and restores portrait if the screen was in
     * landscape.
     */
    private void initGuideView() {
        if (liveGuideView == null) {
            liveGuideView = new LiveGuideView(getLayoutInflater());
            liveGuideView.setListener(new LiveGuideListener() {
                @Override
                public void onExit() {
                    FragmentController.getInstance().back();
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        MainActivity.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    private void initRoomControlBar() {
        roomControlBar = new RoomControlBar(getContext(), rootView, null, true, false,false);
        // The gift entry shows in any orientation other than portrait, read from the orientation
        // set in onCreate.
        boolean isShowGift = orientation != Configuration.ORIENTATION_PORTRAIT;
        roomControlBar.setShowGift(isShowGift);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info(TAG, "onViewCreated");
        delayTimer=new DelayTimer(new DelayTimer.TimeoutListener() {
            @Override
            public void onTimeout(DelayTimer timer) {
                initData(false, false);
            }
        });
        delayTimer.start(650,1);
    }

    private void initFromLiveSignal() {
        // Needs both a signal and its roomInfo. A status other than "1" starts playback before any
        // view exists, and playVideo null-checks the views it touches.
        if (liveSignal == null) {
            return;
        }
        roomInfo = liveSignal.roomInfo;
        if (roomInfo == null) {
            return;
        }
        if (!"1".equals(roomInfo.getLiveStatus())) {
            playVideo();
        }
    }

    @Override
    public void onDestroyView() {

        destroyTime = System.currentTimeMillis();
        LiveManager.getRoomMgr().reportStayTime((int) ((destroyTime - enterTime) / 1000), roomId);
        LayoutUtil.unbindViews(rootView);
        Logger.info(TAG, "livePlay stop");
        LiveManager.getPlayMgr().stop();
        LiveManager.getPlayMgr().release();
        rtmpPlaying = false;

        RequestGuard.setEnabled(false);

        LiveManager.getConfigMgr().clear();
        LiveManager.getRoomMgr().leaveRoom();
        

        if (videoView != null) {
            videoView.setSurfaceTextureListener(null);
            // Dropping the listener also drops its hold on this fragment through the inner-class
            // reference.
            surfaceListener = null;
        }

        if (loadingView != null) {
            loadingView.release();
        }

        if (phoneStateListener != null && telephonyManager != null) {
            try {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE); // 移除电话监听器
                phoneStateListener = null;
                telephonyManager = null;
            } catch (Exception e) {
                ErrorReporter.report(false, e);
            }

        }

        if (guardianControl != null) {
            guardianControl.release();
        }
        playerController.release();
        portraitController.release();
        if(roomEventHolder!=null){
            roomEventHolder.release();
        }

        if (roomControlBar != null) {
            roomControlBar.release();
        }
        // Clears the shared gift list that GiftManager keeps across rooms.
        GiftManager.getInstance().setGiftList((ArrayList) null);

        if (dragViewController != null) {
            dragViewController.release();
        }
        releaseRoomControls();
        super.onDestroyView();

        getActivity().getWindow().setSoftInputMode(softInputMode);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLandscape()) {
                if (portraitController.onKeyDown(keyCode, event)) {
                    return true;
                }
            } else {
                if (playerController.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            showExitDialog();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mNewOrientation = newConfig.orientation;
        Logger.debug(TAG, "onConfigurationChanged: mCurrentOrientation = " + orientation + " orientation = "
                + mNewOrientation);

        if (mNewOrientation != orientation) { // 屏幕方向变化
            orientation = mNewOrientation;
            if (dragViewController != null) {
                dragViewController.onConfigurationChanged(newConfig);
            }
            portraitController.onConfigurationChanged(newConfig);
            playerController.onConfigurationChanged(newConfig);
            if (mNewOrientation == Configuration.ORIENTATION_PORTRAIT) {


                DensityUtils.setTranslucentStatus(MainActivity.getCurrentActivity());
                DensityUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 2);
                // Portrait sizing passes 0 for the video dimensions, so the controller relies on
                // the ratio alone.
                playerController.adjustVideoSize(videoView, getAspectRatio(Configuration.ORIENTATION_PORTRAIT), 0, 0);

                setPortraitMode(true);
                if (roomControlBar != null) {
                    roomControlBar.onOrientationChanged(false);
                }
            } else if (mNewOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                portraitController.adjustVideoSize(videoView, getAspectRatio(Configuration.ORIENTATION_LANDSCAPE));
                setPortraitMode(false);
                if (roomControlBar != null) {
                    roomControlBar.onOrientationChanged(true);
                }

            }
            adjustVideoMargin();
            // 更新房间内各空间
            adjustRoomControls();
            setGuardianVisible(isLandscape());
        } else {

            // Same orientation in landscape, for example a window resize: the video is resized
            // only when the refreshed screen width differs from the one captured in onCreate.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DeviceInfo.updateScreenSize(getActivity());

                if (screenHeight != DeviceInfo.screenWidth)

                    portraitController.adjustVideoSize(videoView, getAspectRatio(Configuration.ORIENTATION_LANDSCAPE));
            }
        }
    }
    
    @Override
    public void onVisible() {
        if(orientation==Configuration.ORIENTATION_PORTRAIT) {
            super.onVisible();
            DensityUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 2);
        }
        playerController.onShow();
        portraitController.onShow();
        
    }
    
    @Override
    public void onInvisible() {
        super.onInvisible();
        playerController.onHide();
        portraitController.onHide();
    }
    /**
     * Once a frame size has arrived, returns the measured ratio whatever orientation is passed.
     * Before that it returns 16/9 (about 1.78) for landscape and 4/3 (about 1.33) otherwise. The
     * parameter shadows the field of the same name.
     */
    private float getAspectRatio(int orientation) {
        if (videoAspect != null) {
            return videoAspect.second;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 16f / 9f;
        } else {
            return 4f / 3f;
        }

    }

    private void setLiveMode(int mode) {
        liveMode = mode;
        LiveManager.getPlayMgr().reconnect();
    }

    /**
     * In offline mode, shows the tap-to-play prompt instead of playing. Otherwise it takes the
     * room's stream and plays only with a non-empty URL, a user with a uid, an available player
     * and nothing already playing.
     */
    private void playVideo() {
        if (isOfflineMode()) {
            if (startPlayLayout != null && loadingView != null) {
                startPlayLayout.setVisibility(View.VISIBLE);
                loadingView.setProgressVisibility(View.GONE);
            }
            return;
        }
        RoomInfo roomInfo = LiveManager.getRoomMgr().getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        StreamInfo streamInfo = roomInfo.getStreamInfo();
        CameraDataSource cameraDataSource = LiveManager.getRoomMgr().getCameraDataSource();
        if (cameraDataSource != null) {
            List<CameraItem> data = cameraDataSource.getCameraList();
            if (data != null) {
                // The first selected camera wins. Its stream replaces the room's only if it has
                // one, and the loop stops at that item either way.
                for (CameraItem item : data) {
                    if (item.isSelected()) {
                        if (item.getStreamInfo() != null) {
                            streamInfo = item.getStreamInfo();
                        }
                        break;
                    }
                }
            }
        }
        if (streamInfo != null && StringUtils.isNotEmpty(streamInfo.getUrl())) {
            UserInfo2 uinfo = LiveManager.getUserMgr().getUserInfo();
            if (uinfo != null) {
                String uid = uinfo.getUid();

                if (streamInfo != null && !TextUtils.isEmpty(uid)) {

                    if (!PlayerConfig.playerAvailable) {
                        return;
                    }

                    if (rtmpPlaying) {
                        return;
                    }
                    String rtmpUrl = LiveSignal.buildPlayUrl(streamInfo);
                    Logger.debug(TAG, "begin call rtmpPlay");
                    playRtmp(rtmpUrl, true);
                }
            }
        }
    }

    /**
     * One retry: if the first attempt throws, it stops, re-sets the surface and plays again, and a
     * second exception propagates. After a start it marks playing, zeroes the timing fields and
     * returns true.
     */
    private boolean playRtmp(String mediaUrl, boolean isLiving) {
        // Recorded before playing so setPageState(SUCCESS) later picks the matching playback-bar
        // visibility.
        this.isLiving = isLiving;
        try {
            doRtmpPlay(mediaUrl, isLiving);
        } catch (Exception e) {
            e.printStackTrace();
            rtmpStop();

            if (surface != null) {
                LiveManager.getPlayMgr().setSurface(surface, videoView);
            }
            doRtmpPlay(mediaUrl, isLiving);
        }


        rtmpPlaying = true;
        rtmpStartTime = System.currentTimeMillis();
        lastPlayTime = 0;
        startPlayingTime = 0;
        encounterErrorTime = 0;
        hasPlayed = false;

        return true;
    }

    private void doRtmpPlay(String mediaUrl, boolean isLiving) {


        // A live stream hides the playback bar and clears mediaUrl, which keeps onPlayerStopped
        // from restarting it. Non-live media shows the bar and keeps the URL.
        if (isLiving) {

            if (playerController != null) {
                playerController.setPlaybackBarVisibility(View.GONE);
            }

            this.mediaUrl = "";

        } else {

            if (playerController != null) {
                playerController.setPlaybackBarVisibility(View.VISIBLE);
            }

        }
        LiveManager.getPlayMgr().play(mediaUrl, isLiving);

        Logger.info(TAG, "rtmpPlay, start  isLiving:" + isLiving);
        // Unmuted after each play call.
        LiveManager.getPlayMgr().setMute(false);

    }

    /**
     * Clearing the guard lets the next playVideo call start a stream again.
     */
    private void rtmpStop() {
        Logger.info(TAG, "rtmpStop, stop");
        LiveManager.getPlayMgr().stop();
        rtmpPlaying = false;
    }

    /**
     * The confirm button dismisses and then exits. Landscape uses showWithMode(3) instead of show,
     * and any exception while building or showing is only printed.
     */
    public void showExitDialog() {
        try {
            final AlertDialog dialog = new AlertDialog(MainActivity.getCurrentActivity(), -1);
            dialog.setTitle("提示");
            dialog.setMessage((CharSequence) "你确定要退出直播间吗？");
            dialog.setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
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

    /**
     * Clears the room controller's cache and tells the event holder before navigating back, then
     * restores portrait if the screen was in landscape.
     */
    public void exitRoom() {
        if (artistRoomController != null) {
            artistRoomController.clearCache();
        }

        if (roomEventHolder != null) {
            roomEventHolder.onExit();
        }

        FragmentController.getInstance().back();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean isLandscape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * In portrait the loading area height follows the 4:3 box, for example a 1080 px width gives
     * 810 px; in landscape only the top margin is zeroed. The blurred background uses the artist
     * cover, and the cover picture is set only when an artist exists.
     */
    private void initLoadingView() {
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.page_live_loading);

        FrameLayout.LayoutParams loadingLayoutParams = (FrameLayout.LayoutParams) loadingLayout.getLayoutParams();
        if (!isLandscape()) {
            loadingLayoutParams.height = (int) (DeviceInfo.screenWidth / (4f / 3));
        } else {
            loadingLayoutParams.topMargin = 0;
        }
        loadingLayout.setLayoutParams(loadingLayoutParams);

        loadingView = new LiveLoadingView(rootView, null, false);
        loadingView.setLoadingState(0);

        SimpleDraweeView test = (SimpleDraweeView) rootView.findViewById(R.id.iv_room_bg);

        ImageLoader.loadBlurImage(test, ArtistInfo.getCoverUrl(artistInfo), 10, 5);
        if (artistInfo != null) {
            loadingView.setCoverUrl(artistInfo.getPic());
        }
    }

    /**
     * Falls back from pic to logo to cover, taking each only when the one before is empty, and
     * returns an empty string for a null artist.
     */
    public String getArtistPic(ArtistInfo artistInfo) {
        if (artistInfo == null) {
            return "";
        }
        String artPic = artistInfo.getPic();
        if (TextUtils.isEmpty(artPic)) {
            artPic = artistInfo.getLogo();
            if (TextUtils.isEmpty(artPic)) {
                artPic = artistInfo.getCover();
            }
        }
        return artPic;
    }

    /**
     * Landscape has no top margin. Portrait uses the margin dimension, plus the status-bar height
     * on KitKat and later.
     */
    private void adjustVideoMargin() {

        FrameLayout layout = (FrameLayout) rootView.findViewById(R.id.video_panel);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();

        if (isLandscape()) {
            layoutParams.topMargin = 0;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.topMargin = DensityUtils.getStatusBarHeight(getContext()) + getResources().getDimensionPixelSize(R.dimen.video_margin_top);
            } else {
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.video_margin_top);
            }
        }
        layout.setLayoutParams(layoutParams);
    }

    /**
     * 是否重新进入
     *
     * @param bReLogin true: 是，false： 否
     */
    public void initData(boolean bReLogin, boolean reeLogin) {
        // Returns at once when already initialized. With reeLogin it stops any playback, re-sets
        // the surface, clears the playing guard and shows loading. It then enters, shows a retry
        // dialog on failure, connects a session if none exists, and marks itself initialized even
        // after a failed enter.
        Logger.warn(TAG, "initData()");
        if (dataInitialized) {
            return;
        }

        if(reeLogin) {
            if (LiveManager.getPlayMgr().isPlaying()) {
                LiveManager.getPlayMgr().stop();
                if (surface != null) {
                    LiveManager.getPlayMgr().setSurface(surface, videoView);
                }
                rtmpPlaying = false;
            } else {
                if (surface != null) {
                    LiveManager.getPlayMgr().setSurface(surface, videoView);
                }
                rtmpPlaying = false;
            }
            setPageState(PageState.LOADING);
        }
        boolean result;
        // Uses the preset signal only on a non-relogin call, for example the delayed first call.
        // Relogin calls, or calls with no signal, go through enterRoom, whose boolean result
        // decides the dialog.
        if (liveSignal != null && !bReLogin) {
            LiveManager.getRoomMgr().setArtistInfo(artistInfo);
            CameraSwitchHelper.handleSignal(liveSignal.channel, liveSignal.sign, liveSignal);
            result = true;
        } else {
            result = LiveManager.getPlayMgr().enterRoom(artistInfo, roomId);
        }

        if (!result) {
            dialog = new AlertDialog(getActivity(), -1);
            dialog.setTitle(R.string.videoview_error_title);
            dialog.setMessageRes(R.string.alert_retry_enter_room);
            dialog.setPositiveButton(R.string.videoview_error_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    FragmentController.getInstance().back();

                }
            });
            dialog.setCancelable(false);
            dialog.setOutsideCancelable(false);
            dialog.showWithMode(3);
        }

        // Runs whether or not the enter succeeded.
        if (LiveManager.getRoomMgr().getSession() == null) {
            LiveManager.getRoomMgr().connect(false);
        }

        dataInitialized = true;
    }

    // 重新请求配置
    public void requestLiveConfig() {
        // Needs both the room and its config; otherwise nothing is requested.
        RoomInfo roomInfo = LiveManager.getRoomMgr().getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        RoomConfig config = roomInfo.getRoomConfig();
        if (config == null) {
            return;
        }
        LiveManager.getConfigMgr().requestRoomConfig(null, config, roomId);
    }

    /**
     * Must be set before onCreateContentView for the player controller to receive it. Later
     * changes still reach enterRoom, requestLiveConfig and the stay-time report.
     */
    public void setRoomId(String roomIdStr) {
        this.roomId = roomIdStr;
    }

    public void setPageState(PageState pageState) {
        // Every state change closes sub-pages and closes the guardian panel. Only NOLIVE may
        // reopen it.
        closeSubPages();
        guardianVisible = false;
        if (guardianControl != null) {
            guardianControl.setOpen(guardianVisible);
        }
        switch (pageState) {
            case SUCCESS:
                if (playerController != null) {
                    playerController.resetPlayer();
                }
                loadingLayout.setVisibility(View.GONE);
                if (noLiveView != null) {
                    noLiveView.setVisibility(View.GONE);
                }
                // Follows the isLiving value of the last playRtmp call: live hides the playback
                // bar, non-live shows it.
                if (isLiving) {
                    if (playerController != null) {
                        playerController.setPlaybackBarVisibility(View.GONE);
                    }
                } else {
                    if (playerController != null) {
                        playerController.setPlaybackBarVisibility(View.VISIBLE);
                    }
                }
                if (errorContent != null) {
                    errorContent.setVisibility(View.GONE);
                }
                break;
            case LOADING:
                loadingLayout.setVisibility(View.VISIBLE);
                if (noLiveView != null) {
                    noLiveView.setVisibility(View.GONE);
                }
                if (errorContent != null) {
                    errorContent.setVisibility(View.GONE);
                }
                break;
            case ERROR:
                //重置播放器
                if (playerController != null) {
                    playerController.resetPlayer();
                }
                loadingLayout.setVisibility(View.GONE);
                if (noLiveView != null) {
                    noLiveView.setVisibility(View.GONE);
                }
                if (errorContent != null) {
                    errorContent.setVisibility(View.VISIBLE);
                    // The refresh listener is set again each time ERROR is shown. A tap clears the
                    // guard and re-enters as a relogin with a player reset.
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
                if (playerController != null) {
                    playerController.resetPlayer();
                }
                loadingLayout.setVisibility(View.GONE);
                if (noLiveView != null) {
                    noLiveView.setVisibility(View.VISIBLE);
                }
                // live guide
                if (liveGuideView != null && noLiveShown) {
                    guardianVisible = true;
                    if (guardianControl != null) {
                        guardianControl.reset();
                        guardianControl.setOpen(guardianVisible);
                    }
                    showGuideView(liveGuideView.getView());
                }
                if (playerController != null) {
                    playerController.setPlaybackBarVisibility(View.GONE);
                }
                if (errorContent != null) {
                    errorContent.setVisibility(View.GONE);
                }
                if (dragViewController != null) {
                    dragViewController.onNoLive();
                }
                break;
        }
    }

    private void reportStatistics() {
        // Starts play statistics at most once for the fragment's lifetime.
        if (!statisticsStarted) {
            LiveManager.getUserMgr().startPlayStatistics();
            statisticsStarted = true;
        }
    }

    /**
     * 没有播放信号，没有直播
     */
    public void showNoLive() {
        // Stops playback before switching the page. The controller update, error time and room
        // refresh happen only while an activity is attached.
        if (roomEventHolder != null) {
            roomEventHolder.onNoLive();
        }

        rtmpStop();
        noLiveShown = true;
        setPageState(PageState.NOLIVE);
        if (getActivity() == null) {
            return;
        }
        encounterErrorTime = System.currentTimeMillis();
        playerController.showNoLive();
        if (artistRoomController != null) {
            artistRoomController.refresh();
        }

    }

    /**
     * force is passed as bReLogin: false reuses a preset liveSignal, and true re-enters through
     * enterRoom. The player is always reset and the frame size re-applied.
     */
    public void replay(boolean force) {
        videoSizeReported = false;
        dataInitialized = false;

        rtmpStop();

        if (surface != null) {
            LiveManager.getPlayMgr().setSurface(surface, videoView);
        }
        initData(force, true);
    }

    /**
     * Adds the view to the base fragment's float layer.
     */
    public void showFloatView(View v) {
        addFloatView(v);
    }

    public ViewGroup getRoomContainer() {
        return getContentLayout();
    }

    /**
     * Refreshes the title and anchor in the landscape controller. Status "1" clears noLiveShown,
     * saves the anchor id and notifies input observers with true. Otherwise a horizontal-screen
     * room is rotated to landscape when the portrait check matches.
     */
    public void refreshRoomInfo() {
        roomInfo = LiveManager.getRoomMgr().getRoomInfo();
     

        if (roomInfo == null) {
            return;
        }
        //更新标题
        AnchorInfo artist = roomInfo.getAnchorInfo();
        if (portraitController != null) {
            portraitController.setTitle(roomInfo.getTitle());
            if (artist != null) {
                // 设置主持人信息
                portraitController.setAnchorInfo(artist);
            }
        }
        Logger.debug(TAG,"mCurrentRoomInfo.getLivestatus();" + roomInfo.getLiveStatus());
        if ("1".equals(roomInfo.getLiveStatus())) {
            noLiveShown = false;
            // 保存到全局变量
            if (artist != null) {
                LiveManager.getRoomMgr().setAnchorId(artist.getId());
            }
            ObserverCenter.notifyObservers(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverCenter.EventTask<RoomInputEvent>() {
                @Override
                public void call() {
                    observer.onInputEvent(true);
                }
            });
        } else {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && roomInfo.isHorizontalScreen()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        
        // The guardian panel is created once, on the first refresh, and refreshed on every call
        // after that.
        if (guardianControl == null) {
            guardianControl = new GuardianControl(getActivity(), rootView, getActivity().getLayoutInflater(), getContentLayout());
            guardianControl.setListener(new GuardianControl.StatusPanelListener() {

                @Override
                public void onStatusChanged(int state) {
                    // The panel height for the new state goes to both controllers, so the layout
                    // stays right in either orientation.
                    portraitController.onGuardianPanelChanged(guardianControl.getPanelHeight(state));
                    playerController.onGuardianPanelChanged(guardianControl.getPanelHeight(state));
                }

            });
        }
        guardianControl.refresh();

    }

    /**
     * A non-empty URL restarts the player for non-live media and keeps the URL, so onPlayerStopped
     * can replay it. An empty URL shows the no-live page.
     */
    public void onGetMediaUrl(String mediaUrl) {
        Logger.debug(TAG, "onGetMediaUrl:mediaurl=" + mediaUrl);
        if (!TextUtils.isEmpty(mediaUrl)) {
            this.mediaUrl = mediaUrl;
            LiveManager.getPlayMgr().stop();
            if (surface != null) {
                LiveManager.getPlayMgr().setSurface(surface, videoView);
            }
            videoSizeReported = false;
            playRtmp(mediaUrl, false);
        } else {
            setPageState(PageState.NOLIVE);
        }
    }

    private boolean isOfflineMode() {
        // Offline only when all four hold: not on Wi-Fi, play mode 1 in AppConfig, mobile play not
        // yet allowed, and not in landscape. Landscape never counts as offline.
        if (!NetworkStateUtil.isWifi() && AppConfig.mobileNetworkPlayMode == 1 && !LiveManager.getRoomMgr().isMobilePlayAllowed()
                && orientation != Configuration.ORIENTATION_LANDSCAPE) {

            return true;
        }

        return false;
    }

    private void initRoomControls() {
        // Drops the old panel first, and builds a new one only when a camera source exists.
        releaseRoomControls();
        CameraDataSource config = LiveManager.getRoomMgr().getCameraDataSource();
        if (config == null) {
            return;
        }
        roomControlPanel = new RoomControlPanel(getActivity(), rootView, config);
    }

    private void adjustRoomControls() {
        if (roomControlPanel != null) {
            roomControlPanel.refreshLayout();
        }
    }

    private void releaseRoomControls() {
        if (roomControlPanel != null) {
            roomControlPanel.release();
            roomControlPanel = null;
        }
    }

    public void resetPlayerView() {
        if (playerController != null) {
            // Marks the player controller as playing and redraws it. onStartPlaying calls this on
            // the first frame.
            playerController.setPlaying(true);
            playerController.refreshPlayerView();
        }

    }

    /**
     * Callers pass the landscape state, so the guardian panel's layout follows the orientation.
     */
    public void setGuardianVisible(boolean visible) {
        if (guardianControl != null) {
            guardianControl.setLandscape(visible);
        }
    }

}
