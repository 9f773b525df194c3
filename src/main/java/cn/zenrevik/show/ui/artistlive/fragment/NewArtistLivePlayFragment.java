/*
 * Plays an artist's live stream for a viewer and runs the room screen around it. Setup is staged:
 * createContentView inflates the page and video surface, a loading page is shown, and the timer's
 * timeout later builds the room widgets and calls playLiveRoom to enter the room. Observers
 * attached in onAttach drive the rest. The enter-room result fills liveInfo and calls startPlay,
 * player events switch between the loading, error and no-live views, chat notifications update
 * counts, gifts and balances, and the room config toggles buttons. The flags isLiveValid,
 * isPlaying and isStarting are shared by these callbacks and stop playback or room entry from
 * starting twice. onDestroyView stops the player, releases every control and restores the window's
 * soft-input mode.
 */
package cn.zenrevik.show.ui.artistlive.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.zenrevik.lib.R;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.show.ShowApp;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverRegistry;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.observers.AppListener;
import cn.zenrevik.show.core.observers.ChatMgrObserver;
import cn.zenrevik.show.core.observers.LiveDestroyData;
import cn.zenrevik.show.core.observers.PhoneStateListener2;
import cn.zenrevik.show.core.observers.ShareListener;
import cn.zenrevik.show.core.observers.ext.AppObserver;
import cn.zenrevik.show.core.observers.ext.LivePlayObserver;
import cn.zenrevik.show.core.observers.ext.NavigationListener;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.show.core.observer.adapter.UserInfoObserver;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.bean.CameraDataSource;
import cn.zenrevik.show.base.bean.CameraItem;
import cn.zenrevik.show.base.bean.Gift;
import cn.zenrevik.show.base.bean.RoomConfig;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.RoomStatus;
import cn.zenrevik.show.base.bean.SessionInfo;
import cn.zenrevik.show.base.bean.SongEntry;
import cn.zenrevik.show.base.bean.StreamInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.stat.LiveStatLogger;
import cn.zenrevik.show.base.utils.DelayTimer;
import cn.zenrevik.show.base.utils.DensityUtils;
import cn.zenrevik.show.base.utils.DeviceInfo;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.audience.AudienceViewData;
import cn.zenrevik.show.mod.live.CameraSwitchHelper;
import cn.zenrevik.show.mod.live.LiveSignal;
import cn.zenrevik.show.mod.message.MessageFormatter;
import cn.zenrevik.ixrovik.cyan.ui.ShareHelper;
import cn.zenrevik.show.mod.phone.PhoneStateHelper;
import cn.zenrevik.show.mod.report.RoomEnterRequest;
import cn.zenrevik.show.mod.player.VideoPlayerHelper;
import cn.zenrevik.show.mod.room.GiftManager;
import cn.zenrevik.show.mod.room.GiftRules;
import cn.zenrevik.show.mod.room.GiftSelector;
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.show.mod.room.RequestGuard;
import cn.zenrevik.show.mod.stat.ScreenHelper;
import cn.zenrevik.show.mod.viewdata.AudienceViewBuilder;
import cn.zenrevik.show.ui.artistlive.controller.ArtistRoomController;
import cn.zenrevik.show.ui.artistlive.controller.DragViewController;
import cn.zenrevik.show.ui.artistlive.controller.LiveGuideView;
import cn.zenrevik.show.ui.artistlive.controller.RoomEventHolder;
import cn.zenrevik.show.ui.chat.ChatController;
import cn.zenrevik.show.ui.chat.ChatView;
import cn.zenrevik.show.ui.chat.gift.GiftBannerView;
import cn.zenrevik.show.ui.chat.gift.GiftQueue;
import cn.zenrevik.show.ui.chat.gift.glgift.GiftAnimController;
import cn.zenrevik.show.ui.chat.gift.glgift.GiftAnimHelper;
import cn.zenrevik.show.ui.chat.light.LightEffectHelper;
import cn.zenrevik.show.ui.chat.message.ChatMessage;
import cn.zenrevik.show.ui.chat.message.MessageParser;
import cn.zenrevik.show.ui.common.AlertDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.show.ui.livebase.LiveBackgroundView;
import cn.zenrevik.show.ui.livebase.LiveFailedView;
import cn.zenrevik.show.ui.livebase.LiveLoadingView;
import cn.zenrevik.show.ui.livebase.listener.LiveErrorListener;
import cn.zenrevik.show.ui.livebase.listener.ScreenshotListener;
import cn.zenrevik.show.ui.liveplay.LiveGuideListener;
import cn.zenrevik.show.ui.liveplay.LivePlayFragment;
import cn.zenrevik.show.ui.room.control.ChatStateControl;
import cn.zenrevik.show.ui.room.control.GuardianControl;
import cn.zenrevik.show.ui.room.control.HeaderControl;
import cn.zenrevik.show.ui.room.control.PhotoControl;
import cn.zenrevik.show.ui.room.control.PlayControl;
import cn.zenrevik.show.ui.room.control.PlayMenuControl;
import cn.zenrevik.show.ui.room.control.PrivateGiftControl;
import cn.zenrevik.show.ui.room.control.RedPacketGameControl;
import cn.zenrevik.show.ui.room.control.RoomControlPanel;
import cn.zenrevik.show.ui.room.control.RoomExitHelper;
import cn.zenrevik.show.ui.room.control.RoomH5GiftController;
import cn.zenrevik.show.ui.room.widget.FrameRoomRootView;
import cn.zenrevik.show.ui.room.widget.RoomHeaderLayout;
import cn.zenrevik.show.ui.user.settings.SettingsStore;
import cn.zenrevik.show.ui.utils.ItemNavigator;
import cn.zenrevik.show.ui.utils.LayoutUtil;
import cn.zenrevik.show.ui.view.GestureSwitchLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the surface view, the player-related flags and every room widget, and registers itself as
 * owner of the observers it attaches.
 */
public class NewArtistLivePlayFragment extends BaseFragment {

    public static final String LOG_TAG = "ArtistLivePlayFragment";
    public static final int RECONNECT_RETRY_LIMIT = 3;

    /**
     * Binds the fragment's surface view to the shared player once Android has created the surface;
     * isSurfaceCreated is read later by onFragmentResume to decide whether the player may be
     * rebound.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.info(LOG_TAG, "surfaceCreated");
            // The player manager is given the view itself, not the holder, so it must not be
            // called before the surface exists.
            LiveManager.getPlayerMgr().setSurfaceView(videoSurfaceView);
            isSurfaceCreated = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.info(LOG_TAG, "surfaceChanged width:" + width + " height:" + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only logs, so isSurfaceCreated stays true after the surface goes away.
            Logger.info(LOG_TAG, "surfaceDestroyed");
        }

    }

    /**
     * Reacts to connectivity changes reported through the app observer channel.
     */
    private class NetworkObserver extends AppObserver {
        @Override
        public void onNetworkStateChanged(boolean available, boolean isWifi) {
            super.onNetworkStateChanged(available, isWifi);
            if (available) {
                // playLiveRoom returns early while isStarting is set, so the flag is cleared
                // first; the call then forces a fresh room entry and resets the player and
                // surface.
                isStarting = false;
                playLiveRoom(true, true);
            }

            // The non-Wi-Fi tip is shown only when the network is usable, so a lost connection
            // produces no toast.
            if (available && !isWifi) {
                ToastUtils.show(getContext().getString(R.string.live_network_not_wifi_tip));
            }
        }
    }

    /**
     * Pauses the stream when a phone call starts and resumes it when the call ends, but only if
     * this observer did the pausing.
     */
    private class PhoneCallObserver implements PhoneStateListener2 {

        /**
         * Set only when onCallStarted actually paused a playing stream; it keeps onCallEnded from
         * resuming a stream the user had stopped.
         */
        private boolean callInterrupted = false;

        public void register() {
            // PhoneStateHelper is initialised before this listener is attached, so phone events
            // can reach it from the first call on.
            PhoneStateHelper.init();
            ObserverRegistry.attach(ObserverType.OBSERVER_PHONESTATE, this, NewArtistLivePlayFragment.this);
        }

        @Override
        public void onCallEnded() {
            if (callInterrupted) {
                callInterrupted = false;
                LiveManager.getPlayerMgr().resume();
                Logger.debug(LOG_TAG, "电话挂断，继续播放");
            }
        }

        @Override
        public void onCallStarted() {
            if (LiveManager.getPlayerMgr().isPlaying()) {
                callInterrupted = true;
                LiveManager.getPlayerMgr().pause();
                Logger.debug(LOG_TAG, "电话行为, 暂停播放");
            }
        }

        public void unregister() {
        }
    }

    /**
     * Checks that the player can hand back a video frame when a screenshot is taken; a null or
     * empty frame shows a toast, and a non-empty frame returns without further work.
     */
    public class ScreenshotCallback implements ScreenshotListener {

        @Override
        public void onScreenshot() {
            byte[] data = LiveManager.getPlayerMgr().captureFrame();
            if (data != null && data.length > 0) {
                return;
            }
            ToastUtils.showRes(R.string.screen_shots_back_data);
        }
    }

    /**
     * Settings key for a comma-separated list of recently watched stream owner ids, newest first,
     * kept by saveOwnerId.
     */
    private final String ownerIdKey = "ownerid";
    private SurfaceView videoSurfaceView = null;
    /**
     * Counts failed signal reconnects since the last success; onLiveSigReconnected sets it back to
     * 0 and onReconnectLiveSigFailed compares it with 3.
     */
    private int retryCount = 0;
    private AudienceViewData audienceViewData;   // 观众端UI资源
    /**
     * Set to the surface container returned by createContentView; the loading page, failed page
     * and room view are all added into it.
     */
    private ViewGroup rootContainer = null;   //!< fragment 内部的view容器
    private PlayControl roomControl;

    private String liveId;
    private String extraData;

    private String bundleLiveId = "";
    private String ownerUid = "";
    private String coverPic = "";
    /**
     * Updated by onCoinChanged: it holds the balance after a gift on success, or the raw failure
     * message otherwise.
     */
    private String coinBalance = "0";
    private String fromSource = "";
    private ScreenshotCallback screenshotCallback = new ScreenshotCallback();
    private AppListener appListener = new NetworkObserver();
    /**
     * Stays -1 until the room is entered; onEnterLiveFinish sets it from the anchor status and
     * onLiveStatusResult overwrites it with the reported type.
     */
    private int liveStatus = -1;

