package cn.zenrevik.base.uilib.listvideoview.jcnew;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.nowplay.MvResource;

/**
 * The video player of the feed: it shows the item's cover, title, play count and length until
 * the user starts it; a feed video plays its url, an MV (rid set) the url the MV cache module
 * finds. It reports its states and when half and most of the video were played, and where it
 * was paused, so the list can resume there.
 */
public class BaseFeedVideoPlayer extends JCVideoPlayerStandard {

    /** Hears a feed player. */
    public interface OnStateChangeListener {
        /** The player moved to state (the JCVideoPlayer CURRENT_STATE_ constants). */
        void OnStateChanged(BaseFeedVideoPlayer view, int state);

        /** Half of the video was played; progress is the percent played. */
        void onProgressTrigger(String progress);

        /** Most (80%) of the video was played; progress is the percent played. */
        void onSecondProgressTrigger(String progress);

        /** The video was paused or stopped at pausePosition (ms). */
        void onSavePauseInfo(int pausePosition, String extend);

        void onStartBtnClick();

        void onShareBtnClick();
    }

    /** Hears a feed player on the detail page. */
    public interface OnVideoStateListener extends OnStateChangeListener {
    }

    private static final int FIRST_TRIGGER_PERCENT = 50;
    private static final int SECOND_TRIGGER_PERCENT = 80;

    /** The state, as {@link #currentState}. */
    public int state = CURRENT_STATE_NORMAL;
    /** Position (ms) the next start resumes at; 0 for the start. */
    public int resumePosition;
    /** Extra data saved with the pause position. */
    public String resumeExtend;
    public String psrc = "";
    /** The item's cover. */
    public ImageView coverView;
    /** MvResource name of the quality of the MV playing; null for a feed video. */
    public String qualityFlag;

    private final TextView listenCountView;
    private final TextView durationView;
    private final ImageView shareButton;
    private OnStateChangeListener changeListener;
    private long rid = -1;
    private int playedPosition;
    private int lastDuration;
    private boolean firstTriggered;
    private boolean secondTriggered;

    public BaseFeedVideoPlayer(Context context) {
        this(context, null);
    }

    public BaseFeedVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView = thumbImageView;

        listenCountView = new TextView(context);
        listenCountView.setTextColor(Color.WHITE);
        int padding = dp(8);
        listenCountView.setPadding(padding, padding, padding, padding);
        addView(listenCountView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));

        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        durationView.setPadding(padding, padding, dp(48), padding);
        addView(durationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));

        shareButton = new ImageView(context);
        shareButton.setImageResource(android.R.drawable.ic_menu_share);
        shareButton.setOnClickListener(this);
        addView(shareButton, new LayoutParams(dp(44), dp(44), Gravity.TOP | Gravity.END));
        backButton.setVisibility(GONE);
    }

    /** Stops the video of the feed players. */
    public static void releaseAll() {
        releaseAllVideos(0);
    }

    /** Same as {@link #releaseAll()}. */
    public static void releaseAllPlayers() {
        releaseAll();
    }

    public void setChangeListener(OnStateChangeListener listener) {
        changeListener = listener;
    }

    public void setVideoStateListener(OnVideoStateListener listener) {
        setChangeListener(listener);
    }

    /** The MV to play by its rid; -1 for a feed video that plays its url. */
    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        titleView.setText(this.title);
    }

    public void setListenCnt(long count) {
        listenCountView.setText(count > 0 ? count + "次播放" : "");
    }

    /** The length of the video as shown, e.g. "03:25". */
    public void setDurtionTime(String duration) {
        durationView.setText(duration == null ? "" : duration);
    }

    /** Where the video was last played to (ms), also after it stopped. */
    public int getPlayedPosition() {
        return isCurrentPlaying() ? getCurrentPositionWhenPlaying() : playedPosition;
    }

    @Override
    public int getDuration() {
        return isCurrentPlaying() ? super.getDuration() : lastDuration;
    }

    /**
     * Shows the item ready to play (cover, title, start button); a video this player was playing
     * stops. It starts when the user clicks start.
     */
    public void startPlay() {
        if (isCurrentPlaying()) {
            release();
        } else {
            setUiWithState(CURRENT_STATE_NORMAL);
        }
    }

    /** Same as {@link #release()}. */
    public void stop() {
        release();
    }

    /** Shows the player as set up, ready to start. */
    public void resetView() {
        setUiWithState(CURRENT_STATE_NORMAL);
    }

    /** Shows state (a CURRENT_STATE_ constant) without touching the video. */
    public void setUiWitStateAndScreen(int state) {
        setUiWithState(state);
    }

    /** Stops the video if this player plays it, keeping where it was for the list. */
    public void release() {
        if (!isCurrentPlaying()) {
            return;
        }
        savePauseInfo();
        JCVideoPlayerManager.instance().releaseAll();
    }

    @Override
    public void startVideo() {
        firstTriggered = false;
        secondTriggered = false;
        super.startVideo();
    }

    @Override
    protected void requestPlayUrl() {
        if (rid <= 0) {
            qualityFlag = null;
            super.requestPlayUrl();
            return;
        }
        Music music = new Music();
        music.rid = rid;
        qualityFlag = MvResource.MP4.name();
        requestMvUrl(music, qualityFlag);
    }

    @Override
    void onMediaPrepared() {
        if (resumePosition > 0) {
            seekToInAdvance = resumePosition;
            resumePosition = 0;
        }
        super.onMediaPrepared();
    }

    @Override
    public void pause() {
        super.pause();
        if (currentState == CURRENT_STATE_PAUSE) {
            savePauseInfo();
        }
    }

    @Override
    protected void onStartClick() {
        if (currentState == CURRENT_STATE_NORMAL && changeListener != null) {
            changeListener.onStartBtnClick();
        }
        super.onStartClick();
    }

    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            if (changeListener != null) {
                changeListener.onShareBtnClick();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onProgress(int position, int duration) {
        super.onProgress(position, duration);
        playedPosition = position;
        lastDuration = duration;
        if (duration <= 0 || changeListener == null) {
            return;
        }
        int percent = position * 100 / duration;
        if (!firstTriggered && percent >= FIRST_TRIGGER_PERCENT) {
            firstTriggered = true;
            changeListener.onProgressTrigger(String.valueOf(percent));
        }
        if (!secondTriggered && percent >= SECOND_TRIGGER_PERCENT) {
            secondTriggered = true;
            changeListener.onSecondProgressTrigger(String.valueOf(percent));
        }
    }

    @Override
    protected void onStateChanged(int newState) {
        super.onStateChanged(newState);
        state = newState;
        backButton.setVisibility(GONE);
        boolean idle = newState == CURRENT_STATE_NORMAL || newState == CURRENT_STATE_AUTO_COMPLETE;
        listenCountView.setVisibility(idle ? VISIBLE : GONE);
        durationView.setVisibility(idle ? VISIBLE : GONE);
        if (changeListener != null) {
            changeListener.OnStateChanged(this, newState);
        }
    }

    private void savePauseInfo() {
        int position = getCurrentPositionWhenPlaying();
        if (position > 0) {
            playedPosition = position;
        }
        lastDuration = getDuration();
        if (changeListener != null) {
            changeListener.onSavePauseInfo(playedPosition, resumeExtend);
        }
    }
}
