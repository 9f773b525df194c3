/*
 * An abstract FrameLayout base for video player views that keeps per-view playback state and hands
 * all media work to the shared KwMediaManager singleton, while KwPlayerViewManager tracks the
 * current, fullscreen and small players. prepareVideo configures and starts the shared media for
 * this view's videoUrl and registers audio focus, the phone-call listener and keep-screen-on;
 * releaseAudioFocus undoes all three on completion or stop. Media callbacks (onPrepared, onInfo,
 * onCompletion, onError and the others) pass a URL and do nothing unless isCurrentUrl matches it
 * against videoUrl, so views that share the one media engine ignore each other's events. The
 * static focus and phone listeners always act on whichever player KwPlayerViewManager reports as
 * current at that moment. Fullscreen works by building a second instance of the same subclass
 * under the activity content view, and backPress or quitFullScreen removes it.
 */
package cn.zenrevik.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;

import cn.zenrevik.base.bean.online.ExtMvInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.uilib.listvideoview.jcnew.TimeUtils;
import cn.zenrevik.base.utils.AppStateUtil;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.mvcache.MvPlayMusicData;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.nowplay.MvResource;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;

import app.log.AppLogger;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;

/**
 * Subclasses supply the layout, the texture parent and every UI reaction through the abstract
 * methods. The playState field is read here but never assigned in this class; the base code moves
 * between states only by calling setPlayStateToUI with raw numbers.
 */
public abstract class KwBaseVideoPlayer extends FrameLayout {

    private static final String TAG = "KwBaseVideoPlayer";

    /**
     * View id given to the fullscreen copy so that startFullScreen and quitFullScreen can find and
     * remove it under the activity content view.
     */
    public static final int FULLSCREEN_ID = 33999;
    /**
     * Debounce window for backPress: with a switch at t=1000 ms and a back press at t=1200 ms, the
     * difference of 200 is below 300 and the press is not consumed.
     */
    public static final int FULL_SCREEN_NORMAL_DELAY = 300; //ms

    /* Usage: Screen type */
    public static final int SCREEN_TYPE_NORMAL = 0;
    /**
     * The code compares screenType with the literals 0, 1 and 2 rather than these names.
     */
    public static final int SCREEN_TYPE_LIST = 1;
    public static final int SCREEN_TYPE_FULLSCREEN = 2;
    /* Usage: Orientation */
    public static final int ORIENTATION_SENSOR = 4;
    /**
     * These values equal Android's ActivityInfo screen orientation constants, so they can be
     * passed straight to setRequestedOrientation.
     */
    public static final int ORIENTATION_NOSENSOR = 5;
    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_USER = 2;
    public static final int ORIENTATION_BEHIND = 3;

    /* Usage: Status of playing */
    public static final int STATE_PAUSE = 5;
    /**
     * The code compares playState with the literals 5 to 13 that these names hold; the lower
     * states 0 to 3 have no names here.
     */
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;
    public static final int STATE_AUTO_COMPLETE_NEXT = 8;
    public static final int STATE_STOPPED = 9;
    public static final int STATE_WAITING_MOBILE = 10;
    public static final int STATE_PREPARING_AD = 11;
    public static final int STATE_PREPARING_CHANGING_URL = 12;
    public static final int STATE_REPLAY = 13;

    public static int FULLSCREEN_ORIENTATION = 4;
    /**
     * LANDSCAPE_ORIENTATION has no initializer, so it is 0 (landscape), and NORMAL_ORIENTATION is
     * 1 (portrait). All of these statics are shared by every player instance.
     */
    public static int LANDSCAPE_ORIENTATION;
    public static int NORMAL_ORIENTATION = 1;
    /**
     * Set when entering fullscreen and when backPress leaves it, and read by the backPress
     * debounce.
     */
    public static long lastFullScreenSwitchTime;
    /**
     * A single listener is shared by all players. phoneListenerRegistered makes prepareForPlay
     * register it only once, until releaseAudioFocus unregisters it.
     */
    public static PhoneCallListener phoneCallListener = new PhoneCallListener();
    private static volatile boolean phoneListenerRegistered = false;

