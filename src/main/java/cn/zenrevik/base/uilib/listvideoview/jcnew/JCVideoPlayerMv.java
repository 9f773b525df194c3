package cn.zenrevik.base.uilib.listvideoview.jcnew;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ui.nowplay.MvResource;

/**
 * The player of the MV page. A feed video plays the url it was set up with; an MV plays the url
 * the MV cache module finds for its music and quality (a downloaded or cached file, or the online
 * url through the caching proxy). It has a share button (event 104) and its back button is a
 * page action (105).
 */
public class JCVideoPlayerMv extends JCVideoPlayerStandard {

    /** Event: the share button was clicked. */
    public static final int EVENT_SHARE = 104;
    /** Page action: the back button was clicked. */
    public static final int ACTION_CLOSE = 105;

    /** MvResource name of the quality to play; empty for the best the network suits. */
    public String quality = "";

    private final ImageView shareButton;
    private Music mvMusic;
    private boolean feedVideo;

    public JCVideoPlayerMv(Context context) {
        this(context, null);
    }

    public JCVideoPlayerMv(Context context, AttributeSet attrs) {
        super(context, attrs);
        shareButton = new ImageView(context);
        shareButton.setImageResource(android.R.drawable.ic_menu_share);
        shareButton.setOnClickListener(this);
        addView(shareButton, new LayoutParams(dp(44), dp(44), Gravity.TOP | Gravity.END));
    }

    /** The MV to play (its music). */
    public void setMvInfo(Music music) {
        mvMusic = music;
    }

    /** Whether the video comes from the feed, which plays the url it was set up with. */
    public void setFeedVideo(boolean feedVideo) {
        this.feedVideo = feedVideo;
    }

    /** Position (ms) to start at. */
    public void setSeek(long position) {
        seekToInAdvance = (int) Math.max(0, position);
    }

    /** Starts the MV, or continues it when it was paused here. */
    public void startPlay() {
        if (isCurrentPlaying() && currentState == CURRENT_STATE_PAUSE) {
            globalState = GLOBAL_STATE_NORMAL;
            resume();
        } else if (!isCurrentPlaying() || currentState != CURRENT_STATE_PLAYING) {
            startVideo();
        }
    }

    public void pausePlay() {
        pause();
    }

    /** Keeps the position so the next start continues there. */
    public void saveProgress() {
        int position = getCurrentPositionWhenPlaying();
        if (position > 0) {
            seekToInAdvance = position;
        }
    }

    @Override
    protected void requestPlayUrl() {
        if (feedVideo || mvMusic == null) {
            super.requestPlayUrl();
            return;
        }
        requestMvUrl(mvMusic, playQuality());
    }

    /** The quality asked for: the one set, else HD on Wi-Fi and normal elsewhere, as offered. */
    private String playQuality() {
        if (!TextUtils.isEmpty(quality)) {
            return quality;
        }
        int index = NetworkStateUtil.isWifi() ? mvMusic.getMvHdIndex() : -1;
        if (index < 0) {
            index = mvMusic.getMvNormalIndex();
        }
        if (index < 0) {
            index = mvMusic.getMvLowIndex();
        }
        return index < 0 ? MvResource.MP4L.name() : MvResource.values()[index].name();
    }

    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            onEvent(EVENT_SHARE);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onBackClick() {
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            quitFullscreen();
        } else {
            onNormalEvent(ACTION_CLOSE);
        }
    }
}
