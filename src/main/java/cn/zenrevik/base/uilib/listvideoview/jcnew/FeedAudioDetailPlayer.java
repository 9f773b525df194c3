/*
 * Audio player control panel for a detail screen: it inflates a layout with a play button, seek
 * bar, time labels, loading spinner and thumbnail, and sets which of them are visible from an
 * integer playback state. Playback itself goes through UserManager.getPlayControl(), which this
 * view seeks and polls for position, duration and buffered position; the view only shows the
 * results and reports button taps and state changes to a PlayerStateListener. Every state change
 * passes through setUiWitStateAndScreen, which picks a control layout and starts or cancels two
 * timers: one polls progress every progressInterval ms and one hides the controls after 2.5 s.
 * setUp moves straight to playing; onPrepared acts only while preparing, which the start button
 * enters.
 */
package cn.zenrevik.base.uilib.listvideoview.jcnew;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.discover.DiscoverDetailFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance receives clicks from its own start button, bottom bar and thumbnail and drag events
 * from its seek bar, and can also serve as touch listener for the surface container.
 */
public class FeedAudioDetailPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        View.OnTouchListener{
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_COMPLETED = 6;
    public static final int STATE_ERROR = 7;

    public static final String TAG = "FeedAudioDetailPlayer";


    /**
     * Period in milliseconds between progress polls, passed to Timer.schedule; it is static, so a
     * change affects every instance's next startProgressTimer.
     */
    public static int progressInterval = 600;

    /**
     * While false, tapping start without a Wi-Fi connection calls showNetworkWarning instead of
     * starting; every instance shares this flag.
     */
    public static boolean mobileDataAllowed = false;


    /**
     * Both timers are static and shared by every instance: starting a timer in one player cancels
     * the Timer object last created by any player, while each instance keeps its own task field.
     */
    protected static Timer hideTimer;

    protected static Timer progressTimer;

    protected PlayerStateListener changeListener;

    /**
     * -1 matches no state constant, so the first setUiWitStateAndScreen call never hits the
     * same-state early return.
     */
    public int state = -1;
    /**
     * -1 means no pending seek; onPrepared seeks once to any other value and then resets it to -1.
     */
    public int pendingSeekPosition = -1;

    /**
     * isTouching stops progress polls from moving the seek bar while a finger is down; the
     * touch-down coordinates and seekStartPosition anchor the drag seek computed in onTouch.
     */
    protected boolean isTouching = false;
    protected float touchDownX;
    protected float touchDownY;
    protected boolean isSeeking = false;
    protected int seekTargetPosition;
    protected int seekStartPosition;

    public ImageView startButton;
    public SeekBar progressBar;
    public TextView totalTimeView;
    public TextView currentTimeView;
    public ViewGroup bottomLayout;
    public ProgressBar loadingView, bottomProgressBar;
    private BaseQukuItem videoItem;

    public SimpleDraweeView thumbView;

    /**
     * Cached once in initView; the drag seek maps a swipe across the full screen width to one
     * whole duration.
     */
    protected int screenWidth;
    protected int screenHeight;


    /**
     * Created in initView on the constructing thread, so ProgressUpdateTask posts its UI work back
     * to that thread's looper.
     */
    protected Handler handler;

    protected HideControlsTask hideTask;
    protected ProgressUpdateTask progressTask;
    public static long danmakuTotalTime=0;

    private void refreshScheduled() {
        isReadyHook();
    }

    public void setDanmakuTotalTime(long time){
    }

    public boolean isReadyHook(){
        return false;
    }

    public void onTouchHook(){
    }

    public void onSwipeHook(float swipeDistance, int progressPercent){

    }

    public void onResetHook(){
    }

    public void stopSeekHook(){
    }

    public void stopProgressUpdate() {
    }

    private void onPauseHook() {
    }

    public void showComments(List<CommentInfo> comments, DiscoverDetailFragment fragment) {

    }

    public FeedAudioDetailPlayer(Context context) {
        super(context);
        initView(context);
    }