    private ShareListener shareListener = new ShareObserver() {
        @Override
        public void onShareSuccess(int type) {
            Logger.info(LOG_TAG, "分享成功");
            ToastUtils.showRes(R.string.share_success);
        }

        @Override
        public void onShareFailed(int type) {
            Logger.info(LOG_TAG, "分享失败");
            ToastUtils.showRes(R.string.share_failed);
        }

        @Override
        public void onShareCancel() {
            Logger.info(LOG_TAG, "取消分享");
            ToastUtils.showRes(R.string.share_cancel);
        }
    };

    private DragViewController artistLiveView;
    private ArtistRoomController artistRoomController;

    private GiftAnimController overlayView;   //!< 礼物特效view
    private GiftAnimHelper giftAnimHelper;
    private LiveGuideView liveGuideView;
    private LiveLoadingView liveLoadingView;
    private LiveFailedView liveFailedView;
    private LiveBackgroundView backgroundView;
    private GiftQueue giftQueue = new GiftQueue();
    private GiftBannerView giftBannerView;//横幅文字
    /**
     * Current artist taken from the room manager in onEnterRoomFinish; playLiveRoom passes it to
     * enterRoom and handleLiveMethod reads its ids.
     */
    public ArtistInfo roomInfo;
    /**
     * Signal data from a successful room entry; playLiveRoom reuses its signal host and port
     * instead of calling enterRoom when it is set and no refresh is forced.
     */
    public LiveSignal roomBean;    //!<进房间成功返回的数据
    /**
     * Room data from the room manager; most chat handlers read the anchor id from it to ignore
     * messages about other rooms.
     */
    private RoomInfo liveInfo;   //!<直播间数据

    /**
     * Set by SurfaceCallback and never cleared; onFragmentResume rebinds the player only when it
     * is true.
     */
    private boolean isSurfaceCreated = false;                   //!< 是否surface被创建
    /**
     * startPlay does nothing until this is true; onDestroyView clears it before stopping the
     * player so a late callback cannot start the stream again.
     */
    private boolean isLiveValid = false;                        //!< 是否当前request还有效
    /**
     * Set by startPlay before the player is asked to play and cleared by stopPlay and by every
     * path that restarts the stream, so startPlay cannot run twice.
     */
    private boolean isPlaying = false;
    /**
     * Start of the current play-time reporting window; onReportPlayTime and onDestroyView report
     * the seconds since this moment.
     */
    private long startTime;
    private long endTime;
    /**
     * True while a room entry started by playLiveRoom is pending; every caller that wants a new
     * entry clears it first.
     */
    private boolean isStarting = false;

    private String audienceCount; //观众数量
    /**
     * Window soft-input mode saved in onCreate before it is switched to adjust-pan; onDestroyView
     * puts it back.
     */
    private int savedSoftInputMode;
    /**
     * Makes markFirstPlay report a watch once per fragment instance, not on every reconnect.
     */
    private boolean firstPlayReported = false;

    /**
     * Set in onCreate; used for watchDuration in onEnterLiveFinish and for the stay duration
     * logged by exitRoom.
     */
    private long enterTime;     //!< 进入直播间时间
    private long watchDuration;
    /**
     * Both timestamps are set by player callbacks and set back to 0 at the end of each startPlay
     * call.
     */
    private long playStartTime = 0L;
    private long playErrorTime = 0L;

    private RoomEventHolder roomEventHolder;

    private View rootView;
    private RoomHeaderLayout artistRoom;

    private View artistView;
    private FrameRoomRootView roomRootView;
    private HeaderControl headerControl;
    private ImageView moreButton;
    private View taskBubble;
    private View privateMsgButton;
    private View trueLoveButton;
    private View orderSongButton;
    private View privateGiftButton;
    private View shareButton;
    //消息按钮上的气泡
    private View msgBubble;
    private ChatController chatView;
    private DelayTimer delayTimer;
    private Surface surface;
    private RelativeLayout startPlayLayout;
    private PhoneCallObserver phoneCallObserver = new PhoneCallObserver();

    /**
     * Re-enters the room after a login and keeps the shown coin balance current.
     */
    UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void onLoginFinish(boolean success, UserInfo2 userInfo) {
            Logger.error(LOG_TAG, "IUserInfoObserver_onLoginFinish()");
            LayoutUtil.hideKeyboard(getActivity());
            // Re-enters only when the finished login has the same login type as the user now held
            // by the user manager; isStarting is cleared so playLiveRoom is not blocked, and the
            // player is not reset here.
            if (success && userInfo.getLoginType() == LiveManager.getUserMgr().getUserInfo().getLoginType()) {
                isStarting = false;
                playLiveRoom(true, false);
            }
            if (success && artistRoomController != null) {
                artistRoomController.onLogin();
            }
        }

        @Override
        public void onBalanceChanged(boolean success, String coin, int code, String message, String extra) {
            // The balance is forwarded only when the string is non-empty and numeric, so a failed
            // or blank update leaves the shown value unchanged.
            if (success && chatView != null && StringUtils.isNotEmpty(coin) && StringUtils.isNumber(coin)) {
                chatView.updateCoin(coin);
            }
        }

        @Override
        public void onUserInfoUpdated(boolean success, UserInfo2 userInfo, String message) {
            if (success && chatView != null) {
                chatView.updateCoin(userInfo.getCoin());
            }
        }

