package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.view.View;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.bean.ArtistInfo;

/**
 * Tracks entering the room and starting the stream, and shows the big "play" button when the
 * stream has to be started by hand (after an error).
 */
public class PlayControl {

    /** States of entering the room. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_ENTERED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_ERROR = 3;

    private final Context context;
    private View startPlayView;
    private int state = STATE_IDLE;

    public PlayControl(Context context, View rootView) {
        this.context = context;
        if (rootView != null) {
            startPlayView = rootView.findViewById(R.id.rl_start_play);
        }
    }

    /** The picture shown while the room loads. */
    public String getCover(ArtistInfo artist) {
        return ArtistInfo.getLoadingCover(artist);
    }

    public int getState() {
        return state;
    }

    /** A new room is about to be entered. */
    public void reset() {
        state = STATE_IDLE;
        showStartButton(false);
    }

    /** The room was entered; the stream starts. */
    public void onEnterFinished() {
        state = STATE_ENTERED;
        showStartButton(false);
    }

    /** Entering failed; the user can start again with the play button. */
    public void onEnterError() {
        state = STATE_ERROR;
        showStartButton(true);
    }

    /** The loading page went away: the stream plays. */
    public void onLoadingHidden() {
        if (state != STATE_ERROR) {
            state = STATE_PLAYING;
        }
    }

    public void release() {
        startPlayView = null;
        state = STATE_IDLE;
    }

    private void showStartButton(boolean show) {
        if (startPlayView != null) {
            startPlayView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