    public FeedAudioDetailPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Detaching cancels both timers, so reattaching restarts the progress poll for any state with
     * live playback and the hide timer while playing or preparing.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_BUFFERING) {
            startProgressTimer();
        }
        if (state == STATE_PLAYING || state == STATE_PREPARING) {
            startHideTimer();
        }
    }

    /**
     * Called on thumbnail taps and on a touch release without a drag: for each state it picks one
     * of two layouts depending on whether the bottom bar is shown right now, so repeated taps
     * switch between them. Idle and error change nothing.
     */
    private void updateVisibilityByState() {
        if (state == STATE_PAUSED) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                showThumbOnly();
            } else {
                showPreparingControls();
            }
        } else if (state == STATE_COMPLETED) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                showReplayControls();
            } else {
                showPlayingControls();
            }
        } else if (state == STATE_PREPARING) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                showCompletedOverlay();
            } else {
                showLoadingOverlay();
            }
        } else if (state == STATE_PLAYING) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                showPausedOverlay();
            } else {
                showPlayingWithStart(true);
            }
        } else if (state == STATE_BUFFERING) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                showBufferingControls();
            } else {
                showSeekingControls();
            }
        }
    }

    private void applyState(int newState) {
        setUiWitStateAndScreen(newState);
    }

    /**
     * The start button moves idle or error to preparing, playing to paused, paused to playing, and
     * completed to idle; each move except the reset from completed also notifies the listener with
     * the current item.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.start) {
            Log.i(TAG, "onClick start [" + this.hashCode() + "] ");
            if (state == STATE_IDLE || state == STATE_ERROR) {
                // A fresh start without Wi-Fi is blocked unless mobileDataAllowed has been set.
                if (!TimeUtils.isWifiConnected(getContext()) && !mobileDataAllowed) {
                    showNetworkWarning();
                    return;
                }
                setUiWitStateAndScreen(STATE_PREPARING);
                if (this.changeListener != null) {
                    this.changeListener.onStartBtnClick(videoItem);
                }
            } else if (state == STATE_PLAYING) {
                setUiWitStateAndScreen(STATE_PAUSED);
                if (this.changeListener != null) {
                    this.changeListener.onPauseBtnClick(videoItem);
                }
            } else if (state == STATE_PAUSED) {
                setUiWitStateAndScreen(STATE_PLAYING);
                if (this.changeListener != null) {
                    this.changeListener.onContinueBtnClick(videoItem);
                }
            } else if (state == STATE_COMPLETED) {
                setUiWitStateAndScreen(STATE_IDLE);
            }
        } else if (id == R.id.fullscreen) {
            Log.i(TAG, "onClick fullscreen [" + this.hashCode() + "] ");
            if (changeListener != null) {
                changeListener.onOpenDetailBtnClick(videoItem);
            }
        } else if (state == STATE_ERROR) {
            Log.i(TAG, "onClick surfaceContainer State=Error [" + this.hashCode() + "] ");
        } else if (id == R.id.thumb || id == R.id.danmaku) {
            // Cancelling first and restarting after the layout change gives the newly shown
            // controls a full 2.5 s before they hide.
            cancelHideTimer();
            updateVisibilityByState();
            startHideTimer();
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelProgressTimer();
        cancelHideTimer();
    }

    /**
     * Stops polling so the timer cannot move the thumb under the finger, then walks up every
     * ancestor asking it not to intercept touches, which keeps a scrolling parent from taking over
     * the drag.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.i(TAG, "bottomProgress onStartTrackingTouch [" + this.hashCode() + "] ");
        cancelProgressTimer();
        ViewParent vpdown = getParent();
        while (vpdown != null) {
            Log.i(TAG, "bottomProgress while [" + this.hashCode() + "] ");
            vpdown.requestDisallowInterceptTouchEvent(true);
            vpdown = vpdown.getParent();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.i(TAG, "bottomProgress onStopTrackingTouch [" + this.hashCode() + "] ");
        // Polling resumes and ancestors may intercept again before the state check, so this
        // cleanup happens even when no seek follows.
        startProgressTimer();
        ViewParent vpup = getParent();
        while (vpup != null) {
            vpup.requestDisallowInterceptTouchEvent(false);
            vpup = vpup.getParent();
        }
        // Seeks only while playing or paused; in other states the drag only moved the bar.
        if (state != STATE_PLAYING &&
                state != STATE_PAUSED) return;
        // The seek bar runs from 0 to 100, so progress is a percentage of duration: 25 with a
        // duration of 240000 seeks to 240000 * 25 / 100 = 60000.
        int time = seekBar.getProgress() * getDuration() / 100;
        UserManager.getPlayControl().seek(time);
        Log.i(TAG, "seekTo " + time + " [" + this.hashCode() + "] ");
    }

    /**
     * Always returns false, so the touched view's own handling and any other listener still
     * receive each event.
     */
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i(TAG, "onTouch surfaceContainer actionDown [" + this.hashCode() + "] ");
                    isTouching = true;
                    touchDownX = x;
                    touchDownY = y;
                    isSeeking = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i(TAG, "onTouch surfaceContainer actionMove [" + this.hashCode() + "] ");
                    float deltaX = x - touchDownX;
                    float deltaY = y - touchDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);

                    if (isSeeking) {
                        int duration = getDuration();
                        // Example: start 30000, duration 200000, screen width 1080 and a drag of
                        // 540 to the right give 30000 + 100000 = 130000; the result is capped at
                        // duration but has no floor at zero.
                        int toPosition = (int) (seekStartPosition + (duration * deltaX / screenWidth));
                        if (toPosition > duration) {
                            toPosition = duration;
                        }
                        seekTargetPosition = toPosition;
                        String seekTime = TimeUtils.formatTime(toPosition);
                        String totalTime = TimeUtils.formatTime(duration);
                        onSeekDisplay(deltaX, seekTime, toPosition, totalTime, duration);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i(TAG, "onTouch surfaceContainer actionUp [" + this.hashCode() + "] ");
                    isTouching = false;

                    // Both hooks are empty in this class; an overriding subclass can tear down its
                    // own progress or seek display here before the seek is committed.
                    stopProgressUpdate();

                    stopSeekHook();

                    if (isSeeking) {
                        // Commits the drag target, then sets the bar directly instead of waiting
                        // for the next poll; a duration of 0 is treated as 1 to avoid dividing by
                        // zero.
                        UserManager.getPlayControl().seek(seekTargetPosition);

                        int duration = getDuration();
                        int progress = seekTargetPosition * 100 / (duration == 0 ? 1 : duration);
                        progressBar.setProgress(progress);
                    }
                    // A release without a drag counts as a tap and switches the controls layout.
                    if (!isSeeking) {
                        updateVisibilityByState();
                    }
                    // Restarted on every release, so polling resumes even in states where the task
                    // itself does nothing.
                    startProgressTimer();
                    break;
            }
        }
        return false;
    }

    public void onSeekDisplay(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {

    }

    public void onCompletion() {
        Log.i(TAG, "onCompletion  [" + this.hashCode() + "] ");
        setUiWitStateAndScreen(STATE_IDLE);

    }

    /**
     * Unlike onCompletion, which resets to idle, this ends in the completed state, where the
     * progress bars are zeroed and the current-time label shows the total.
     */
    public void onAutoCompletion() {
        Log.i(TAG, "onAutoCompletion  [" + this.hashCode() + "] ");
        stopSeekHook();
        stopProgressUpdate();
        setUiWitStateAndScreen(STATE_COMPLETED);
    }

    public void onError(int what, int extra) {
        Log.e(TAG, "onError " + what + " - " + extra + " [" + this.hashCode() + "] ");
        // Error codes 38 and -38 leave the state unchanged; any other code shows the error layout.
        if (what != 38 && what != -38) {
            setUiWitStateAndScreen(STATE_ERROR);
        }
    }

    /**
     * Ignored unless preparing, so a late prepare callback cannot pull a paused or idle view back
     * to playing. A pending seek is applied before the state changes, so the first poll reads the
     * new position.
     */
    public void onPrepared() {
        Log.i(TAG, "onPrepared  [" + this.hashCode() + "] ");
        if (state != STATE_PREPARING) return;
        if (pendingSeekPosition != -1) {
            UserManager.getPlayControl().seek(pendingSeekPosition);
            pendingSeekPosition = -1;
        }
        startProgressTimer();
        setUiWitStateAndScreen(STATE_PLAYING);
    }

    /**
     * Outside playing, paused and buffering it returns 1 without asking the play control.
     */
    public int getCurrentPositionWhenPlaying() {
        int position = 1;
        if (state == FeedAudioDetailPlayer.STATE_PLAYING ||
                state == FeedAudioDetailPlayer.STATE_PAUSED ||
                state == FeedAudioDetailPlayer.STATE_BUFFERING) {
            position = UserManager.getPlayControl().getCurrentPos();
        }
        return position;
    }

    public int getDuration() {
        return UserManager.getPlayControl().getDuration();
    }

    /**
     * Each show method passes six visibilities to setAllControlsVisible in this order: first
     * argument, bottom bar, start button, loading spinner, thumbnail, bottom progress bar; the
     * ones that can show the start button also refresh its icon.
     */
    public void showReplayControls() {
        setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
                View.INVISIBLE, View.VISIBLE, View.VISIBLE);
        updateStartIcon();
    }

    public void showIdleControls() {
        setAllControlsVisible(View.VISIBLE, View.INVISIBLE, View.VISIBLE,
                View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        updateStartIcon();
    }

    public void showPreparingControls() {
        setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE,
                View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        updateStartIcon();
    }

    public void showLoadingOverlay() {
        setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                View.VISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    public void showBufferingControls() {
        setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                View.VISIBLE, View.VISIBLE, View.VISIBLE);
        updateStartIcon();
    }

    /**
     * animated only changes the first argument passed to setAllControlsVisible.
     */
    public void showPlayingWithStart(boolean animated) {
        setAllControlsVisible(animated ? View.VISIBLE : View.INVISIBLE, View.VISIBLE, View.VISIBLE,
                View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        updateStartIcon();
    }

    public void showSeekingControls() {
        setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.INVISIBLE,
                View.VISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    public void showCompletedOverlay() {
        setAllControlsVisible(View.VISIBLE, View.INVISIBLE, View.INVISIBLE,
                View.VISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    public void showThumbOnly() {
        setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    public void showPlayingControls() {
        setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE,
                View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        updateStartIcon();
    }

    public void showPausedOverlay() {
        setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                View.INVISIBLE, View.VISIBLE, View.VISIBLE);
    }

    public void showErrorControls() {
        setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
                View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        updateStartIcon();
    }

    /**
     * The icon follows the state: pause while playing, error in the error state, play for every
     * other state including -1.
     */
    public void updateStartIcon() {
        if (state == STATE_PLAYING) {
            startButton.setImageResource(R.drawable.jc_click_pause_selector);
        } else if (state == FeedAudioDetailPlayer.STATE_ERROR) {
            startButton.setImageResource(R.drawable.jc_click_error_selector);
        } else {
            startButton.setImageResource(R.drawable.jc_click_play_selector);
        }
    }

    public void showNetworkWarning() {

    }

    /**
     * Must run before any other method, because every control field is assigned here from the
     * inflated layout; the start button, bottom bar, thumbnail and seek bar all report to this
     * view.
     */
    public void initView(Context context) {
        View.inflate(context, R.layout.jc_layout_detail_feed_audio, this);
        startButton = findViewById(R.id.start);
        progressBar = findViewById(R.id.progress);
        currentTimeView = findViewById(R.id.current);
        totalTimeView = findViewById(R.id.total);
        bottomLayout = findViewById(R.id.layout_bottom);
        bottomProgressBar = findViewById(R.id.bottom_progressbar);
        thumbView = findViewById(R.id.thumb);
        loadingView = findViewById(R.id.loading);
        startButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        bottomLayout.setOnClickListener(this);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        handler = new Handler();
        thumbView.setOnClickListener(this);
    }

    /**
     * Values are percentages: a buffered value above 95 snaps to 100 so the bar fills at the end,
     * a buffered value of 0 or a current time of 0 leaves the previous value on screen, and the
     * main bar is left alone while a finger is down.
     */
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (!isTouching) {
            progressBar.setProgress(progress);
        }
        if (secProgress > 95) secProgress = 100;
        if (secProgress != 0) progressBar.setSecondaryProgress(secProgress);
        if (currentTime != 0) currentTimeView.setText(TimeUtils.formatTime(currentTime));
        totalTimeView.setText(TimeUtils.formatTime(totalTime));
    }

    public void setTextAndProgress(int secProgress) {
        int currentTime = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // Example: position 45000 of 180000 gives 45000 * 100 / 180000 = 25 percent; a duration of
        // 0 divides by 1 instead.
        setProgressAndTime(currentTime * 100 / (duration == 0 ? 1 : duration), secProgress, currentTime, duration);
    }

    public void resetProgressUi() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeView.setText(TimeUtils.formatTime(0));
        totalTimeView.setText(TimeUtils.formatTime(0));
    }


    /**
     * Returns early when the state is unchanged, so the listener hears each transition once;
     * otherwise it sets the layout and timers for the new state and then reports it. Preparing
     * clears the progress display, and completed zeroes both bars and copies the total time into
     * the current-time label.
     */
    public void setUiWitStateAndScreen(int state) {
        if (this.state == state) return;
        this.state = state;
        if (state == STATE_IDLE) {
            cancelProgressTimer();
            showIdleControls();
        } else if (state == STATE_PREPARING) {
            resetProgressUi();
            showLoadingOverlay();
            startHideTimer();
        } else if (state == STATE_PLAYING) {
            startProgressTimer();
            showPlayingWithStart(true);
            startHideTimer();
        } else if (state == STATE_PAUSED) {
            startProgressTimer();
            showPreparingControls();
            cancelHideTimer();
        } else if (state == STATE_BUFFERING) {
            showSeekingControls();
            startProgressTimer();
        } else if (state == STATE_COMPLETED) {
            showPlayingControls();
            cancelHideTimer();
            bottomProgressBar.setProgress(0);
            cancelProgressTimer();
            progressBar.setProgress(0);
            // Shows the end time rather than the last polled position.
            currentTimeView.setText(totalTimeView.getText());
        } else if (state == STATE_ERROR) {
            showErrorControls();
            cancelProgressTimer();
        }
        // Called after the UI is updated, so a listener that reads the views sees the new layout.
        if (this.changeListener != null) {
            changeListener.OnStateChanged(this, this.state);
        }
    }


    /**
     * Stores the item passed to every listener callback and goes straight to playing, which starts
     * the progress poll and the hide timer.
     */
    public void setUp(BaseQukuItem videoItem) {
        this.videoItem = videoItem;
        setUiWitStateAndScreen(STATE_PLAYING);
    }

    /**
     * Cancels any earlier timer first, so repeated calls restart the 2500 ms delay instead of
     * queuing several hides.
     */
    public void startHideTimer() {
        cancelHideTimer();
        hideTimer = new Timer();
        hideTask = new HideControlsTask();
        hideTimer.schedule(hideTask, 2500);
    }


    /**
     * With a delay of 0 the first poll runs at once, then every progressInterval ms.
     */
    public void startProgressTimer() {
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTask = new ProgressUpdateTask();
        progressTimer.schedule(progressTask, 0, progressInterval);
    }


    /**
     * A cancelled java.util.Timer cannot be scheduled again, which is why both start methods
     * always build a new one.
     */
    public void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (hideTask != null) {
            hideTask.cancel();
        }
    }


    public void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    /**
     * The loading spinner gets its drawable only while visible and loses it otherwise; any
     * thumbnail visibility other than VISIBLE becomes GONE, so the thumbnail then takes no layout
     * space.
     */
    public void setAllControlsVisible(int topProVisibility, int bottomProVisibility, int startVisibility,
                                      int loadingVisibility, int thumbImageVisibility, int bottomProgressVisibility) {
        bottomLayout.setVisibility(bottomProVisibility);
        startButton.setVisibility(startVisibility);
        if (loadingVisibility == View.VISIBLE) {
            loadingView.setIndeterminateDrawable(
                    getContext() == null ? null : getContext().getResources().getDrawable(R.drawable.jc_loading)
            );
        } else {
            loadingView.setIndeterminateDrawable(null);
        }
        loadingView.setVisibility(loadingVisibility);

        if (thumbImageVisibility == View.VISIBLE) {
            thumbView.setVisibility(thumbImageVisibility);
        } else {
            thumbView.setVisibility(View.GONE);
        }
        bottomProgressBar.setVisibility(bottomProgressVisibility);
    }

    public PlayerStateListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(PlayerStateListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Runs on the timer thread: the state is checked there, and the hide happens only when the
     * context is an Activity, whose runOnUiThread performs it.
     */
    public class HideControlsTask extends TimerTask {
        @Override
        public void run() {
            if (state != STATE_ERROR && state != STATE_IDLE && state != STATE_COMPLETED) {
                if (FeedAudioDetailPlayer.this.getContext() != null && FeedAudioDetailPlayer.this.getContext() instanceof Activity) {
                    ((Activity) FeedAudioDetailPlayer.this.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bottomLayout.setVisibility(View.INVISIBLE);
                            startButton.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs on the timer thread and posts to handler, so setTextAndProgress updates the views on
     * the handler's thread; the buffered position from the play control becomes the secondary
     * progress.
     */
    public class ProgressUpdateTask extends TimerTask {
        @Override
        public void run() {
            if (state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_BUFFERING) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTextAndProgress(UserManager.getPlayControl().getBufferingPos());

                    }
                });
            }
        }
    }

    /**
     * Button callbacks receive the item given to setUp, or null before it; OnStateChanged fires
     * after each real state change made by setUiWitStateAndScreen.
     */
    public interface PlayerStateListener {
        void OnStateChanged(FeedAudioDetailPlayer player, int state);

        void onStartBtnClick(BaseQukuItem item);

        void onCloseBtnClick(BaseQukuItem item);

        void onOpenDetailBtnClick(BaseQukuItem item);

        void onPauseBtnClick(BaseQukuItem item);

        void onContinueBtnClick(BaseQukuItem item);
    }
}