        @Override
        public void onLoginStateChanged(boolean success) {
        }
    };

    /**
     * Receives the player's room-entry, playback, size and reconnect events and turns them into
     * view and state changes.
     */
    LivePlayObserver livePlayObserver = new LivePlayObserver() {
        @Override
        public void onRestartPlay() {
            // Clears isPlaying first, because startPlay returns at once while the flag is set.
            isPlaying = false;
            startPlay();
        }

        @Override
        public void onEnterLiveFinish(boolean success, String result, String message, LiveSignal signal) {
            // A pending room marked invalid means this result no longer counts, so nothing else
            // runs, not even roomControl.onEnterFinished.
            RoomInfo pendingRoom = GiftManager.getInstance().getPendingRoom();
            if (pendingRoom != null && pendingRoom.isInvalid()) {
                return;
            }
            // Chat input is disabled and room data is reloaded on every result, success or not,
            // before the result is checked.
            if (chatView != null) {
                chatView.setEnabled(false);
            }
            if (h5GiftController != null) {
                h5GiftController.reset();
            }
            LiveManager.getEffectMgr().reset();
            LiveManager.getRoomMgr().loadRoomConfig(2);
            LiveManager.getRoomMgr().loadGiftList();
            LiveManager.getRoomMgr().loadFansRank();
            LiveManager.getRoomMgr().loadUserList();
            LiveManager.getRoomMgr().loadRoomActivity();
            liveInfo = LiveManager.getRoomMgr().getRoomInfo();
            // Milliseconds from onCreate to the moment the entry result arrived.
            watchDuration = System.currentTimeMillis() - enterTime;
            // Result "0" with room data is the only success path; "3" gets its own message and
            // every other result gets the generic failure page.
            if ("0".equals(result) && liveInfo != null) {
                try {
                    isLiveValid = true;
                    // An anchor status of "2" gives liveStatus 1, and any other status gives 2.
                    if ("2".equals(liveInfo.getAnchor().getStatus())) {
                        liveStatus = 1;
                    } else {
                        liveStatus = 2;
                    }
                    // Playback is requested before chat is wired up; if the non-Wi-Fi prompt
                    // applies, startPlay shows the start button instead and the rest of this block
                    // still runs.
                    startPlay();
                    chatView.setRoom(liveInfo.getAnchor().getId(), liveInfo.getRoomId());
                    chatView.updateCoin(LiveManager.getUserMgr().getUserInfo().getCoin());
                    LiveManager.getRoomMgr().loadRoomData(liveInfo.getRoomId());
                    if (artistRoom != null) {
                        artistRoom.setAudienceCount(liveInfo.getAudienceCount());
                        AnchorInfo anchorInfo = liveInfo.getAnchor();
                        if (anchorInfo != null) {
                            artistRoom.setUserInfo(anchorInfo);
                            artistRoom.setFansrank();
                        }
                    }
                    refreshRoomStatus();
                    audienceViewData = new AudienceViewBuilder().build(liveInfo, getContext());
                    chatView.setAudienceViewData(audienceViewData);
                    onDataRefresh();
                    liveLoadingView.setCover(roomControl.getCover(roomInfo));
                    chatView.setFullMode(false);
                    // The guardian control is built once, on the first successful entry; later
                    // entries only call load and refresh on it.
                    if (guardianControl == null) {
                        guardianControl = new GuardianControl(getActivity(), rootView,
                                getActivity().getLayoutInflater(), getPageHost());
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
                    showErrorMessage("观看直播失败", null);
                }
            } else if ("3".equals(result)) {
                Logger.info(LOG_TAG, signal.getErrorMessage());
                showErrorMessage("你已被拉黑，无法进入该直播", null);
            } else {
                showErrorMessage("观看直播失败", null);
            }
            // Reached for success and for both failure results; it is skipped only by the early
            // return for an invalid pending room.
            roomControl.onEnterFinished();
            if (guardianControl != null) {
                guardianControl.refresh();
            }
            refreshLiveDisplay();
        }

        @Override
        public void onEnterLiveFailed(String err) {
            Logger.error(LOG_TAG, "call ILivePlay_onEnterLiveFailed, err:" + err);
            if (!NetworkStateUtil.isAvailable()) {
                showErrorMessage(getString(R.string.web_error), null);
            } else {
                showErrorMessage("观看直播失败", null);
            }
        }

        @Override
        public void onStartPlaying() {
            Logger.info(LOG_TAG, "ILivePlay_onStartPlaying");
            playStartTime = System.currentTimeMillis();
            if (startPlayLayout != null) {
                startPlayLayout.setVisibility(View.GONE);
            }
            setLoadingVisibility(View.GONE);
            markFirstPlay();
            onRoomStateChanged(NewArtistRoomFragment.PageState.SUCCESS);
            CameraDataSource dataSource = LiveManager.getRoomMgr().getCameraDataSource();
            // Playback is paused again right after it starts when the camera source forbids
            // platform 2, matching the check in onGetArtistRoomConfig.
            if (dataSource != null && !dataSource.isPlatformAllowed(2) && LiveManager.getPlayerMgr().isPlaying()) {
                LiveManager.getPlayerMgr().pause();
            }
        }

        // Scales the video to the screen width, or to the root height if that is not tall enough,
        // then hands the size to adjustVideoSize.
        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight, int visibleWidth, int visibleHeight) {
            Logger.info(LOG_TAG, "videoWidth:" + videoWidth + " videoHeight:" + videoHeight);
            // A zero width is skipped, which also avoids dividing by it. Example: screen width
            // 1080 and video 720x1280 give height 1080*1280/720 = 1920; with a root height of 2160
            // the height becomes 2160 and the width 720*2160/1280 = 1215.
            if (videoWidth > 0) {
                int width = DeviceInfo.WIDTH;
                int height = DeviceInfo.WIDTH * videoHeight / videoWidth;
                if (height < rootView.getHeight()) {
                    height = rootView.getHeight();
                    width = videoWidth * height / videoHeight;
                }
                adjustVideoSize(width, height);
            }
        }

        @Override
        public void onPlayerStopped() {
            Logger.info(LOG_TAG, "call ILivePlay_onPlayerStopped");
            showErrorMessage("直播已结束", null);
        }

        // Records when the error happened, shows the error page and stops the player, which also
        // clears isPlaying so a later restart can go through.
        @Override
        public void onEncounteredError() {
            Logger.info(LOG_TAG, "call ILivePlay_onEncounteredError");
            playErrorTime = System.currentTimeMillis();
            showErrorMessage("观看直播出错啦", null);
            stopPlay();
        }

        @Override
        public void onLiveSigReconnected(LiveSignal signal) {
            // A reconnect resets the retry count and replaces roomBean only when a new signal is
            // given. The player is then stopped, bound to the surface again, and isPlaying is
            // cleared so startPlay opens a fresh stream.
            retryCount = 0;
            if (signal != null) {
                roomBean = signal;
            }
            LiveManager.getPlayerMgr().stop();
            isPlaying = false;
            LiveManager.getPlayerMgr().setSurfaceView(videoSurfaceView);
            startPlay();
        }

        @Override
        public void onReconnectLiveSigFailed(String err) {
            try {
                if (!TextUtils.isEmpty(err)) {
                    // The error text goes through StringUtils.decode as UTF-8 before it is shown;
                    // an unsupported encoding is only printed.
                    ToastUtils.show(StringUtils.decode(err, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Logger.error(LOG_TAG, "call ILiveRecord_onReconnectLiveSigFailed, err:" + err);
            // Allows three reconnect attempts: failures with counts 0, 1 and 2 each raise the
            // count and reconnect, and the fourth failure stops playback.
            if (retryCount < 3) {
                retryCount++;
                LiveManager.getPlayerMgr().reconnect();
            } else {
                stopPlay();
            }
        }
    };

    public void setLiveId(String id) {
        liveId = id;
    }

    /**
     * Copies the "liveid", "uid", "pic" and "from" extras into fields. With a null bundle the
     * fields keep their empty-string defaults; a missing key yields null from Bundle.getString.
     */
    public static NewArtistLivePlayFragment newInstance(Bundle bundle) {
        NewArtistLivePlayFragment fragment = new NewArtistLivePlayFragment();
        if (bundle != null) {
            fragment.bundleLiveId = bundle.getString("liveid");
            fragment.bundleLiveId = bundle.getString("liveid");
            fragment.ownerUid = bundle.getString("uid");
            fragment.coverPic = bundle.getString("pic");
            fragment.fromSource = bundle.getString("from");
        }
        return fragment;
    }

    /**
     * Attaches every observer, with the fragment as owner, before any view or room entry exists,
     * so results of the entry started in initLiveView have a receiver.
     */
    @Override
    public void onAttach(Context context) {
        Logger.info(LOG_TAG, "onAttach");
        super.onAttach(context);
        // RequestGuard is switched on while this fragment is attached and off in onDetach;
        // onEnterRoomFinish also switches it per room type.
        RequestGuard.setActive(true);
        LightEffectHelper.init();
        phoneCallObserver.register();

        ObserverRegistry.attach(ObserverType.OBSERVER_LIVEPLAY, livePlayObserver, this);
        ObserverRegistry.attach(ObserverType.OBSERVER_SHARE, shareListener, this);
        ObserverRegistry.attach(ObserverType.OBSERVER_APP, appListener, this);

        ObserverRegistry.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver, this);

        ObserverRegistry.attach(ObserverType.OBSERVER_ROOM, roomObserver, this);
        ObserverRegistry.attach(ObserverType.OBSERVER_NAVIGATION, navigationListener, this);

        ObserverRegistry.attach(ObserverType.OBSERVER_CHAT_MGR, chatMgrObserver, this);

    }

    /**
     * Releases the header layout and the artist controller, which are created only by
     * initLiveView, hence the null checks.
     */
    @Override
    public void onDetach() {
        Logger.info(LOG_TAG, "onDetach");
        super.onDetach();
        RequestGuard.setActive(false);
        phoneCallObserver.unregister();
        if (artistRoom != null) {
            artistRoom.release();
        }
        if (artistRoomController != null) {
            artistRoomController.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // enterTime and startTime are both taken here, so the first play-time window and the stay
        // duration start when the fragment is created.
        enterTime = System.currentTimeMillis();

        noTitleBar = true;
        startTime = System.currentTimeMillis();
        // Uses roomBean only if it was set before onCreate; otherwise loadLiveInfo returns and
        // playback waits for the room entry.
        loadLiveInfo();

        // The current soft-input mode is saved before it is changed, so onDestroyView can restore
        // it for the host activity.
        savedSoftInputMode = this.getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    /**
     * Takes room data from roomBean, marks the live as valid and starts playback unless the room
     * state is "1"; with no roomBean or no room it does nothing.
     */
    private void loadLiveInfo() {
        if (null == roomBean) {
            return;
        }

        liveInfo = roomBean.room;
        if (null == liveInfo) {
            return;
        }

        isLiveValid = true;
        if (!"1".equals(liveInfo.getState())) {
            startPlay();
        }
    }

    /**
     * Tears the room down in dependency order: timers and controls first, then the player, then
     * views, then the window mode.
     */
    @Override
    public void onDestroyView() {
        Logger.info(LOG_TAG, "onDestroyView");

        if (delayTimer != null) {
            delayTimer.stop();
        }
        if (guardianControl != null) {
            guardianControl.release();
        }

        if (null != videoSurfaceView) {
            videoSurfaceView.setVisibility(View.GONE);
        }

        endTime = System.currentTimeMillis();
        // Reports the last window in whole seconds; for example 95400 ms since startTime is
        // reported as 95.
        LiveManager.getRoomMgr().reportPlayTime((int) ((endTime - startTime) / 1000), liveId);

        if (null != headerControl) {
            headerControl.release();
        }

        LiveManager.getConfigMgr().clear();
        // A landscape configuration is switched back to portrait on the main activity before the
        // page goes away.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && null != MainActivity.getInstance()) {
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Cleared before the player stops, so a startPlay triggered by a late callback returns
        // early.
        isLiveValid = false;
        LiveManager.getPlayerMgr().stop();
        LiveManager.getPlayerMgr().release();
        LiveManager.getRoomMgr().clearRoom();
        if (null != artistRoom) {
            artistRoom.closeRequested = false;
        }

        if (null != playMenuControl) {
            playMenuControl.release();
        }

        if (null != chatStateControl) {
            chatStateControl.release();
        }

        if (null != privateGiftControl) {
            privateGiftControl.release();
        }

        if (null != roomControl) {
            roomControl.release();
        }

        if (null != photoControl) {
            photoControl.release();
        }

        LayoutUtil.releaseView(rootView);
        // The surface callback is removed and set to null so that the next createContentView
        // registers a new one instead of adding the same one twice.
        if (videoSurfaceView != null && videoSurfaceView.getHolder() != null && surfaceCallback != null) {
            videoSurfaceView.getHolder().removeCallback(surfaceCallback);
            surfaceCallback = null;
        }

        if (null != redPacketGameControl) {
            redPacketGameControl.release();
        }

        if (null != chatView) {
            chatView.release();
            chatView.reset();
            // Observer callbacks all check chatView for null, so setting it to null keeps late
            // notifications from touching a released chat view.
            chatView = null;
        }
        if (null != liveLoadingView) {
            liveLoadingView.release();
        }
        if (null != liveFailedView) {
            liveFailedView.release();
        }

        if (null != h5GiftController) {
            h5GiftController.release();
        }

        if (null != backgroundView) {
            backgroundView.release();
        }

        if (roomEventHolder != null) {
            roomEventHolder.release();
        }

        if (artistLiveView != null) {
            artistLiveView.release();
        }

        releaseRoomControl();

        super.onDestroyView();
        // The soft-input mode is restored after super.onDestroyView, while the activity window is
        // still there.
        getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
    }

    /**
     * Releases the gift animation views built in executeFollowOnCreateView and posts an
     * asynchronous live-destroyed notification whose task resets roomControl.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(LOG_TAG, "onDestroy");
        overlayView.release();
        giftAnimHelper.release();
        //直播间销毁通知
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_LIVE_DESTROY, new ObserverCenter.EventTask<LiveDestroyData>() {
            @Override
            public void call() {
                roomControl.reset();
            }
        });

        if (videoSurfaceView != null) {
            videoSurfaceView.setKeepScreenOn(false);
        }

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumeComponents();
        DensityUtils.applyScreenMode(MainActivity.getInstance(), 2);
        // Rebinds only when the surface exists, a stream is meant to be playing, and the shared
        // player currently holds some other surface view, for example after another page used the
        // player.
        if (videoSurfaceView != null && isSurfaceCreated && isPlaying && !isSurfaceBound()) {
            LiveManager.getPlayerMgr().setSurfaceView(videoSurfaceView);
            VideoPlayerHelper.refresh();
        }

    }

    /**
     * Every component is null-checked because this can run before the timer has built the chat
     * view.
     */
    protected void resumeComponents() {
        if (null != chatView) {
            chatView.resume();
        }
        //礼物特效
        if (overlayView != null) {
            overlayView.resume();
        }
        if (giftAnimHelper != null) {
            giftAnimHelper.resume();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Builds the base layer at once: content view, loading page with the cover picture, gift
     * animation views and the failed-page listener. The heavier room view is left to the timer.
     */
    @Override
    protected void executeFollowOnCreateView(Bundle savedInstanceState) {
        Logger.info(LOG_TAG, "executeFollowOnCreateView begin");

        rootContainer = (ViewGroup) createContentView(savedInstanceState);

        //加载loading页面
        View loadingView = getLayoutInflater().inflate(R.layout.page_live_loading, null, false);
        rootContainer.addView(loadingView);
        // The loading view starts with the cover passed in the bundle and switches to the artist's
        // cover when roomInfo is already known.
        liveLoadingView = new LiveLoadingView(rootContainer, coverPic, true);
        if (roomInfo != null) {
            liveLoadingView.setCover(ArtistInfo.getCoverUrl(roomInfo));
        }

        delayTimer = new DelayTimer(new DelayTimer.TimeoutListener() {
            @Override
            public void onTimeout(DelayTimer timer) {

                // The room view is built in the timer's timeout, not here; resumeComponents runs
                // there only if the fragment has already resumed, since its own resume may have
                // happened before the views existed.
                initLiveView();
                if (isResumed()) {
                    resumeComponents();
                }
            }

        });
        delayTimer.start(650, 1);

        ScreenHelper.init();
        // videoSurfaceView was set by createContentView just above, so the screen is kept on while
        // the stream is visible.
        if (videoSurfaceView != null) {
            videoSurfaceView.setKeepScreenOn(true);
        }

        //礼物特效
        overlayView = new GiftAnimController(rootContainer);
        giftAnimHelper = new GiftAnimHelper(rootContainer, true);

        setupReturnCallback(savedInstanceState);
        Logger.info(LOG_TAG, "executeFollowOnCreateView end");

        // Created last, after the failed-page listener is set; exitRoom and onDestroyView use it.
        roomEventHolder = new RoomEventHolder(NewArtistLivePlayFragment.class.getName());
    }

    //初始化视图
    private void initLiveView() {
        Logger.info(LOG_TAG, "initView begin 1");

        artistView = getLayoutInflater().inflate(R.layout.kwjx_new_artist_live_play_fragment, null, false);
        artistLiveView = new DragViewController(this, artistView);
        artistRoomController = new ArtistRoomController(NewArtistLivePlayFragment.class.getName());

        orderSongButton = (ImageView) artistView.findViewById(R.id.order_song_tv);
        moreButton = (ImageView) artistView.findViewById(R.id.more_tv);
        taskBubble = artistView.findViewById(R.id.task_bubble);

        privateMsgButton = artistView.findViewById(R.id.private_msg);
        trueLoveButton = artistView.findViewById(R.id.iv_true_love);
        privateGiftButton = artistView.findViewById(R.id.liveroom_private_gift);
        shareButton = artistView.findViewById(R.id.share_tv);
        msgBubble = artistView.findViewById(R.id.msg_bubble);

        DensityUtils.fitStatusBar(artistView.findViewById(R.id.room_header), getContext());
        Logger.info(LOG_TAG, "initView begin 2");

        h5GiftController = new RoomH5GiftController(getContext(), artistView, false, this, 1);
        headerControl = new HeaderControl(getContext(), artistView, null, this,
                h5GiftController);
        headerControl.setLandscape(false);
        // The header's more entry is enabled only while the artist controller reports horizontal
        // orientation.
        artistRoomController.setOrientationListener(new ArtistRoomController.OrientationListener() {
            @Override
            public void onOrientationChanged(boolean isHorizontal) {
                if (headerControl != null) {
                    headerControl.setMoreEnabled(isHorizontal);
                }
            }
        });
        roomRootView = headerControl.createRootView(artistView);

        // 失败页已添加时，房间视图插在失败页之下
        int failIndex = -1;
        if (liveFailedView != null && liveFailedView.getView() != null) {
            for (int i = 0; i < rootContainer.getChildCount(); i++) {
                if (rootContainer.getChildAt(i).hashCode() == liveFailedView.getView().hashCode()) {
                    failIndex = i;
                    break;
                }
            }
        }
        if (failIndex >= 0) {
            rootContainer.addView(roomRootView, failIndex);
        } else {
            rootContainer.addView(roomRootView);
            // Without a failed page the room view is appended first and the failed page is created
            // afterwards, which again leaves the failed page above it.
            ensureFailedView();
        }
        // The first call creates the background view; later calls only refresh it.
        refreshLiveDisplay();

        Logger.info(LOG_TAG, "view cnt: " + rootContainer.getChildCount());

        //个人信息布局
        artistRoom = (RoomHeaderLayout) artistView.findViewById(R.id.room_header);
        artistRoom.setMessageHostAndAttachMessageIfNeed(this);
        artistRoom.setFragmentRootView(rootView);
        artistRoom.setRoomType(8);
        artistRoom.setOnClickHeadLayoutListener(new RoomHeaderLayout.HeadLayoutClickListener() {
            @Override
            public void onHeadLayoutReset() {
                if (chatView != null) {
                    chatView.hidePanel();
                }
            }

            @Override
            public boolean canClose() {
                showExitDialog();
                return true;
            }
        });
        //数据初始化完成前先不显示
        artistView.setVisibility(View.INVISIBLE);
        hideFailedPage(); //隐藏报错信息

        //聊天显示框
        chatView = new ChatController(rootView, giftQueue, screenshotCallback, headerControl,
                this, this);
        if (null != audienceViewData) {
            chatView.setAudienceViewData(audienceViewData);
        }

        chatView.setStyle(0);

        playMenuControl = new PlayMenuControl(rootContainer, this);
        chatStateControl = new ChatStateControl(rootContainer, getActivity(), this, null);
        privateGiftControl = new PrivateGiftControl(getActivity(), rootContainer, this);

        photoControl = new PhotoControl(getContext(), artistView);

        initLoadingView();

        // With no roomBean this enters the room through the player manager; with one it reconnects
        // using its signal, and the player is not reset.
        playLiveRoom(false, false);

        startPlayLayout = (RelativeLayout) rootContainer.findViewById(R.id.rl_start_play);

        ImageView startPlayBtn = (ImageView) rootContainer.findViewById(R.id.iv_start_play);
        // Shown by startPlay when the non-Wi-Fi prompt applies. The tap records that mobile
        // playback is allowed, so shouldShowNoNetwork turns false, and then starts the stream
        // unless the room state is "1".
        startPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayLayout.setVisibility(View.GONE);
                liveLoadingView.setProgressVisibility(View.VISIBLE);
                LiveManager.getRoomMgr().setMobilePlayAllowed(true);
                if (!"1".equals(liveInfo.getState())) {
                    startPlay();
                }
            }
        });

        Logger.info(LOG_TAG, "initView end 2");
        //贡献榜布局设置点击
        artistRoom.findViewById(R.id.btn_room_contribution).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemNavigator.openContributionRank();
            }
        });
    }

    /**
     * Creates the live guide view only once; its close action closes the current page and its
     * retry action does nothing.
     */
    private void initLoadingView() {
        if (null == liveGuideView) {
            liveGuideView = new LiveGuideView(getLayoutInflater());
            liveGuideView.setListener(new LiveGuideListener() {
                @Override
                public void onClose() {
                    FragmentController.getInstance().closeCurrent();
                }

                @Override
                public void onRetry() {
                }
            });
        }
    }

    /**
     * Creates the failed page on first use and returns true once it exists; it returns false,
     * adding nothing, when there is no inflater or no container yet.
     */
    private boolean ensureFailedView() {
        //初始化直播失败页面
        if (liveFailedView == null) {
            if (getLayoutInflater() == null) {
                return false;
            }

            View failedView = getLayoutInflater().inflate(R.layout.page_live_failed, null, false);
            if (rootContainer == null) {
                return false;
            }

            rootContainer.addView(failedView);
            // The page starts hidden; showErrorMessage makes it visible when needed.
            liveFailedView = new LiveFailedView(rootContainer);
            liveFailedView.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Shows or hides the room buttons from the camera data source flags. It returns before
     * initLiveView has found the buttons, and does nothing while there is no data source.
     */
    private void updateRoomButtons() {
        if (null == moreButton) {
            return;
        }

        CameraDataSource dataSource = LiveManager.getRoomMgr().getCameraDataSource();
        if (dataSource != null) {
            if (dataSource.isMoreEnabled()) {
                moreButton.setVisibility(View.VISIBLE);
                if (headerControl != null) {
                    headerControl.setMoreEnabled(true);
                }
            } else {
                moreButton.setVisibility(View.GONE);
                // The task and message bubbles are hidden with their buttons so a badge never
                // floats without its button.
                taskBubble.setVisibility(View.GONE);
                if (headerControl != null) {
                    headerControl.setMoreEnabled(false);
                }
            }

            if (dataSource.isPrivateMsgEnabled()) {
                privateMsgButton.setVisibility(View.VISIBLE);
            } else {
                privateMsgButton.setVisibility(View.GONE);
                msgBubble.setVisibility(View.GONE);
            }

            if (dataSource.isShareEnabled()) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }

            if (dataSource.isTrueLoveEnabled()) {
                trueLoveButton.setVisibility(View.VISIBLE);
            } else {
                trueLoveButton.setVisibility(View.GONE);
            }

            if (dataSource.isOrderSongEnabled()) {
                orderSongButton.setVisibility(View.VISIBLE);
            } else {
                orderSongButton.setVisibility(View.GONE);
            }

            if (dataSource.isPrivateGiftEnabled()) {
                privateGiftButton.setVisibility(View.VISIBLE);
            } else {
                privateGiftButton.setVisibility(View.GONE);
            }
        }
    }


    private RoomH5GiftController h5GiftController;
    /**
     * True only while the no-live state is shown; onRoomStateChanged resets it and passes it to
     * the guardian control.
     */
    private boolean noLiveShown = false;    //没有主播正在开播时显示
    /**
     * Handles room-manager results: live status, room entry and routing, session, tasks, balance,
     * play-time reports and room config.
     */
    RankDataListener roomObserver = new RankDataListener() {
        @Override
        public void onLiveStatusResult(RankTypes.ResultCode errorCode, String liveidx, int type, String errorMsg) {
            // On success any status for this anchor updates liveStatus and re-reports presence; on
            // failure only type 1 with "34" or type 2 with "35" does. Results for other anchors
            // are ignored.
            if (errorCode == RankTypes.ResultCode.SUCCESS) {
                // 如果不是当前的直播间就返回
                if (!liveidx.equals(liveInfo.getAnchor().getId())) {
                    return;
                }
                if (null == errorMsg && type == 1) {
                    liveStatus = type;
                    reportUserOnline();
                } else {
                    liveStatus = type;
                    reportUserOnline();
                }
            } else {
                // 如果不是当前的直播间就返回
                if (!liveidx.equals(liveInfo.getAnchor().getId())) {
                    return;
                }
                if (type == 1 && "34".equals(errorMsg)) {
                    liveStatus = type;
                    reportUserOnline();
                } else if (type == 2 && "35".equals(errorMsg)) {
                    liveStatus = type;
                    reportUserOnline();
                }
            }
        }

        @Override
        public void onEnterRoomFinish(boolean success, LiveSignal roombean) {
            // Routes by the room's live type. Only type 8 stays here and re-enters in place with
            // the player reset; every other type closes this fragment and opens a separate page.
            // RequestGuard is switched on for types 5 and 6 and off for the rest.
            if (success && null != roombean) {
                roomBean = roombean;
                roomInfo = LiveManager.getRoomMgr().getCurrentArtist();

                int type = roomBean.room.getLiveType();
                if (null != roomInfo) {
                    if (type == 5) {
                        RequestGuard.setActive(true);
                        FragmentController.getInstance().close(NewArtistLivePlayFragment.class.getName());
                        ItemNavigator.openType5Room(roomInfo, roomBean);
                        // For type 5 the artist is added to the room manager when the list under
                        // key -9999 is missing, and the stat parameters get -1 for position and
                        // tab category.
                        if ((ArrayList) LiveManager.getRoomMgr().getRoomListMap().get(-9999) == null) {
                            LiveManager.getRoomMgr().addArtist(roomInfo);
                        }
                        HashMap<String, String> f = LiveManager.getRoomMgr().getStatParams();
                        f.put("positionInList", "-1");
                        f.put("homeTabCategoryType", "-1");
                    } else if (type == 9) {
                        RequestGuard.setActive(false);
                        FragmentController.getInstance().close(NewArtistLivePlayFragment.class.getName());
                        ItemNavigator.openType9Room(roomInfo, roomBean);
                    } else if (type == 8) {
                        // isStarting is cleared and the config manager emptied so playLiveRoom can
                        // enter again from a clean config.
                        isStarting = false;

                        LiveManager.getConfigMgr().clear();
                        playLiveRoom(false, true);
                        if (chatView != null) {
                            chatView.stopWaiting();
                        }
                        pauseOverlay();
                    } else if (type == 7) {
                        RequestGuard.setActive(false);
                        FragmentController.getInstance().close(NewArtistLivePlayFragment.class.getName());
                        ItemNavigator.openType7Room(roomInfo, roomBean);
                    } else if (type == 6) {
                        RequestGuard.setActive(true);
                        FragmentController.getInstance().close(NewArtistLivePlayFragment.class.getName());
                        ItemNavigator.openType6Room(roomInfo, roomBean);
                    } else {
                        RequestGuard.setActive(false);
                        FragmentController.getInstance().close(NewArtistLivePlayFragment.class.getName());
                        ItemNavigator.openLiveRoom(roomInfo, roomBean);
                    }
                }
                // A successful result with no current artist also ends here, without a toast or a
                // route.
                return;
            }
            //获取房间信息失败
            ToastUtils.show("网络错误,请稍后重试");
            if (null != roomControl) {
                roomControl.onEnterError();
            }
        }

        @Override
        public void onSessionResult(RankTypes.ResultCode errorCode, SessionInfo session) {
            // Chat is told the session is ready only for a successful, non-null session.
            if (RankTypes.ResultCode.SUCCESS == errorCode && null != session && chatView != null) {
                chatView.onSessionReady();
            }
        }

        @Override
        public void onTaskStatusChanged(RankTypes.ResultCode errorCode, boolean r, boolean isAddManager) {
            // A successful task change resets the chat mode and seats, but only when the more
            // feature is enabled.
            if (errorCode == RankTypes.ResultCode.SUCCESS && r) {
                CameraDataSource dataSource = LiveManager.getRoomMgr().getCameraDataSource();
                if ((dataSource != null) && dataSource.isMoreEnabled() && chatView != null) {
                    chatView.setChatMode(0);
                    chatView.refreshSeats();
                }
            }
        }

        /**
         * 获取房间状态
         */
        @Override
        public void onRoomStatusResult(RankTypes.ResultCode flag, RoomStatus status) {
            if (null != playMenuControl) {
                playMenuControl.onRoomStatus(flag, status);
            }
        }


        // Brings this fragment back to the front, makes sure the guide view exists, clears chat,
        // stops the stream and switches to the no-live state.
        @Override
        public void onNoLive() {
            FragmentController.getInstance().restore(getTag());

            if (null == liveGuideView) {
                initLoadingView();
            }

            if (chatView != null) {
                chatView.reset();
            }

            stopPlay();

            onRoomStateChanged(NewArtistRoomFragment.PageState.NOLIVE);
        }

        @Override
        public void onChatMuted() {
            if (chatView != null) {
                chatView.setMuted(true);
            }
        }

        @Override
        public void onChatUnmuted() {
            if (chatView != null) {
                chatView.setMuted(false);
            }
        }

        // On success the message holds "coins after sending|gift cost". Example: "8500|1500" sets
        // the user's coin to "10000" and coinBalance to "8500". On failure the message itself is
        // stored.
        @Override
        public void onCoinChanged(boolean success, String message) {
            onDataRefresh();
            if (success) {
                UserInfo2 userInfo = LiveManager.getUserMgr().getUserInfo();
                int afterSendCoinNum = Integer.valueOf(message.split("\\|")[0]);
                int giftConsume = Integer.valueOf(message.split("\\|")[1]);
                if (null != userInfo) {
                    userInfo.setCoin(afterSendCoinNum + giftConsume + "");
                }
                coinBalance = afterSendCoinNum + "";
            } else {
                coinBalance = message;
            }
        }

        //播放观看数据上报
        @Override
        public void onReportPlayTime(ArtistInfo artistInfo) {
            endTime = System.currentTimeMillis();
            LiveManager.getRoomMgr().reportPlayTime((int) ((endTime - startTime) / 1000), liveId);
            startTime = System.currentTimeMillis();

        }

        @Override
        public void onHidePanel(boolean isHide) {
            if (isHide && chatView != null) {
                chatView.hidePanel();
            }
        }

        // Runs when the room config arrives: buttons are updated and the control panel is rebuilt
        // from the new source. If platform 2 is not allowed, playback is paused and a dialog is
        // shown.
        @Override
        public void onGetArtistRoomConfig() {
            Logger.debug(LOG_TAG, "IRoomMgrObserver_getArtistRoomConfig --> ");
            updateRoomButtons();

            createRoomControl();

            CameraDataSource dataSource = LiveManager.getRoomMgr().getCameraDataSource();
            if (dataSource != null && !dataSource.isPlatformAllowed(2)) {
                if (LiveManager.getPlayerMgr().isPlaying()) {
                    LiveManager.getPlayerMgr().pause();
                }

                // The dialog is created once and reused. It cannot be cancelled by back or outside
                // touch, so its button, which closes the page, is the only way out.
                if (alertDialog == null) {
                    alertDialog = new AlertDialog(MainActivity.getInstance(), -1);
                    alertDialog.setTitle(R.string.videoview_error_title);
                    alertDialog.setMessageRes(R.string.alert_kuwo_watch);
                    alertDialog.setPositiveButtonRes(R.string.videoview_error_button, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentController.getInstance().closeCurrent();
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.setTouchOutsideCancel(false);
                }

                alertDialog.show();
            }
        }
    };
    /**
     * Created lazily by onGetArtistRoomConfig and kept for later configs.
     */
    private AlertDialog alertDialog;

    private ChatStateControl chatStateControl;
    private PrivateGiftControl privateGiftControl;
    private PlayMenuControl playMenuControl;

    private RedPacketGameControl redPacketGameControl;

    private GuardianControl guardianControl;
    private PhotoControl photoControl;
    /**
     * Rebuilt by createRoomControl on each config and released by releaseRoomControl.
     */
    private RoomControlPanel roomControlView;

    /**
     * artistView is assigned only in initLiveView, so this is false until the timer has built the
     * room view.
     */
    protected boolean isViewReady() {
        return artistView != null;
    }

    /**
     * Dispatches chat-server notifications by their "cmd" value; commands that match nothing are
     * ignored.
     */
    ChatMgrObserver chatMgrObserver = new ChatMgrObserver() {
        @Override
        public void onReceiveNotify(JSONObject result) {
            // Notifications that arrive before the room view is built are dropped.
            if (!isViewReady()) {
                return;
            }

            String ret = result.optString("cmd", "");
            if (TextUtils.isEmpty(ret)) {
                return;
            }

            //收到更新现在人数消息
            if (ret.equalsIgnoreCase("notifyusercnt")) {
                audienceCount = result.optString("cnt", "");
                if (StringUtils.isNotEmpty(audienceCount) && null != artistRoom) {
                    artistRoom.setAudienceCount(result.optString("cnt", ""));
                }
            } else if (ret.equalsIgnoreCase("notifyenter")
                    || ret.equalsIgnoreCase("notifyaffiche")
                    || ret.equalsIgnoreCase("roomtimingnotice")
                    || ret.equalsIgnoreCase("notifygift")
                    || ret.equalsIgnoreCase("notifyselectedsong")
                    || ret.equalsIgnoreCase("notifykick")
                    || ret.equalsIgnoreCase("notifymaudience")
                    || ret.equalsIgnoreCase("notifyguardian")
                    || ret.equalsIgnoreCase("notifyluckygift")
                    || ret.equalsIgnoreCase("notifyfanstop")
                    || ret.equalsIgnoreCase("notifyfansrankfall")
                    || ret.equalsIgnoreCase("notifyredpacketstart")
                    || ret.equalsIgnoreCase("notifyredpacketrob")
                    || ret.equalsIgnoreCase("notifyrole")
                    || ret.equalsIgnoreCase("notifyusermision") || ret.equalsIgnoreCase("notifyh5missioncomplete")) {
                if (!ret.equalsIgnoreCase("msendgift")) {
                    if (ret.equalsIgnoreCase("notifygift")) {
                        try {
                            // Gifts from a shielded sender are dropped; if the shield lookup
                            // throws, the exception is printed and the message carries on.
                            String fromuid = result.optString("fid", "");
                            if (StringUtils.isNotEmpty(fromuid)) {
                                boolean isInShield = SettingsStore.isShielded(
                                        ShowApp.getInstance().getApplicationContext(), fromuid);
                                if (isInShield) {
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String gfid = result.optString("gid", "");
                        // Gift id "3" is dropped before any further handling.
                        if ("3".equals(gfid)) {
                            return;
                        }
                        String countStr = result.optString("cnt", "");
                        String ownerId = result.optString("tid", "");
                        // Gift id 60 aimed at this anchor adds its count to the love-group total.
                        // Example: a total of 10 and cnt "2" give "12"; the chat group view is
                        // then refreshed.
                        if (gfid.equals("60") && StringUtils.isNotEmpty(countStr) && StringUtils.isNumber(countStr)
                                && Integer.valueOf(countStr) > 0 && null != liveInfo
                                && ownerId.equals(liveInfo.getAnchor().getId())) {
                            liveInfo.getAnchor().setLoveGroupCount(
                                    String.valueOf(liveInfo.getAnchor().getLoveGroupCount() + Integer.valueOf(countStr)));
                            if (null != chatView) {
                                chatView.refreshGroup(false);
                            }
                        } else if (gfid.equals("1000")) {
                            if (LiveManager.getUserMgr().isLogin() && null != LiveManager.getUserMgr().getUserInfo()
                                    && result.optString("fid", "").equals(LiveManager.getUserMgr().getUserInfo().getId())) {
                                if (null != chatView) {
                                    chatView.refreshLoveGroup();
                                    chatView.setJoinedLoveGroup(true);
                                }
                                if (null != liveInfo) {
                                    AnchorInfo anchor = liveInfo.getAnchor();
                                    if (null != anchor) {
                                        anchor.setInLoveGroup(true);
                                    }
                                }
                            }
                            String fromName = result.optString("fn", "");
                            fromName = StringUtils.unescape(fromName);
                            ShareHelper.postMessage(MessageFormatter.format(fromName.concat("加入主播真爱团")));
                            return;
                        } else if (gfid.equals("91") && StringUtils.isNotEmpty(countStr) && StringUtils.isNumber(countStr)
                                && Integer.valueOf(countStr) > 0 && null != liveInfo
                                && ownerId.equals(liveInfo.getAnchor().getId())) {
                            liveInfo.getAnchor().setGuardGroupCount(
                                    String.valueOf(liveInfo.getAnchor().getGuardGroupCount() + Integer.valueOf(countStr)));
                            if (null != chatView) {
                                chatView.refreshGroup(true);
                            }
                        } else {
                            // Other gifts are handled only when the id is numeric. Effect gifts
                            // that are not plain run handleGiftMessage unless banner-only, and
                            // show a banner unless filtered; all other gifts go straight to
                            // handleGiftMessage. The target's coin total is then updated, with
                            // missing fields defaulting to "0".
                            String count = result.optString("cnt", "0");
                            String toCoin = result.optString("coin", "0");
                            if (StringUtils.isNumber(gfid)) {
                                if (GiftRules.effectType(gfid) > 0 && !GiftRules.isPlainEffect(gfid)) {
                                    if (!GiftRules.isBannerOnly(gfid)) {
                                        handleGiftMessage(gfid, count, result);
                                    }
                                    if (!Gift.isFiltered(gfid, LOG_TAG)) {
                                        if (giftBannerView == null) {
                                            giftBannerView = new GiftBannerView(rootContainer);
                                        }
                                        giftBannerView.show(result);
                                    }
                                } else {
                                    handleGiftMessage(gfid, count, result);
                                }
                                if (null != artistRoom) {
                                    artistRoom.updateCoin(ownerId, Integer.valueOf(toCoin));
                                }
                            }
                        }
                    } else if (ret.equalsIgnoreCase("notifyselectedsong")) {
                        // Only the first song of the array is read; a missing or empty array drops
                        // the message.
                        JSONArray selectSongArray = result.optJSONArray("song");
                        if (null == selectSongArray || selectSongArray.length() == 0) {
                            return;
                        }
                        SongEntry songEntry = SongEntry.parse(selectSongArray.optJSONObject(0));
                        try {
                            String uid = songEntry.fromUid;
                            if (StringUtils.isNotEmpty(uid)) {
                                boolean isInShield = SettingsStore.isShielded(
                                        ShowApp.getInstance().getApplicationContext(), uid);
                                if (isInShield) {
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The current user is matched by anonymous id when there is one, otherwise
                        // by user id.
                        String anonyId = LiveManager.getUserMgr().getUserInfo().getAnonyId();
                        String userId = "";

                        if (TextUtils.isEmpty(anonyId)) {
                            userId = LiveManager.getUserMgr().getUserInfo().getUserId();
                        } else {
                            userId = anonyId;
                        }
                        // A state-"2" song paid by the current user lowers the cached balance by
                        // 1500 when it is not negative; for example 2000 becomes "500".
                        if ("2".equals(songEntry.state) && !TextUtils.isEmpty(songEntry.payUid)
                                && songEntry.payUid.equals(userId)) {
                            UserInfo2 userInfo = LiveManager.getUserMgr().getUserInfo();
                            if (null != userInfo) {
                                int coinBalance = Integer.valueOf(userInfo.getCoin());
                                if (coinBalance >= 0) {
                                    userInfo.setCoin(String.valueOf(coinBalance - 1500));
                                }
                            }
                        }
                    } else if (ret.equalsIgnoreCase("notifykick")) {
                        //被踢出房间
                        GiftSelector.sendKicked(LivePlayFragment.class.getName(), result);
                    } else if (ret.equals("notifymaudience")) {
                        GiftSelector.sendAudienceChanged();
                        return;
                    } else if (ret.equalsIgnoreCase("notifyenter")) {
                        //进入房间 消息提示
                        if (null != chatView) {
                            UserInfo2 userInfo = LiveManager.getUserMgr().getUserInfo();
                            if (null != userInfo
                                    && !result.optString("id", "").equals(userInfo.getId())) {
                                chatView.addEnterMessage(result);
                            }
                        }
                        // Enter messages for other users go to chat; the user's own entry is not
                        // shown, and the audience change is sent either way.
                        GiftSelector.sendAudienceChanged();
                        return;
                    } else if (ret.equalsIgnoreCase("notifyredpacketstart")) {
                        if (null != chatView) {
                            chatView.startRedPacket(result);
                        }
                        return;
                    } else if (ret.equalsIgnoreCase("notifyrole")) {
                        // 语聊房角色变更消息
                        if (null != chatView) {
                            chatView.updateRole(result);
                        }
                        GiftSelector.sendAudienceChanged();
                        return;
                    } else if (ret.equalsIgnoreCase("notifyh5missioncomplete")
                            || ret.equalsIgnoreCase("notifyusermision")) {
                        GiftSelector.sendTaskStatusChanged(RankTypes.ResultCode.SUCCESS, true, true);
                        return;
                    }
                }
                // Guardian notices reach chat only for change types "1" and "3".
                if (ret.equalsIgnoreCase("notifyguardian")) {
                    String changeType = result.optString("chgtype");
                    if (!"1".equals(changeType) && !"3".equals(changeType)) {
                        return;
                    }
                }

                if (null != chatView) {
                    chatView.addMessage(result);
                }
            } else if (ret.equalsIgnoreCase("notifydj")) {
                // Type 2 forwards a DJ notice, type 1 goes to handleLiveMethod, and any other type
                // is ignored.
                int type = result.optInt("type");
                if (2 == type) {
                    GiftSelector.sendDjNotice();
                } else if (1 == type) {
                    handleLiveMethod(result);
                }
            } else if (ret.equalsIgnoreCase("notifyliveplan")) {
                handleLiveStopNotify(result);
            } else if (ret.equalsIgnoreCase("notifyfansrank")) {
                if (artistRoom != null) {
                    artistRoom.refreshUserList(result);
                }
            } else if (ret.equalsIgnoreCase("notifylvlup")) {
                // Only a level-up for the current user updates the cached level.
                UserInfo2 userInfo = LiveManager.getUserMgr().getUserInfo();
                String userUid = userInfo.getId();
                String uid = result.optString("id", "");
                String newLevel = result.optString("lvl", "");
                if (StringUtils.isEqual(uid, userUid)) {
                    userInfo.setLevel(newLevel);
                }
            } else if (ret.equalsIgnoreCase("notifymobileglobalgift")) {
                Logger.debug("headline", "result:" + result);
            } else if (ret.equalsIgnoreCase("notifywishinginfo")) {
                // The wish gift id, target count and received count are written into the room
                // manager's anchor, then the background is refreshed to show them.
                int gfid = result.optInt("gid");
                int wishPacketNum = result.optInt("cnt");
                int wishFillNum = result.optInt("recvcnt");
                AnchorInfo anchorInfo = LiveManager.getRoomMgr().getRoomInfo().getAnchor();
                anchorInfo.setWishGiftId(gfid);
                anchorInfo.setWishCount(wishPacketNum);
                anchorInfo.setWishReceived(wishFillNum);
                refreshLiveDisplay();
            } else if (ret.equalsIgnoreCase("notifyfanslvl")) {
                // The fans-level line uses the audience member's picture and nickname; members the
                // room manager does not know are skipped.
                if (null != chatView) {
                    String uid = result.optString("uid", "");
                    String lvl = result.optString("lvl", "");
                    AnchorInfo anchorInfo = LiveManager.getRoomMgr().getAudience(uid);
                    if (null != anchorInfo) {
                        String icon = anchorInfo.getPic();
                        String name = anchorInfo.getNickName();
                        chatView.updateFansLevel(name, icon, lvl);
                    }
                }
            } else if (ret.equalsIgnoreCase("notifyonlinestatus")) {
                GiftManager.getInstance().updateOnlineStatus(result);
            }
        }

        @Override
        public void onReceiveChat(JSONObject result) {
            // Hidden and system chat lines are parsed but not shown.
            MessageParser parser = new MessageParser();
            parser.parse(result);
            if (!parser.isHidden() && !parser.isSystem() && null != chatView) {
                chatView.addMessage(result);
            }
            // When at least 5000 ms have passed since the gift manager's last update, the
            // message's "value" is treated as a gift id and its image is played if the gift image
            // map has it.
            long elapsed = System.currentTimeMillis() - GiftManager.getInstance().getLastUpdateTime();
            if (elapsed >= 5000L) {
                String giftId = result.optString("value");
                HashMap<String, String> hashMap = GiftManager.getInstance().getGiftImageMap();

                if (null != hashMap && hashMap.containsKey(giftId) && null != giftAnimHelper) {
                    giftAnimHelper.play(hashMap.get(giftId));
                }
            }
        }

        @Override
        public void onReceivePrivateMsg(JSONObject result) {
            // Every private message goes to chat; for "primsg" a bubble is shown unless "fcid" is
            // "0". A missing "cmd" makes getString throw, and that is swallowed.
            if (null == chatView) return;
            chatView.addPrivateMessage(result);

            try {
                String cmdStr = result.getString("cmd");
                String fcid = result.optString("fcid");
                switch (cmdStr) {
                    case "primsg":   //私信消息
                        if (!"0".equals(fcid)) {
                            chatView.showPrivateBubble(0);
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
            }
        }

        @Override
        public void onReceiveSystemMsg(JSONObject result) {
        }

        @Override
        public void onRoomInfoChanged() {
            refreshRoomInfo();
        }

    };

    //显示/刷新房间背景
    protected void refreshLiveDisplay() {
        if (null != backgroundView) {
            backgroundView.refresh();
        } else {
            if (null != rootContainer) {
                backgroundView = new LiveBackgroundView(rootContainer);
            }
        }
    }


    /**
     * Resizes the video when the navigation bar appears or disappears, since the root height
     * changes.
     */
    private NavigationListener navigationListener = new NavigationListener() {
        @Override
        public void onNavigationBarShow(int navigationHeight) {
            Logger.info(LOG_TAG, "navigationBarShow");
            refreshLayoutHeight();
        }

        @Override
        public void onNavigationBarHide(int navigationHeight) {
            Logger.info(LOG_TAG, "navigationBarHide");
            refreshLayoutHeight();
        }

        private void refreshLayoutHeight() {
            Logger.info(LOG_TAG, "navigationBarChange");
            // Calls that LayoutUtil.isFastClick(200) reports as too close to the last one are
            // skipped.
            if (LayoutUtil.isFastClick(200)) {
                return;
            }

            if (rootView != null) {
                int height = rootView.getHeight();
                adjustVideoSize(DeviceInfo.WIDTH, height);
            }
        }
    };

    /**
     * Presence is reported only for a known user whose login type is not anonymous.
     */
    private void reportUserOnline() {
        if (LiveManager.getUserMgr().getUserInfo() != null
                && LiveManager.getUserMgr().getUserInfo().getLoginType() != UserInfo2.LoginType.ANONY) {
            new RoomEnterRequest().report(String.valueOf(LiveManager.getUserMgr().getUid()),
                    LiveManager.getUserMgr().getSid());
        }
    }

    /**
     * Follows the current anchor when logged in; otherwise checkLoggedIn opens the login page and
     * nothing is followed.
     */
    private void followAnchorIfLogged() {
        if (liveInfo == null || liveInfo.getAnchor() == null) {
            return;
        }

        if (checkLoggedIn() && StringUtils.isNotEmpty(liveInfo.getAnchor().getId())) {
            LiveManager.getRoomMgr().followAnchor(liveInfo.getAnchor().getId());
        }
    }

    /**
     * Not just a check: when the user is not logged in it also opens the login page.
     */
    private boolean checkLoggedIn() {
        if (!LiveManager.getUserMgr().isLogin()) {
            ItemNavigator.openLogin(false);
            return false;
        }
        return true;
    }

    /**
     * Inflates the page into the root layout and returns the surface container, which
     * executeFollowOnCreateView keeps as rootContainer, so every overlay page is stacked above the
     * video.
     */
    protected View createContentView(Bundle savedInstanceState) {
        rootView = getLayoutInflater().inflate(R.layout.page_live_play_fragment, null, false);
        getRootLayout().addView(rootView);

        if (rootView != null) {
            ((GestureSwitchLayout) rootView).setInterceptTouchEvent("NewArtistRoomFragment", false);
        }

        // PlayControl is created once per fragment and reset on creation.
        if (roomControl == null) {
            roomControl = new PlayControl(getContext(), rootView);
            roomControl.reset();
        }

        RelativeLayout surfaceViewContainer = (RelativeLayout) rootView.findViewById(R.id.rl_dragview);

        videoSurfaceView = (SurfaceView) surfaceViewContainer.findViewById(R.id.play_video_view);
        ViewTreeObserver vto = videoSurfaceView.getViewTreeObserver();
        // Sizes the surface to the screen width by the root height after the first layout, then
        // removes itself; later size changes come from onVideoSizeChanged and the navigation
        // listener.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = rootView.getHeight();
                int width = DeviceInfo.WIDTH;
                adjustVideoSize(width, height);
                // Before Jelly Bean the listener can only be removed with the older
                // removeGlobalOnLayoutListener method.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if (videoSurfaceView != null)
                        videoSurfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    if (videoSurfaceView != null)
                        videoSurfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // A new callback is made only after onDestroyView has cleared the old one, so the holder
        // gets one callback per view.
        if (surfaceCallback == null) {
            surfaceCallback = new SurfaceCallback();
        }
        videoSurfaceView.getHolder().addCallback(surfaceCallback);

        return surfaceViewContainer;
    }

    private SurfaceCallback surfaceCallback;

    /**
     * Gives the failed page a close action that closes the current page; its retry action does
     * nothing.
     */
    private void setupReturnCallback(Bundle savedInstanceState) {
        Logger.info(LOG_TAG, "onCreateViewLast");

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
     * Back goes first to the chat view, then closes the header panel, and otherwise asks before
     * leaving; the back key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != chatView && chatView.onBackPressed()) {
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
     * RoomExitHelper may show its own exit tip, with a follow-and-exit listener and a plain-exit
     * listener; only when it does not, and an activity exists, is the simple confirm dialog shown.
     */
    private void showExitDialog() {
        if (null == getActivity()
                || RoomExitHelper.tryShowExitTip(liveInfo, startTime, endTime, exitClickListener, cancelClickListener)) {
            return;
        }

        final AlertDialog dialog = new AlertDialog(MainActivity.getInstance(), -1);
        dialog.setTitle("提示");
        dialog.setMessage("你确定要退出直播间吗？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                exitRoom();
            }
        });

        dialog.show();
    }

    /**
     * Follows the anchor, if its id is known, before leaving; no login check is made here.
     */
    View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnchorInfo anchorInfo = null;
            if (liveInfo != null) {
                anchorInfo = liveInfo.getAnchor();
            }
            //关注主播
            if (null != anchorInfo) {
                if (StringUtils.isNotEmpty(anchorInfo.getId())) {
                    LiveManager.getRoomMgr().followAnchor(anchorInfo.getId());
                }
            }

            exitRoom();
        }
    };
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitRoom();
        }
    };

    /**
     * Notifies the controllers, stops the stream, closes the page and logs the stay as leave time
     * minus enterTime in milliseconds.
     */
    public void exitRoom() {
        if (artistRoomController != null) {
            artistRoomController.onExit();
        }

        if (roomEventHolder != null) {
            roomEventHolder.onExit();
        }

        stopPlay();

        //退出埋点
        FragmentController.getInstance().closeCurrent();
        long leaveTimestamp = System.currentTimeMillis();
        LiveStatLogger.logLeave(bundleLiveId, leaveTimestamp, leaveTimestamp - enterTime);
    }

    //开始播放
    private void startPlay() {
        // On mobile data with the prompt on and no consent yet, the start button is shown and the
        // loading spinner hidden instead of playing.
        if (shouldShowNoNetwork()) {
            if (startPlayLayout != null && liveLoadingView != null) {
                startPlayLayout.setVisibility(View.VISIBLE);
                liveLoadingView.setProgressVisibility(View.GONE);
            }
            return;
        }

        Logger.info(LOG_TAG, "startPlay");

        if (!isLiveValid || isPlaying) {
            return;
        }

        Logger.info(LOG_TAG, "real startPlay");

        if (!NetworkStateUtil.canPlayVideo()) {
            showErrorMessage("当前网络不支持观看直播", null);
            return;
        }

        // isPlaying is set before the room and stream lookups, so a failure after this point still
        // counts as playing until stopPlay or a restart clears it.
        isPlaying = true;

        saveOwnerId();

        UserInfo2 userInfo = LiveManager.getUserMgr().getUserInfo();
        if (liveInfo == null || userInfo == null) {
            showErrorMessage("观看直播失败", null);
            return;
        }

        StreamInfo streamInfo = liveInfo.getStream();

        CameraDataSource dataSource = LiveManager.getRoomMgr().getCameraDataSource();
        if (dataSource != null) {
            // The first selected camera decides the stream; if that camera has no stream, the
            // room's own stream is kept.
            List<CameraItem> items = dataSource.getCameraList();
            if (items != null) {
                for (CameraItem item : items) {
                    if (item.isSelected()) {
                        if (item.getStream() != null) {
                            streamInfo = item.getStream();
                        }
                        break;
                    }
                }
            }
        }

        if (streamInfo == null) {
            showErrorMessage("观看直播失败", null);
            return;
        }

        String url = LiveSignal.buildPlayUrl(streamInfo);

        // A failed play is retried once after stopping the player and binding the surface again; a
        // second failure shows the error page.
        try {
            playUrl(url);
        } catch (Exception e) {
            e.printStackTrace();

            LiveManager.getPlayerMgr().stop();
            LiveManager.getPlayerMgr().setSurfaceView(videoSurfaceView);

            try {
                playUrl(url);
            } catch (Exception e2) {
                e2.printStackTrace();
                showErrorMessage("观看直播失败", null);
            }
        }
        playStartTime = 0L;
        playErrorTime = 0L;
    }

    private void playUrl(String url) {
        Logger.info(LOG_TAG, "play url:" + url);
        // Starts the URL and then unmutes, so a stream left muted earlier is heard again.
        LiveManager.getPlayerMgr().play(url, true);
        LiveManager.getPlayerMgr().setMute(false);
    }

    /**
     * Stops chat playback and the player, and clears isPlaying so startPlay may run again.
     */
    private void stopPlay() {
        Logger.info(LOG_TAG, "call stopPlay");

        if (chatView != null) {
            chatView.stop();
        }

        isPlaying = false;

        LiveManager.getPlayerMgr().stop();
    }

    /**
     * Keeps a most-recent-first list of up to 20 stream owner ids. An id already in the stored
     * string leaves the list unchanged. Example: 20 stored ids "a1,...,a20" and a new "b" give
     * "b,a1,...,a19"; the trailing comma is removed afterwards.
     */
    public void saveOwnerId() {
        if (liveInfo == null || liveInfo.getStream() == null) {
            return;
        }

        final String ownerId = liveInfo.getStream().getOwnerId();

        SettingsStore settingsStore = new SettingsStore(getActivity());
        String idsString = settingsStore.getString(ownerIdKey, "");

        StringBuilder idsBuilder = new StringBuilder();
        if (idsString == null || TextUtils.isEmpty(idsString)) {
            idsBuilder.append(ownerId);
        } else {
            if (TextUtils.isEmpty(ownerId) || idsString.contains(ownerId)) {
                idsBuilder.append(idsString);
            } else {
                String[] idsArr = idsString.split(",");
                if (idsArr.length < 20) {
                    idsBuilder.append(ownerId + "," + idsString);
                } else {
                    idsBuilder.append(ownerId + ",");
                    int size = 0;
                    while (size < idsArr.length && size < 19) {
                        idsBuilder.append(idsArr[size] + ",");
                        size++;
                    }
                    idsBuilder.deleteCharAt(idsBuilder.length() - 1);
                }
            }
        }

        settingsStore.putString(ownerIdKey, idsBuilder.toString());
    }

    //第一次播放时上报
    private void markFirstPlay() {
        if (!firstPlayReported) {
            LiveManager.getUserMgr().reportWatch();
            firstPlayReported = true;
        }
    }

    /**
     * 刷新房间信息
     */
    public void refreshRoomInfo() {
        refreshRoomStatus();
    }


    /**
     * Live method 1 or 2 reopens the room by room id, or by owner id when the room id is empty,
     * and shows a toast without artist data. Method 3 re-enters in place with the player reset and
     * shows the loading state.
     */
    public void handleLiveMethod(JSONObject jsonObject) {
        if (jsonObject == null) return;
        int liveMethod = jsonObject.optInt("livemethod");

        if (1 == liveMethod || 2 == liveMethod) {
            if (roomInfo != null) {
                String idStr = roomInfo.getRoomId();
                String finalId = !StringUtils.isNotEmpty(idStr) ? String.valueOf(roomInfo.getOwnerId()) : idStr;
                ItemNavigator.openLiveById(finalId, false);
            } else {
                ToastUtils.show("开播数据异常");
            }
        } else if (3 == liveMethod) {
            isStarting = false;
            playLiveRoom(true, true);
            onRoomStateChanged(NewArtistRoomFragment.PageState.LOADING);
        }
    }

    /**
     * Reconnects the player only when the notice's id matches the current artist's live id; a
     * missing id is ignored.
     */
    private void handleLiveStopNotify(JSONObject jsonObject) {
        if (jsonObject == null) return;
        String id = jsonObject.optString("id");
        if (TextUtils.isEmpty(id)) return;

        if (id.equals(roomInfo.getLiveId())) {
            LiveManager.getPlayerMgr().reconnect();
        }
    }

    /**
     * Pauses chat and both gift animation layers; resumeComponents undoes this.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (chatView != null) {
            chatView.pause();
        }

        if (overlayView != null) {
            overlayView.pause();
        }

        if (giftAnimHelper != null) {
            giftAnimHelper.pause();
        }
    }

    /**
     * Starts a room entry unless one is already pending. reusePlayer stops the player, binds the
     * surface again and shows loading; forceRefresh, or no roomBean yet, asks the player manager
     * to enter, otherwise the saved signal is reused and counted as success.
     */
    private void playLiveRoom(boolean forceRefresh, boolean reusePlayer) {
        if (isStarting) {
            return;
        }

        if (reusePlayer) {
            if (LiveManager.getPlayerMgr().isPlaying()) {
                LiveManager.getPlayerMgr().stop();
            }

            if (videoSurfaceView != null) {
                LiveManager.getPlayerMgr().setSurfaceView(videoSurfaceView);
            }

            isPlaying = false;
            setLoadingVisibility(View.VISIBLE);
        }

        boolean ret = false;
        if (roomBean == null || forceRefresh) {
            ret = LiveManager.getPlayerMgr().enterRoom(roomInfo, liveId);
        } else {
            CameraSwitchHelper.enterWithSignal(roomBean.signalHost, roomBean.signalPort, roomBean);
            ret = true;
        }

        if (ret) {
            // After a successful start, the session and online status are loaded only if they are
            // not cached yet.
            if (LiveManager.getRoomMgr().getSessionInfo() == null) {
                LiveManager.getRoomMgr().loadSession(false);
            }

            if (!StringUtils.isNotEmpty(GiftManager.getInstance().getOnlineStatus())) {
                LiveManager.getRoomMgr().loadOnlineStatus(false);
            }
            // isStarting stays set after this; callers clear it before the next entry, so repeated
            // triggers while an entry is pending are ignored.
            isStarting = true;
        } else {
            showErrorMessage("观看直播失败", null);
        }
    }


    /**
     * Loads the current room's config into the config manager for this live id; it does nothing
     * without a room or a config.
     */
    private void refreshRoomStatus() {
        RoomInfo currentRoom = LiveManager.getRoomMgr().getRoomInfo();
        if (null == currentRoom) {
            return;
        }

        RoomConfig roomConfig = currentRoom.getRoomConfig();
        if (null == roomConfig) {
            return;
        }
        LiveManager.getConfigMgr().load(roomConfig, liveId);
    }

    /**
     * Tells whether the shared player is bound to this fragment's surface view by comparing hash
     * codes.
     */
    private boolean isSurfaceBound() {
        SurfaceView surfaceView = LiveManager.getPlayerMgr().getSurfaceView();
        if (surfaceView != null && surfaceView.hashCode() == videoSurfaceView.hashCode()) {
            return true;
        }

        return false;
    }

    /**
     * Shows the message on the failed page, hiding loading and bringing the fragment to the front;
     * when the failed page cannot be built it falls back to a toast. code may be null.
     */
    protected void showErrorMessage(String mesage, String code) {
        if (ensureFailedView()) {
            FragmentController.getInstance().restore(getTag());

            if (liveFailedView != null) {
                setLoadingVisibility(View.GONE);
                liveFailedView.setMessage(mesage);
                liveFailedView.setCode(code);
                liveFailedView.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.show(mesage);
        }
    }

    /**
     * Hiding the loading view also tells roomControl, so its own views can react; showing it does
     * not.
     */
    protected void setLoadingVisibility(int visibility) {
        if (liveLoadingView != null) {
            liveLoadingView.setVisibility(visibility);
        }

        if (visibility == View.GONE && roomControl != null) {
            roomControl.onLoadingHidden();
        }
    }

    protected void setErrorListener(LiveErrorListener listener) {
        ensureFailedView();
        if (liveFailedView != null) {
            liveFailedView.setListener(listener);
        }
    }

    protected void hideFailedPage() {
        ensureFailedView();
        if (liveFailedView != null) {
            liveFailedView.setVisibility(View.GONE);
        }
    }

    /**
     * Every state change first hides the status view and clears the no-live flag; only NOLIVE then
     * shows the guide message, hides the guardian list and switches the drag view to no-live.
     */
    public void onRoomStateChanged(NewArtistRoomFragment.PageState roomState) {
        hideStatusView();
        noLiveShown = false;
        if (guardianControl != null) {
            guardianControl.setNoLive(noLiveShown);
        }
        switch (roomState) {
            case NOLIVE:
                if (null != liveGuideView) {
                    noLiveShown = true;
                    if (guardianControl != null) {
                        guardianControl.hide();
                        guardianControl.setNoLive(noLiveShown);
                    }
                    showStatusView(liveGuideView.getMessage());
                }
                if (artistLiveView != null) {
                    artistLiveView.showNoLive();
                }
                break;
            default:
                break;
        }
    }

    private void onDataRefresh() {
    }

    @Override
    protected View createTitleBar(LayoutInflater currentInflater, Object object, List layoutInfos) {
        return null;
    }

    // 非WiFi且需要提示、用户尚未允许移动网络播放时不直接起播
    private boolean shouldShowNoNetwork() {
        return !NetworkStateUtil.isWifi() && AppConfig.nonWifiPrompt == 1
                && !LiveManager.getRoomMgr().isMobilePlayAllowed();
    }

    /**
     * The old panel is released first so each config leaves exactly one panel in the container.
     */
    private void createRoomControl() {
        releaseRoomControl();
        CameraDataSource source = LiveManager.getRoomMgr().getCameraDataSource();
        roomControlView = new RoomControlPanel(getActivity(), rootContainer, source);
    }

    private void releaseRoomControl() {
        if (null != roomControlView) {
            roomControlView.release();
            roomControlView = null;
        }
    }

    //调节surfaceView大小，保持16:9并居中裁剪
    private void adjustVideoSize(int videoViewWidth, int videoViewHeight) {
        if (null == videoSurfaceView) return;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();

        // Without existing layout params, new ones are made from the requested size.
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(
                    videoViewWidth,
                    videoViewHeight
            );
        }

        int leftMargin = 0;
        int topMargin;

        // A zero width or height skips the ratio math and keeps the given size with no margins; an
        // exact 16:9 ratio also gets no margins.
        if (videoViewHeight != 0 && videoViewWidth != 0) {
            float ratio = (float) videoViewHeight / videoViewWidth;
            if (ratio > 1.7777778F) {
                int scaledWidth = videoViewHeight * 9 / 16;
                leftMargin = (scaledWidth - videoViewWidth) / 2;
                videoViewWidth = scaledWidth;
                topMargin = 0;
            } else if (ratio < 1.7777778F) {
                int scaledHeight = videoViewWidth * 16 / 9;
                topMargin = (scaledHeight - videoViewHeight) / 2;
                videoViewHeight = scaledHeight;
            } else {
                topMargin = 0;
            }
        } else {
            topMargin = 0;
        }

        lp.height = videoViewHeight;
        lp.width = videoViewWidth;

        Logger.info(LOG_TAG, "videoView.width:" + videoViewWidth +
                " videoView.height" + videoViewHeight +
                " lp.width:" + lp.width + " lp.height:" + lp.height);

        lp.rightMargin = lp.leftMargin = -leftMargin;
        lp.bottomMargin = lp.topMargin = -topMargin;

        videoSurfaceView.setLayoutParams(lp);
    }

    /**
     * Pauses the overlay animation and drops every queued head-effect gift, so none of them plays
     * later.
     */
    public void pauseOverlay() {
        if (overlayView != null) {
            overlayView.pause();
        }

        if (giftQueue != null) {
            giftQueue.clear();
        }
    }

    @Override
    public void closePage() {
        exitRoom();
    }

    /**
     * Ignores a message with an empty gift id, a non-numeric count or no JSON. A single gift with
     * a head effect is queued; anything else, unless filtered, is played on the overlay with its
     * count.
     */
    private void handleGiftMessage(String giftId, String count,
                                   JSONObject giftMsg) {
        if (!StringUtils.isNotEmpty(giftId) || !StringUtils.isNumber(count) || giftMsg == null) {
            return;
        }

        ChatMessage chatMessage = new ChatMessage(ChatMessage.ChatMessageType.PC);
        chatMessage.parse(giftMsg);

        if (chatMessage.hasHeadEffect() && Integer.valueOf(count) == 1) {
            giftQueue.add(chatMessage);
        } else {
            if (Gift.isFiltered(giftId, LOG_TAG)) {
                return;
            }

            if (null != overlayView) {
                overlayView.play(giftId, Integer.valueOf(count));
            }
        }

    }
}