    /**
     * Gates setStatusBarVisible. While it is false, neither showing nor hiding the status bar has
     * any effect.
     */
    private static boolean fullScreenFlagEnabled = true;
    /**
     * 焦点变化回调
     */
    public static AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        /**
         * AudioManager.AUDIOFOCUS_GAIN: 获取焦点
         * AudioManager.AUDIOFOCUS_LOSS: 失去焦点
         * AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: 暂时失去焦点
         * AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: 此时需要小声播放
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Each branch looks up the current player at callback time, which may not be the
            // player that requested focus. Any gain restores a lowered volume and resumes only
            // after a focus-loss pause. Full loss does a normal pause with a reason. Transient
            // loss stops playback and marks focusChanged. Ducking drops the volume to 10%.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                    if (KwPlayerViewManager.getCurrentJcPlayer() != null) {
                        KwPlayerViewManager.getCurrentJcPlayer().restoreVolume();
                        KwPlayerViewManager.getCurrentJcPlayer().onFocusRegained();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (KwPlayerViewManager.getCurrentJcPlayer() != null) {
                        KwPlayerViewManager.getCurrentJcPlayer().pause("WBZD");
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (KwPlayerViewManager.getCurrentJcPlayer() != null) {
                        KwPlayerViewManager.getCurrentJcPlayer().pauseByFocusLoss(true);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (KwPlayerViewManager.getCurrentJcPlayer() != null) {
                        KwPlayerViewManager.getCurrentJcPlayer().lowerVolume();
                    }
                    break;
            }
        }
    };
    /**
     * Read only in onCompletion: when true, a finished non-list player may move to state 8 instead
     * of 6.
     */
    private boolean showTickEnd = false;
    /**
     * Holds 0, 1 or 2 as in the SCREEN_TYPE constants; startFullScreen sets the copy to 2.
     */
    protected int screenType = 0;
    protected int playState;
    protected PlayStateListener eventListener;
    protected Context context;
    protected String originUrl;
    protected String videoUrl;
    protected long timestamp = 0;
    /**
     * A value of -1 means there is no pending start position. prepareVideo passes any positive
     * value to the media manager and then sets it to 0, so it is applied once. pauseMedia refills
     * it from lastPlayPosition, and saveProgress checks it before overwriting the saved position.
     */
    protected long seekOnStart = -1;
    protected boolean playLocalVideo = false;
    /**
     * Set only by onPrepared while in state 1, and cleared by completion and restart. onInfo shows
     * buffering changes only while this is true.
     */
    protected boolean prepared;
    protected boolean loop;
    protected boolean centerCrop;
    protected int centerCropType;
    protected int tinyTopMargin;
    /**
     * When true, prepareVideo does not make this view the current player, so the focus and phone
     * listeners and releaseMediaIfCurrent will not act on it.
     */
    protected boolean skipBindCurrent;
    protected BaseQukuItem dataItem;
    protected boolean canPlayNext = false;
    protected boolean canPlayLast;
    protected String playTag = "";
    protected String nextPlayTitle;
    protected int fullPlayingIndex = -1;
    protected long clickStartPlayTime = 0;
    protected long preloadDuration = 0;
    protected long totalLoadDuration = 0;
    protected String mvCurQuality;
    protected int bufferPercent;
    /**
     * prepareVideo resets it to 0; getLastPlayPosition subtracts it from lastPlayPosition.
     */
    protected int startPlaySeekValue;
    /**
     * Written only by saveProgress; pauseMedia copies it into seekOnStart as the resume point.
     */
    protected int lastPlayPosition;
    protected AudioManager audioManager;
    /**
     * Holds the state saved at buffering start so that buffering end can restore it; -1 means
     * nothing is waiting to be restored.
     */
    private int stateBeforeBuffering;
    /**
     * Filled by onError so listeners can read the codes through getErrWhat and getErrExtra after
     * event 31.
     */
    private int errWhat;
    private int errExtra;
    /**
     * Suppresses the UI change for one onCompletion and is cleared again by onCompletion and
     * onRestart.
     */
    protected boolean skipCompletionUI = false;
    /**
     * The string "-1" means no reason. Any other value starts the pause timer read by
     * getPauseDurMs.
     */
    private String pauseReason = "-1";
    private long pauseStartTime = -1;
    /**
     * lowerVolume sets this pair and restoreVolume consumes it. A saved volume of 0 stops
     * restoreVolume from doing anything.
     */
    private boolean volumeLowered = false;
    private int savedVolume = 0;
    protected String sourceUrl;
    protected String currentUrl;
    protected boolean loopPlay;
    protected long seekPosition = -1;
    protected BaseQukuItem playItem;
    protected boolean autoPlay;
    protected boolean muted;
    protected boolean localVideo;
    protected int videoDuration;
    protected String playTitle;
    protected String mvQuality;
    public static long pendingPauseTime;

