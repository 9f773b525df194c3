package cn.zenrevik.base.uilib.listvideoview.jcnew;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import core.app.mod.observers.AppObserverBridge;

/**
 * A video player view: the video with its cover, a start/pause button, a loading circle, the
 * title and a thin progress bar. All players share one media player
 * ({@link JCVideoPlayerManager}); starting one stops the other. Clicks and playback events go to
 * the page's action listeners, set statically (one for the normal screen, one for full screen,
 * one for page actions such as the back button).
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_LAYOUT_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    /** Id the player has while it fills the screen. */
    public static final int FULLSCREEN_ID = 33797;

    /** Global state: players play normally. */
    public static final int GLOBAL_STATE_NORMAL = 0;
    /** Global state: the page is in the background; a video that gets ready waits paused. */
    public static final int GLOBAL_STATE_BACKGROUND = 4;

    private static final long PROGRESS_INTERVAL = 500;
    private static final long FULLSCREEN_SWITCH_DELAY = 300;

    protected static JCUserAction jcUserAction;
    protected static JCUserAction jcUserFullAction;
    protected static JCUserAction normalAction;
    protected static int globalState = GLOBAL_STATE_NORMAL;
    private static long lastFullscreenSwitch;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_LAYOUT_NORMAL;
    public ImageView startButton;
    public ImageView thumbImageView;

    protected String url = "";
    protected String title = "";
    /** Position (ms) the next start seeks to; 0 for the start. */
    protected int seekToInAdvance;
    protected final FrameLayout surfaceContainer;
    protected final ProgressBar loadingView;
    protected final ProgressBar bottomProgressBar;
    protected final TextView titleView;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private int normalId;
    private int normalScreen;

    /** rid of the MV whose url was asked of the MV cache module; -1 when none was. */
    private long requestRid = -1;

    /** Hears the url the MV cache module found for the MV asked for. */
    private final AppObserverBridge mvCacheObserver = new AppObserverBridge() {
        @Override
        public void onPlayUrlReady(Uri uri, String bitrate, long rid) {
            if (rid == requestRid) {
                mvUrlDone();
                playUrl(uri == null ? null : uri.toString());
            }
        }

        @Override
        public void onLocalFileReady(Uri uri, long rid) {
            if (rid == requestRid) {
                mvUrlDone();
                playUrl(uri == null ? null : (uri.getScheme() == null ? uri.toString() : uri.getPath()));
            }
        }

        @Override
        public void onPlayUrlFailed(int errorCode, long rid) {
            if (rid == requestRid) {
                mvUrlDone();
                setUiWithState(CURRENT_STATE_ERROR);
            }
        }
    };

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                int duration = getDuration();
                int position = getCurrentPositionWhenPlaying();
                if (duration > 0) {
                    bottomProgressBar.setProgress(position * 100 / duration);
                }
                onProgress(position, duration);
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        surfaceContainer = new FrameLayout(context);
        addView(surfaceContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = dp(12);
        titleView.setPadding(padding * 4, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgressBar.setMax(100);
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));

        setOnClickListener(this);
    }

    protected final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- page actions ----

    /** The listener of the normal-screen events of all players. */
    public static void setJcUserAction(JCUserAction action) {
        jcUserAction = action;
    }

    /** The listener of the events of a player in full screen. */
    public static void setJcUserFullAction(JCUserAction action) {
        jcUserFullAction = action;
    }

    /** The listener of the page actions (back button …). */
    public static void setNormalAction(JCUserAction action) {
        normalAction = action;
    }

    /** Tells the players whether their page is in the background (GLOBAL_STATE_ constants). */
    public static void setGlobalState(int state) {
        globalState = state;
    }

    /** Sends an event to the page's listener of the player's screen. */
    protected void onEvent(int type, Object... objects) {
        JCUserAction action = currentScreen == SCREEN_WINDOW_FULLSCREEN && jcUserFullAction != null
                ? jcUserFullAction : jcUserAction;
        if (action != null) {
            action.onEvent(type, url, currentScreen, objects);
        }
    }

    /** Sends a page action (back button …). */
    protected void onNormalEvent(int type, Object... objects) {
        if (normalAction != null) {
            normalAction.onEvent(type, url, currentScreen, objects);
        }
    }

    // ---- releasing ----

    /** Stops the video playing in any player; the int names the reason (who stopped it). */
    public static void releaseAllVideos(int reason) {
        JCVideoPlayer current = JCVideoPlayerManager.getCurrentPlayer();
        if (current != null && current.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            current.quitFullscreen();
        }
        JCVideoPlayerManager.instance().releaseAll();
    }

    public static void releaseAllVideos() {
        releaseAllVideos(0);
    }

    /** Same as {@link #releaseAllVideos(int)}. */
    public static void releaseAll(int reason) {
        releaseAllVideos(reason);
    }

    /** Same as {@link #releaseAllVideos(int)}. */
    public static void releaseVideos(int reason) {
        releaseAllVideos(reason);
    }

    /**
     * Handles the back key: a player in full screen goes back to its place, and true is given;
     * false when no player fills the screen.
     */
    public static boolean backPress() {
        if (System.currentTimeMillis() - lastFullscreenSwitch < FULLSCREEN_SWITCH_DELAY) {
            return false;
        }
        JCVideoPlayer current = JCVideoPlayerManager.getCurrentPlayer();
        if (current != null && current.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            current.quitFullscreen();
            return true;
        }
        return false;
    }

    // ---- setting up and playing ----

    /** Sets the video to play, the screen type and the title (first extra object). */
    public void setUp(String url, int screen, Object... objects) {
        if (isCurrentPlaying() && TextUtils.equals(this.url, url)) {
            return;
        }
        this.url = url == null ? "" : url;
        this.currentScreen = screen;
        this.title = objects != null && objects.length > 0 && objects[0] != null ? String.valueOf(objects[0]) : "";
        titleView.setText(title);
        setUiWithState(CURRENT_STATE_NORMAL);
    }

    /** Starts the video from the start (or the position set to resume at). */
    public void startVideo() {
        globalState = GLOBAL_STATE_NORMAL;
        if (TextUtils.isEmpty(url)) {
            requestPlayUrl();
            return;
        }
        setUiWithState(CURRENT_STATE_PREPARING);
        JCVideoPlayerManager.instance().play(this, surfaceContainer, url);
    }

    /** Finds the url to play when none was set; fails by default. */
    protected void requestPlayUrl() {
        setUiWithState(CURRENT_STATE_ERROR);
    }

    /** Plays url, found after the player was set up. */
    protected void playUrl(String url) {
        this.url = url == null ? "" : url;
        if (TextUtils.isEmpty(this.url)) {
            setUiWithState(CURRENT_STATE_ERROR);
        } else {
            setUiWithState(CURRENT_STATE_PREPARING);
            JCVideoPlayerManager.instance().play(this, surfaceContainer, this.url);
        }
    }

    /**
     * Asks the MV cache module for the url of the MV music in quality (a downloaded or cached
     * file, or the online url through the caching proxy) and plays it once found.
     */
    protected void requestMvUrl(Music music, String quality) {
        setUiWithState(CURRENT_STATE_PREPARING);
        requestRid = music.rid;
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_MVCACHE, mvCacheObserver);
        UserManager.getMvCacheMgr().asyncRequestMVPlayUrl(music, quality);
    }

    private void mvUrlDone() {
        requestRid = -1;
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_MVCACHE, mvCacheObserver);
    }

    public boolean isCurrentPlaying() {
        return JCVideoPlayerManager.getCurrentPlayer() == this;
    }

    /** Pauses the video if this player plays it. */
    public void pause() {
        if (isCurrentPlaying() && JCVideoPlayerManager.instance().pause()) {
            setUiWithState(CURRENT_STATE_PAUSE);
        }
    }

    /** Continues a paused video. */
    public void resume() {
        if (isCurrentPlaying() && JCVideoPlayerManager.instance().resume()) {
            setUiWithState(CURRENT_STATE_PLAYING);
        }
    }

    public int getCurrentPositionWhenPlaying() {
        return isCurrentPlaying() ? JCVideoPlayerManager.instance().getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isCurrentPlaying() ? JCVideoPlayerManager.instance().getDuration() : 0;
    }

    /** Called every half second while playing. */
    protected void onProgress(int position, int duration) {
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            onStartClick();
        } else if (v == this && currentState == CURRENT_STATE_PLAYING) {
            // a tap on the playing video shows the button to pause it
            startButton.setVisibility(startButton.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    /** The start button toggles: start, pause or continue. */
    protected void onStartClick() {
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                onEvent(JCUserAction.ON_CLICK_PAUSE);
                pause();
                break;
            case CURRENT_STATE_PAUSE:
                onEvent(JCUserAction.ON_CLICK_RESUME);
                resume();
                break;
            case CURRENT_STATE_ERROR:
                onEvent(JCUserAction.ON_CLICK_START_ERROR);
                startVideo();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                onEvent(JCUserAction.ON_CLICK_START_AUTO_COMPLETE);
                startVideo();
                break;
            case CURRENT_STATE_PREPARING:
                break;
            default:
                onEvent(JCUserAction.ON_CLICK_START_ICON);
                startVideo();
                break;
        }
    }

    // ---- full screen ----

    /** Lets the player fill the activity's screen. */
    public void startFullscreen() {
        Activity activity = TimeUtils.scanForActivity(getContext());
        if (activity == null || currentScreen == SCREEN_WINDOW_FULLSCREEN || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalId = getId();
        normalScreen = currentScreen;
        // set first: the player is detached and attached again while it moves
        currentScreen = SCREEN_WINDOW_FULLSCREEN;
        normalParent.removeView(this);
        setId(FULLSCREEN_ID);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        lastFullscreenSwitch = System.currentTimeMillis();
        onEvent(JCUserAction.ON_ENTER_FULLSCREEN);
    }

    /** Puts a player that fills the screen back in its place. */
    public void quitFullscreen() {
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setId(normalId);
        if (normalParent != null) {
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
        }
        currentScreen = normalScreen;
        normalParent = null;
        lastFullscreenSwitch = System.currentTimeMillis();
        onEvent(JCUserAction.ON_QUIT_FULLSCREEN);
    }

    // ---- media events (from JCVideoPlayerManager) ----

    void onMediaPrepared() {
        if (seekToInAdvance > 0) {
            JCVideoPlayerManager.instance().seekTo(seekToInAdvance);
            seekToInAdvance = 0;
        }
        if (globalState == GLOBAL_STATE_BACKGROUND) {
            setUiWithState(CURRENT_STATE_PAUSE);
            return;
        }
        JCVideoPlayerManager.instance().resume();
        setUiWithState(CURRENT_STATE_PLAYING);
    }

    void onMediaCompletion() {
        setUiWithState(CURRENT_STATE_AUTO_COMPLETE);
        onEvent(JCUserAction.ON_AUTO_COMPLETE);
    }

    void onMediaError(int what, int extra) {
        setUiWithState(CURRENT_STATE_ERROR);
    }

    void onMediaInfo(int what) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && currentState == CURRENT_STATE_PLAYING) {
            setUiWithState(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                && currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setUiWithState(CURRENT_STATE_PLAYING);
        }
    }

    void onMediaBuffering(int percent) {
        bottomProgressBar.setSecondaryProgress(percent);
    }

    void onMediaVideoSize(int width, int height) {
    }

    /** The video stopped playing here (another player took it, or it was released). */
    void onReleased() {
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            quitFullscreen();
        }
        setUiWithState(CURRENT_STATE_NORMAL);
    }

    /** Moves to state and shows it. */
    protected void setUiWithState(int state) {
        currentState = state;
        handler.removeCallbacks(progressTask);
        switch (state) {
            case CURRENT_STATE_PREPARING:
                loadingView.setVisibility(VISIBLE);
                startButton.setVisibility(GONE);
                thumbImageView.setVisibility(VISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
                loadingView.setVisibility(GONE);
                startButton.setVisibility(GONE);
                startButton.setImageResource(android.R.drawable.ic_media_pause);
                thumbImageView.setVisibility(GONE);
                handler.post(progressTask);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                loadingView.setVisibility(VISIBLE);
                startButton.setVisibility(GONE);
                handler.post(progressTask);
                break;
            case CURRENT_STATE_PAUSE:
                loadingView.setVisibility(GONE);
                startButton.setVisibility(VISIBLE);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                break;
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                loadingView.setVisibility(GONE);
                startButton.setVisibility(VISIBLE);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                thumbImageView.setVisibility(VISIBLE);
                break;
            default:
                loadingView.setVisibility(GONE);
                startButton.setVisibility(VISIBLE);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                thumbImageView.setVisibility(VISIBLE);
                bottomProgressBar.setProgress(0);
                bottomProgressBar.setSecondaryProgress(0);
                break;
        }
        onStateChanged(state);
    }

    /** Called after each state change. */
    protected void onStateChanged(int state) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(progressTask);
        if (requestRid != -1 && currentScreen != SCREEN_WINDOW_FULLSCREEN) {
            mvUrlDone();
        }
        super.onDetachedFromWindow();
    }
}
