package cn.zenrevik.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.listvideoview.jcnew.TimeUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ext.AppObserver;

/**
 * The video player with controls, between KwBaseVideoPlayer and the player views. It plays the
 * url its view set ({@link #startVideo()}), runs the progress timer (progress shown through
 * onPlayBeginBase and told to the progress callback) and the timer that hides the controls,
 * follows the network (pausing a stream when the network goes, picking it up when it is back),
 * and hands its playback to a full-screen copy of itself.
 */
public abstract class KwControlVideoPlayer extends KwBaseVideoPlayer {

    /** Hears that the player took over the video that was playing elsewhere. */
    public interface OnPlayOnThisListener {
        void onPlayOnThis(KwControlVideoPlayer player, String url);
    }

    /** Hears the play progress (every progress tick) of the url playing. */
    public interface ProgressCallback {
        void onProgress(KwControlVideoPlayer player, String url);
    }

    private static final long PROGRESS_INTERVAL = 300;
    private static final long DISMISS_CONTROLS_DELAY = 2500;

    protected OnPlayOnThisListener playOnThisListener;
    protected ProgressCallback progressCallback;
    /** Crop type of the video, as in setCenterCrop. */
    protected int centerCropMode;
    /** Id (rid) of the last play url request; replies for other ids are dropped. */
    protected long playRequestId = -1;
    /** A switch to another quality is on its way. */
    protected boolean qualityChanging;
    /** The next completion is not shown (the video is being played again). */
    protected boolean ignoreCompletion;
    /** When the user started playback, in ms. */
    protected long startPlayTime;

    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private boolean networkLost;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            onPlayBeginBase(KwMediaManager.getInstance().getBufferPercent(), KwMediaManager.getInstance().getDataSourceUrl());
            if (progressCallback != null) {
                progressCallback.onProgress(KwControlVideoPlayer.this, currentUrl);
            }
            timerHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (playState == 2 || playState == 3) {
                dismissControls();
            }
        }
    };

    private final AppObserver networkObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean available, boolean wifi) {
            onNetworkChanged(available, wifi);
        }
    };

    public KwControlVideoPlayer(@NonNull Context context) {
        super(context);
    }

    public KwControlVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KwControlVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPlayOnThisListener(OnPlayOnThisListener listener) {
        playOnThisListener = listener;
    }

    public void setOnProgressCallback(ProgressCallback callback) {
        progressCallback = callback;
    }

    @Override
    public void setCenterCrop(boolean isCenterCrop, int type) {
        super.setCenterCrop(isCenterCrop, type);
        centerCropMode = type;
    }

    // ---- playing ----

    /** Plays currentUrl: the player's state is handed to the shared media manager. */
    protected void startVideo() {
        videoUrl = currentUrl;
        originUrl = sourceUrl;
        dataItem = playItem;
        loop = loopPlay;
        mvCurQuality = mvQuality;
        playLocalVideo = localVideo;
        if (seekPosition > 0) {
            seekOnStart = seekPosition;
            seekPosition = -1;
        }
        prepareVideo();
    }

    /** Pauses playback for reason (a pause-reason code). */
    public void pauseVideo(String reason) {
        pause(reason);
    }

    /** The item can be played from the device (downloaded or cached). */
    public boolean isDownloaded() {
        return hasDownloadedFile();
    }

    /** url is the one this player plays. */
    protected boolean matchesCurrentUrl(String url) {
        return url != null && (url.equals(currentUrl) || isCurrentUrl(url));
    }

    /** Starts a new play record: the load timings begin now. */
    protected void resetPlayRecord() {
        clickStartPlayTime = System.currentTimeMillis();
        startPlayTime = 0;
        preloadDuration = 0;
        totalLoadDuration = 0;
    }

    /** Lays the controls out again for the current state. */
    public void syncUiState() {
        int state = playState;
        playState = -1;
        setPlayStateToUI(state);
    }

    public boolean isCanPlayNext() {
        return canPlayNext();
    }

    public boolean isCanPlayLast() {
        return canPlayLast();
    }

    @Override
    public void onPrepared(String url) {
        super.onPrepared(url);
        // audio-only streams never report the first video frame
        if (prepared && playState == 1) {
            setPlayStateToUI(2);
        }
    }

    @Override
    public void onError(int what, int extra, String url) {
        onPlayError(what, extra, url);
    }

    /** A playback error of url; the player shows it. */
    public void onPlayError(int errType, int extra, String playingUrl) {
        super.onError(errType, extra, playingUrl);
    }

    @Override
    public void onCompletion(String url) {
        if (ignoreCompletion && isCurrentUrl(url)) {
            ignoreCompletion = false;
            return;
        }
        super.onCompletion(url);
    }

    @Override
    public void onPlayStopped() {
        super.onPlayStopped();
        onVideoStop();
    }

    /** Playback stopped: the timers stop. */
    public void onVideoStop() {
        cancelProgressTimer();
        cancelDismissControlViewTimer();
    }

    /** The progress and the playing time are shown and reported (onPlayBeginBase). */
    protected void onPlayBeginBase(int bufPercent, String url) {
    }

    // ---- timers ----

    public void startProgressTimer() {
        cancelProgressTimer();
        timerHandler.post(progressTask);
    }

    public void cancelProgressTimer() {
        timerHandler.removeCallbacks(progressTask);
    }

    /** The controls hide a moment after playback (re)starts. */
    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        timerHandler.postDelayed(dismissTask, DISMISS_CONTROLS_DELAY);
    }

    public void cancelDismissControlViewTimer() {
        timerHandler.removeCallbacks(dismissTask);
    }

    /** Hides the controls over the playing video. */
    protected void dismissControls() {
    }

    // ---- network ----

    /** Only the player that plays follows the network. */
    private void onNetworkChanged(boolean available, boolean wifi) {
        if (KwPlayerViewManager.getCurrentPlayer() != this) {
            return;
        }
        if (!available) {
            networkLost = true;
            setupLayout();
        } else if (networkLost || !wifi) {
            networkLost = false;
            if (wifi) {
                onNetworkRecovered();
            } else {
                setupControls();
            }
        }
    }

    /** The network is back on Wi-Fi. */
    protected void onNetworkRecovered() {
    }

    // ---- full screen ----

    /** Opens the video in a full-screen copy of this player, which takes the playback over. */
    public void enterFullScreen() {
        saveProgress();
        startFullScreen();
        ViewGroup content = (ViewGroup) TimeUtils.getActivity(getContext()).findViewById(Window.ID_ANDROID_CONTENT);
        View view = content == null ? null : content.findViewById(FULLSCREEN_ID);
        if (view instanceof KwControlVideoPlayer && view != this) {
            KwControlVideoPlayer full = (KwControlVideoPlayer) view;
            bindFullScreenPlayer(full);
            KwPlayerViewManager.setSmallPlayer(this);
            full.showLoading();
        }
    }

    /** Takes over the video that plays, if one does; player views show it in their surface. */
    public void showLoading() {
    }

    /** Plays the video where the current player plays it. */
    protected void playOnCurrentPlayer() {
    }

    /** Keeps this player's playback state in info (for a copy of the player to take over). */
    public void saveTransferParam(KwPlayerViewManager.PlayInfo info) {
    }

    @Override
    public void setPlayListener(KwPlayerViewManager.PlayInfo playInfo) {
        saveTransferParam(playInfo);
    }

    @Override
    public void resetTextureView() {
        if (KwPlayerViewManager.getCurrentPlayer() == this) {
            KwMediaManager.getInstance().removeTextureView();
        }
    }

    @Override
    protected void resetViews() {
        onVideoStop();
        setPlayStateToUI(0);
    }

    /** Lays the player out again and, when its video plays, shows it here. */
    @Override
    protected void refreshLayout() {
        syncUiState();
        String playing = KwMediaManager.getInstance().getCurrentUrl();
        if (screenType != 2 && !TextUtils.isEmpty(playing) && matchesCurrentUrl(playing)) {
            showLoading();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, networkObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_APP, networkObserver);
        cancelProgressTimer();
        cancelDismissControlViewTimer();
        super.onDetachedFromWindow();
    }
}