    /**
     * All three constructors call initView, which calls the abstract getLayoutId before a
     * subclass's own field initializers have run, so getLayoutId must not depend on subclass
     * instance fields.
     */
    public KwBaseVideoPlayer(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public KwBaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KwBaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Acts on MainActivity's top activity, not on this view's own activity. Passing true clears
     * FLAG_FULLSCREEN so the status bar shows, and false sets the flag. Nothing happens when there
     * is no top activity or the static gate is off.
     */
    public static void setStatusBarVisible(boolean enable) {
        Activity activity = MainActivity.getTopActivity();

        if (activity != null && fullScreenFlagEnabled) {
            if (enable) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Returns true only when a fullscreen player existed and was torn down, so the caller should
     * then skip its own back handling. When a small player is registered, it is unregistered and
     * relaid out to take playback back; otherwise every video is released. The fullscreen player
     * is cleared from the manager last.
     */
    public static boolean backPress() {
        if (System.currentTimeMillis() - lastFullScreenSwitchTime < FULL_SCREEN_NORMAL_DELAY) return false;

        if (KwPlayerViewManager.getFullScreenPlayer() != null) {
            AppLogger.logToDebugFile("MvFragmentPlayer", "-backFullPress-: has Full Player");
            lastFullScreenSwitchTime = System.currentTimeMillis();
            KwPlayerViewManager.getFullScreenPlayer().hideControls();
            KwPlayerViewManager.getFullScreenPlayer().resetTextureView();
            if (KwPlayerViewManager.getSmallPlayer() != null) {
                KwBaseVideoPlayer smallMvPlayer = KwPlayerViewManager.getSmallPlayer();
                KwPlayerViewManager.getFullScreenPlayer().quitFullScreen();
                KwPlayerViewManager.setSmallPlayer(null);
                smallMvPlayer.refreshLayout();
            } else {
                KwPlayerViewManager.getFullScreenPlayer().quitFullScreen();
                KwPlayerViewManager.releaseAllVideos();
            }
            KwPlayerViewManager.clearPlayer(KwPlayerViewManager.getFullScreenPlayer());
            return true;
        }
        return false;
    }

    /**
     * Both methods are aliases of backPress and share its 300 ms debounce.
     */
    public static boolean handleBackPress() { return backPress(); }

    public static boolean exitFullScreen() { return backPress(); }

    /**
     * Thin public aliases. togglePlayState always runs onPlayStopped whatever the current state
     * is, and clearCurrentSource releases media only when this view is the current player.
     */
    public void saveCurrentPosition() { saveProgress(); }

    public void togglePlayState() { onPlayStopped(); }

    public void recoverPlayback() { resumePlay(); }

    public void pauseWithReason(String reason) { pause(reason); }

    public void clearCurrentSource() { releaseMediaIfCurrent(); }

    public long getClickStartPlayTime() {
        return clickStartPlayTime;
    }

    /**
     * Reverses what prepareForPlay set up: focus, the phone listener and keep-screen-on. If
     * unregistering the phone listener throws, the exception goes to BitmapChecker.report and the
     * registered flag keeps its old value.
     */
    protected void releaseAudioFocus() {
        audioManager.abandonAudioFocus(audioFocusChangeListener);
        TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            LocationMonitor.listen(tm, phoneCallListener, PhoneStateListener.LISTEN_NONE);
            phoneListenerRegistered = false;
        } catch (Exception e) {
            BitmapChecker.report(false, e);
        }
        TimeUtils.getActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The method is synchronized on the instance, but the flag it writes is static and shared by
     * all players.
     */
    private synchronized void setFocusChange(boolean isFocusChange) {
        focusChanged = isFocusChange;
    }

    /**
     * Set when a transient focus loss or a call stopped playback, so that a later regain resumes
     * only in that case.
     */
    private static volatile boolean focusChanged = false;

    /**
     * Both sample times are static and are cleared together by resetSample.
     */
    public static long lastSampleTime;

    public static long sampleStartTime;

    /**
     * Asks the shared media manager only in states 2, 3, 5, 6 and 9; in any other state it returns
     * 0, which saveProgress then treats as not started.
     */
    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        if (playState == 2 ||
                playState == 5 || playState == 3 ||
                playState == 9 || playState == 6) {
            position = KwMediaManager.getInstance().getCurrentPosition();
        }
        return position;
    }

    /**
     * Reads the shared engine directly, so the value belongs to whatever source it currently
     * holds, whichever view owns it.
     */
    public int getDuration() {
        return KwMediaManager.getInstance().getDuration();
    }

    protected abstract int getLayoutId();

    /**
     * The context field prefers the activity resolved from the view's context and falls back to
     * the given one. In a layout editor preview the method stops after inflating, so audioManager
     * stays null there.
     */
    protected void initView(Context context) {
        if (getActivityContext() != null) {
            this.context = getActivityContext();
        } else {
            this.context = context;
        }
        View.inflate(context, getLayoutId(), this);
        if (isInEditMode()) return;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * May return null when no activity can be resolved; initView handles that case.
     */
    protected Context getActivityContext() {
        return TimeUtils.getActivity(getContext());
    }

    public abstract void setCallbackListener(KwPlayerViewManager.PlayInfo playInfo);

    /**
     * Empty hook for subclasses.
     */
    public void onItemSet(BaseQukuItem item) {

    }

    public abstract void setPlayItem(BaseQukuItem item);

    public abstract BaseQukuItem getPlayItem();

    public abstract void setThumbImageRes(int resId);

    public abstract void hideControls();

    public abstract void resetTextureView();

    public abstract void setPlayStateToUI(int state);

    public abstract void setSeekValue(long value);

    protected abstract void startPlaying();

    public abstract void bindFullScreenPlayer(KwBaseVideoPlayer fullScreenPlayer);

    public abstract void setCollectBtnImageRes(boolean isCollided);

    protected abstract void setDownloadBtnState(boolean state);

    public abstract String getCurrentUrl();

    public void setOriginUrl(String url) {
        originUrl = url;
    }

    public abstract void setPlayListener(KwPlayerViewManager.PlayInfo playInfo);

    public void setStartBtnVisible(int visibility) {

    }

    public PlayStateListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(PlayStateListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The one-argument form uses crop type 0. Both values take effect only at the next
     * prepareVideo.
     */
    public void setCenterCrop(boolean isCenterCrop) {
        setCenterCrop(isCenterCrop, 0);
    }

    public void setCenterCrop(boolean isCenterCrop, int type) {
        centerCrop = isCenterCrop;
        centerCropType = type;
    }

    public int getStartPlaySeekValue() {
        return startPlaySeekValue;
    }

    public void setStartPlaySeekValue(int startPlaySeekValue) {
        this.startPlaySeekValue = startPlaySeekValue;
    }

    public int getFullPlayingIndex() {
        return fullPlayingIndex;
    }

    public void setFullPlayingIndex(int index) {
        fullPlayingIndex = index;
    }

    /**
     * Returns the position relative to the start seek when that difference is at least 1. With
     * last=90000 and start=30000 it returns 60000; with last=20000 and start=30000 the difference
     * is -10000, so it returns 20000.
     */
    public int getLastPlayPosition() {
        int position = lastPlayPosition;
        int offset = position - startPlaySeekValue;
        return offset >= 1 ? offset : position;
    }

    public abstract void reset();

    /**
     * Stores the position on the item and in seekOnStart; the next prepareVideo applies it if it
     * is above 0.
     */
    public void setPlayItemSeekValue(int feedPlayPos) {
        if (dataItem != null) {
            dataItem.setFeedPlayPos(feedPlayPos);
        }
        seekOnStart = feedPlayPos;
    }

    /**
     * Sets videoUrl directly, so prepareVideo will play this path.
     */
    public void setPlayLocalVideo(String videoPath) {
        playLocalVideo = true;
        videoUrl = videoPath;
    }

    public abstract void release();

    public long getPreloadDuration() {
        return preloadDuration;
    }

    public void setPreloadDuration(long preloadDuration) {
        this.preloadDuration = preloadDuration;
    }

    public long getTotalLoadDuration() {
        return totalLoadDuration;
    }

    public void setTotalLoadDuration(long totalLoadDuration) {
        this.totalLoadDuration = totalLoadDuration;
    }

    public boolean canPlayNext() {
        return canPlayNext;
    }

    public void setCanPlayNext(boolean b) {
        canPlayNext = b;
    }

    public boolean canPlayLast() {
        return canPlayLast;
    }

    public void setCanPlayLast(boolean b) {
        canPlayLast = b;
    }

    protected boolean isCurrentUrl(String url) {
        if (videoUrl == null) return false;
        if (url == null) return false;
        if (url.contains("127.0.0.1")) {
            if (videoUrl.contains("127.0.0.1"))
                return videoUrl.equals(url);
            String shortUrl = url.substring(url.lastIndexOf('/') + 1);
            if (shortUrl != null && shortUrl.contains(".dat"))
                shortUrl = shortUrl.substring(shortUrl.lastIndexOf(".dat") + 4);
            if (shortUrl != null)
                return videoUrl.contains(shortUrl);
            else {
                shortUrl = videoUrl.substring(videoUrl.lastIndexOf('/'));
                if (shortUrl != null)
                    return url.contains(shortUrl);
                else return false;
            }
        } else return videoUrl.equals(url);
    }

    public void setShowTickEnd(boolean isShowTickEnd) {
        showTickEnd = isShowTickEnd;
    }

    public int getPlayState() {
        return playState;
    }

    public int getErrWhat() {
        return errWhat;
    }

    public int getErrExtra() {
        return errExtra;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * The reason must not be null, because equals is called on it. "-1" stops the pause timer and
     * any other reason restarts it now.
     */
    protected void setPauseReason(String reason) {
        pauseReason = reason;
        if (reason.equals("-1")) {
            pauseStartTime = -1;
        } else {
            pauseStartTime = System.currentTimeMillis();
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public String getPauseReason() {
        return pauseReason;
    }

    /** Starts the pause timer now, as when a pause reason is set. */
    public void startPauseTimer() {
        pauseStartTime = System.currentTimeMillis();
    }

    /**
     * Returns 0 when no timer is running. Otherwise it returns the milliseconds since the last
     * non-"-1" reason or startPauseTimer; seekTo also restarts the timer.
     */
    public long getPauseDurMs() {
        if (pauseStartTime <= 0)
            return 0;
        return System.currentTimeMillis() - pauseStartTime;
    }

    /**
     * Returns true when there is a local file path, or when the item is MusicInfo and the MV cache
     * reports a result other than -1 for its music.
     */
    protected boolean hasDownloadedFile() {
        if(TextUtils.isEmpty(getVideoDownPath()) && (dataItem == null || !(dataItem instanceof MusicInfo)
                || -1 == UserManager.getMvCacheManager()
                .hasQualityDownedFile(((MusicInfo) dataItem).getMusic())))
        {
            return false;
        }
        return true;
    }

    /**
     * The quality defaults to the MP4 resource name unless mvCurQuality is set. For MusicInfo the
     * MV download path is tried first. If no path is found yet, the file cache is tried under a
     * key chosen by item type: "AS" by id, "EXT" by rid, or the quality by rid. Returns null when
     * there is no item or nothing matches.
     */
    protected String getVideoDownPath() {
        String filePath = null;
        String tempType = MvResource.MP4.name();
        if (dataItem != null) {
            if (!TextUtils.isEmpty(mvCurQuality)) {
                tempType = mvCurQuality;
            }
            if (dataItem instanceof MusicInfo) {
                filePath = UserManager.getMvCacheManager().getMvDownloadedFilePath(((MusicInfo) dataItem).getMusic(), tempType);
            }
            if (TextUtils.isEmpty(filePath)) {
                if (dataItem instanceof AudioStreamInfo) {
                    filePath = UserManager.getFileCacheManager().getCachedFilePath(dataItem.getId(), "AS");
                } else if (dataItem instanceof ExtMvInfo) {
                    // ExtMvInfo is tested before MvInfo, so an item matching both uses the EXT
                    // key.
                    filePath = UserManager.getFileCacheManager().getCachedFilePath(((MvInfo) dataItem).getRid(), "EXT");
                } else if (dataItem instanceof MvInfo) {
                    filePath = UserManager.getFileCacheManager().getCachedFilePath(((MvInfo) dataItem).getRid(), tempType);
                }
            }
        }
        return filePath;
    }

    protected abstract void setupLayout();

    /**
     * Hook called with the chosen orientation on the fullscreen copy and on video size changes.
     */
    protected void applyOrientation(int orientation) {

    }

    protected abstract void setupControls();

    protected abstract void resetViews();

    protected abstract void refreshLayout();

    /**
     * True only when both items are non-null and their ids compare equal with ==.
     */
    public boolean isSameItem(BaseQukuItem newItem) {
        if (dataItem != null && newItem != null && dataItem.getId() == newItem.getId()) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前是否播放中
     */
    public boolean isPlaying() {
        // States 1, 2 and 3 count as playing; pause, completion, error and stop do not.
        return playState == 2 || playState == 1
                || playState == 3;
    }

    /**
     * Turns false once releaseMediaIfCurrent has cleared videoUrl.
     */
    public boolean isPlayLocalVideo() {
        return playLocalVideo && videoUrl != null;
    }

    protected abstract ViewGroup getTextureViewParent();

    public abstract SimpleDraweeView getThumbImageView();

    public void setNextPlayTitle(String nextPlayTitle) {
        this.nextPlayTitle = nextPlayTitle;
    }

    public void setTinyTopMargin(int margin) {
        this.tinyTopMargin = margin;
    }

    public int getScreenType() {
        return screenType;
    }

    public String getMvCurQuality() {
        return mvCurQuality;
    }

    public int getTinyTopMargin() {
        return tinyTopMargin;
    }

    protected void onMusicInfoSet(MusicInfo musicInfo) {

    }

    public abstract void setUp(BaseQukuItem dataItem, int screenType);

    /**
     * The engine must be configured before setDataSource and prepare, and the texture is attached
     * after those calls. State 7 is reported only when the URL is empty and there is also no
     * texture parent.
     */
    protected void prepareVideo() {
        if (TextUtils.isEmpty(videoUrl) && getTextureViewParent() == null) {
            setPlayStateToUI(7);
            return;
        }
        if (!skipBindCurrent) {
            KwPlayerViewManager.setCurrentJcPlayer(this);
        }
        // Applied once: the value is set to 0 so a later prepare starts from the beginning unless
        // something sets it again.
        if (seekOnStart > 0) {
            KwMediaManager.getInstance().setStartPosition(seekOnStart);
            seekOnStart = 0;
        }
        KwMediaManager.getInstance().setLoop(loop);
        KwMediaManager.getInstance().setCenterCrop(centerCrop, centerCropType);
        KwMediaManager.getInstance().setDataSource(videoUrl);
        KwMediaManager.getInstance().prepare(getContext());
        KwMediaManager.getInstance().bindContext(getContext());
        KwMediaManager.getInstance().addTextureView(getTextureViewParent());
        prepareForPlay();
        // startPlaySeekValue and the MvPlayMusicData timing are reset for the new attempt, with
        // buffering timed from now.
        setPlayStateToUI(1);
        startPlaySeekValue = 0;
        MvPlayMusicData.getInstance().setBufferCompleteTime(0L);
        MvPlayMusicData.getInstance().setStartBufferingTime(System.currentTimeMillis());
        MvPlayMusicData.getInstance().setStartPlayTime(0L);
    }

    /**
     * Pauses the app's own audio playback before video starts. It records when the paused content
     * was audiobook (IXROVIK).
     */
    protected void prepareForPlay() {
        /* 播放动作 */
        if (UserManager.getPlayProxy().getStatus() == PlayProxy.Status.PLAYING) {
            // The content type is read while the app player is still playing, before it is paused.
            if (UserManager.getPlayProxy().getContentType() == PlayDelegate.PlayContent.IXROVIK) {
                KwPlayerViewManager.setIxrovikPaused(true);
            }
            UserManager.getPlayProxy().pause("NBQH");
        }

        try {
            // Transient gain on the music stream. Any failure is swallowed and playback goes on
            // without focus callbacks.
            audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
        }
        // Covers all three screen types and assumes the view can resolve its activity.
        if (screenType == 1 || screenType == 0 || screenType == 2) {
            TimeUtils.getActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
        // The flag is static, so only the first player to prepare registers the listener. It stays
        // false if registration throws.
        if (!phoneListenerRegistered) {
            TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            try {
                LocationMonitor.listen(tm, phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
                phoneListenerRegistered = true;
            } catch (Exception e) {
                BitmapChecker.report(false, e);
                phoneListenerRegistered = false;
            }
        }
    }

    /**
     * Returns true only if a PlayStateInterceptor consumed the event.
     */
    public boolean notifyEvent(int what) {
        return dispatchEvent(what, this);
    }

    /**
     * This stops the shared engine rather than pausing it. The resume point is whatever
     * saveProgress last stored, so callers that need the live position call saveProgress first.
     */
    private void pauseMedia() {
        KwMediaManager.getInstance().stop();
        setPlayStateToUI(5);
        hideControls();
        seekOnStart = lastPlayPosition;

    }

    /**
     * The reason is recorded first, so even a repeat pause restarts the pause timer. Only state 2
     * keeps the media for resuming; any other non-paused state, such as preparing, goes through
     * releaseMediaIfCurrent and drops the media.
     */
    public void pause(String reason) {
        setPauseReason(reason);
        int playState = getPlayState();
        if (playState == 5) return;
        if (playState == 2) {
            pauseMedia();
        } else {
            releaseMediaIfCurrent();
        }
    }

    /**
     * Only the current player may release, and only when the engine's source is this view's URL.
     * videoUrl is cleared in both cases, so later callbacks for that URL fail isCurrentUrl.
     */
    public void releaseMediaIfCurrent() {
        if (KwPlayerViewManager.getCurrentJcPlayer() != this) return;
        if (videoUrl != null && videoUrl.equals(KwMediaManager.getInstance().getDataSource())) {
            KwPlayerViewManager.clearPlayer(this);
            KwPlayerViewManager.releaseAllVideos();
        }
        videoUrl = null;
    }

    /**
     * Acts on the current player, which may differ from this instance, and only while it is
     * playing. Setting focusChanged is what lets onFocusRegained resume later.
     */
    private void pauseByFocusLoss(boolean isPauseBySelf) {
        if (KwPlayerViewManager.getCurrentJcPlayer() != null &&
                KwPlayerViewManager.getCurrentJcPlayer().isPlaying()) {
            KwMediaManager.getInstance().stop();
            KwPlayerViewManager.getCurrentJcPlayer().setPlayStateToUI(5);
            setFocusChange(true);
        }
    }

    /**
     * The flag is cleared before posting. The runner gives up if a new loss has set the flag again
     * before it runs on the main thread, and it resumes only while the app is in the foreground.
     * The current player is looked up again when the runner runs.
     */
    private void onFocusRegained() {
        if (KwPlayerViewManager.getCurrentJcPlayer() != null && focusChanged) {
            setFocusChange(false);
            ObserverCenter.getMainThreadExecutor().post(new ObserverCenter.Runner() {
                @Override
                public void call() {
                    if (focusChanged) {
                        return;
                    }
                    if (AppStateUtil.isForeground()) {
                        KwPlayerViewManager.getCurrentJcPlayer().resumePlay();
                    }
                }
            });
        }
    }

    /**
     * Calls startPlaying unless the state is already one of the playing states 1, 2 or 3.
     */
    public void resumePlay() {
        int playState = getPlayState();
        if (playState != 1 && playState != 2 && playState != 3) {
            startPlaying();
        }
    }

    /**
     * When the position reads below 1 while a positive seekOnStart is pending, the stored resume
     * point is kept. For example, after a pause at 42000 ms the engine reads 0, and
     * lastPlayPosition stays 42000.
     */
    public void saveProgress() {
        int currentPositionWhenPlaying = getCurrentPositionWhenPlaying();
        if (currentPositionWhenPlaying < 1 && seekOnStart > 0) return;
        lastPlayPosition = currentPositionWhenPlaying;
    }

    /**
     * Both fields are cleared before the volume is applied. Errors from setStreamVolume are
     * ignored.
     */
    private void restoreVolume() {
        if (volumeLowered && savedVolume != 0) {
            int volume = savedVolume;
            volumeLowered = false;
            savedVolume = 0;
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Changes the device music stream volume, not just this player's output. With a maximum of 15,
     * 15 × 0.1 = 1.5 truncates to 1.
     */
    private void lowerVolume() {
        if (isPlaying()) {
            volumeLowered = true;
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            try {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (((float) max) * 0.1f), 0);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Only the matching URL is handled. An existing error state 7 is kept. Otherwise progress is
     * saved and state 6 is shown, except that state 8 is chosen when showTickEnd is on, screenType
     * is not 1, canPlayNext is set and the device is on Wi-Fi. For example, a fullscreen player on
     * mobile data gets 6.
     */
    public void onCompletion(String url) {
        if (!isCurrentUrl(url)) return;
        prepared = false;
        MvPlayMusicData.getInstance().setEndType(0);
        releaseAudioFocus();
        if (showTickEnd) {
            if (getScreenType() == 1) {
                if (!skipCompletionUI) {
                    if (playState == 7) {
                        setPlayStateToUI(7);
                    } else {
                        saveProgress();
                        setPlayStateToUI(6);
                    }
                }
            } else {
                if (!skipCompletionUI) {
                    if (playState == 7) {
                        setPlayStateToUI(7);
                    } else {
                        saveProgress();
                        if (canPlayNext && NetworkStateUtil.isNetworkConnected() && NetworkStateUtil.isWifi()) {//如果还有可以播放的 下一个
                            setPlayStateToUI(8);
                        } else {
                            setPlayStateToUI(6);
                        }
                    }
                }
            }
        } else {
            if (!skipCompletionUI) {
                if (playState == 7) {
                    setPlayStateToUI(7);
                } else {
                    saveProgress();
                    setPlayStateToUI(6);
                }
            }
        }
        skipCompletionUI = false;
    }

    /**
     * Stores the buffer percentage only for this view's own source.
     */
    public void onBufferingUpdate(int percent, String url) {
        if (isCurrentUrl(url)) {
            bufferPercent = percent;
        }
    }

    /**
     * Steps back one completion stage: 6 goes to 0, 8 goes to 6, and any other state saves
     * progress and goes to 9. Calling it twice from 8 ends at 0.
     */
    public void onPlayStopped() {
        releaseAudioFocus();
        if (getPlayState() == 6) {
            setPlayStateToUI(0);
        } else if (getPlayState() == 8) {
            setPlayStateToUI(6);
        } else {
            saveProgress();
            setPlayStateToUI(9);
        }
    }

    /**
     * Code 38 is ignored with no state change. The event is sent before the UI switches to 7, so
     * listeners still see the previous state.
     */
    public void onError(int what, int extra, String url) {
        if (!isCurrentUrl(url)) return;

        if (what == 38) return;

        errWhat = what;
        errExtra = extra;
        notifyEvent(31);
        setPlayStateToUI(7);
        MvPlayMusicData.getInstance().setEndType(2);
    }

    /**
     * Passes through state 13 before 2 so the UI sees a replay, and clears both prepared and
     * skipCompletionUI.
     */
    public void onRestart(String url) {
        if (!isCurrentUrl(url)) return;
        prepared = false;
        MvPlayMusicData.getInstance().setEndType(0);
        setPlayStateToUI(13);
        skipCompletionUI = false;
        setPlayStateToUI(2);
    }

    /**
     * Negative positions are ignored. The pause reason restarts the pause timer, event 46 fires
     * before the seek, and engine exceptions are swallowed.
     */
    public void seekTo(long seekToPosition) {

        if (seekToPosition < 0) return;

        setPauseReason("TDJD");
        notifyEvent(46);
        try {
            KwMediaManager.getInstance().seekTo(seekToPosition);
        } catch (Exception e) {
        }

    }

    public void onSeekComplete(String url) {
        if (!isCurrentUrl(url)) return;
        notifyEvent(36);
    }

    /**
     * Sampling is reset for any matching callback, but prepared is set only if the player is still
     * in state 1.
     */
    public void onPrepared(String url) {
        if (!isCurrentUrl(url)) return;
        resetSample(System.currentTimeMillis());
        if (playState != 1) return;
        prepared = true;
    }

    /**
     * Clears both static sample times unless sampleStartTime is already 0.
     */
    public void resetSample(long currentTime) {
        if (sampleStartTime == 0) {
            return;
        }
        sampleStartTime = 0L;
        lastSampleTime = 0L;
    }

    /**
     * The listener is always notified first; only an interceptor can then return true. The player
     * argument lets startFullScreen report the new copy instead of this view.
     */
    protected boolean dispatchEvent(int what, KwBaseVideoPlayer player) {

        if (eventListener != null) {
            eventListener.onPlayState(what, player);
            if (eventListener instanceof PlayStateInterceptor) {
                return ((PlayStateInterceptor) eventListener).intercept(what, player);
            }
        }
        return false;
    }

    /**
     * The orientation is restored only when this instance is the fullscreen copy (screenType 2),
     * as it is when backPress calls it. Event 18 fires last.
     */
    public void quitFullScreen() {
        ViewGroup vp = (ViewGroup) (TimeUtils.getActivity(getContext())).findViewById(Window.ID_ANDROID_CONTENT);
        View old = vp.findViewById(FULLSCREEN_ID);
        if (old != null) {
            vp.removeView(old);
        }
        setStatusBarVisible(true);
        Activity activity = MainActivity.getTopActivity();
        if (activity != null) {

            if (getScreenType() == 2) {
                activity.setRequestedOrientation(NORMAL_ORIENTATION);
            }

        }
        notifyEvent(18);
    }

    /**
     * Only the fullscreen copy reacts. For example, 1920x1080 gives landscape and 720x1280 gives
     * portrait; a square video counts as landscape.
     */
    public void onVideoSizeChanged(int width, int height, String url) {
        if (!isCurrentUrl(url)) return;

        if (getScreenType() == 2) {
            final Activity activity = MainActivity.getTopActivity();
            if (activity != null) {
                if (width >= height) {
                    // 视频宽大于高则横屏
                    activity.setRequestedOrientation(LANDSCAPE_ORIENTATION);
                    applyOrientation(LANDSCAPE_ORIENTATION);
                } else {
                    // 竖屏的
                    activity.setRequestedOrientation(NORMAL_ORIENTATION);
                    applyOrientation(NORMAL_ORIENTATION);
                }
            }
        }
    }

    /**
     * Rendering start moves to 2 unless already there. Buffering start saves the state and shows
     * 3; buffering end restores the saved state and marks it consumed. Both buffering changes
     * apply only once prepared, past state 1, and with a state above 0. For example, 2 becomes 3
     * and then 2 again.
     */
    public void onInfo(int what, int extra, String url) {
        if (!isCurrentUrl(url)) return;
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (playState == 2) {
                return;
            }
            setPlayStateToUI(2);
            stateBeforeBuffering = playState;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            stateBeforeBuffering = playState;
            MvPlayMusicData.getInstance().setStartPlayTime(System.currentTimeMillis());
            if (prepared && playState != 1 && playState > 0) {
                setPlayStateToUI(3);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (stateBeforeBuffering != -1) {
                if (prepared && playState != 1 && playState > 0) {
                    setPlayStateToUI(stateBeforeBuffering);
                }
                stateBeforeBuffering = -1;
            }
        }
    }

    /**
     * The orientation comes from the engine's video size; a null size falls into the portrait
     * branch. With no top activity, topOrientation stays landscape for applyOrientation.
     */
    public void startFullScreen() {
        Activity activity = MainActivity.getTopActivity();
        int topOrientation = LANDSCAPE_ORIENTATION;

        if (activity != null) {
            Point widthAndHeight = KwMediaManager.getInstance().getVideoSize();
            if (widthAndHeight != null && widthAndHeight.x >= widthAndHeight.y) {
                // 视频宽大于高则横屏
                topOrientation = LANDSCAPE_ORIENTATION;
                activity.setRequestedOrientation(topOrientation);
            } else {
                // 竖屏的
                topOrientation = NORMAL_ORIENTATION;
                activity.setRequestedOrientation(topOrientation);
            }
        }
        ViewGroup vp = (ViewGroup) (TimeUtils.getActivity(getContext())).findViewById(Window.ID_ANDROID_CONTENT);
        final View old = vp.findViewById(FULLSCREEN_ID);
        if (old != null) {
            vp.removeView(old);
        }

        try {
            // getConstructor finds only a public constructor, so each subclass needs a public
            // (Context) constructor. Otherwise the exception is printed and no fullscreen view is
            // added.
            Constructor<KwBaseVideoPlayer> constructor = (Constructor<KwBaseVideoPlayer>) getClass().getConstructor(Context.class);
            KwBaseVideoPlayer jcVideoPlayer = constructor.newInstance(getContext());
            // Only KwVideoPlayer copies get the fullscreen gesture handler.
            if (jcVideoPlayer instanceof KwVideoPlayer) {
                ((KwVideoPlayer) jcVideoPlayer).setOnTouchInFullScreenListener(new KwVideoPlayer.FullScreenGestureHandler(getContext()));
            }
            jcVideoPlayer.applyOrientation(topOrientation);
            jcVideoPlayer.setId(FULLSCREEN_ID);

            vp.addView(jcVideoPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // screenType is set after addView but before refreshLayout, so the layout pass sees
            // fullscreen. The copy shares this view's listener and is reported by event 17.
            jcVideoPlayer.screenType = 2;
            jcVideoPlayer.refreshLayout();
            jcVideoPlayer.eventListener = eventListener;
            lastFullScreenSwitchTime = System.currentTimeMillis();
            dispatchEvent(17, jcVideoPlayer);
            setStatusBarVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores calls when there is no current player. Ringing or off-hook stops playback like a
     * transient focus loss, and idle resumes only if that stop happened. The incoming number is
     * not read.
     */
    private static class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            if (KwPlayerViewManager.getCurrentJcPlayer() == null) return;

            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    KwPlayerViewManager.getCurrentJcPlayer().pauseByFocusLoss(false);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    KwPlayerViewManager.getCurrentJcPlayer().onFocusRegained();
                    break;
            }

        }
    }
}
