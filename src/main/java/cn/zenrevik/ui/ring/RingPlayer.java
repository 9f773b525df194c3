package cn.zenrevik.ui.ring;

import cn.zenrevik.service.remote.kwplayer.core.SystemAudioPlayer;

/**
 * The ring preview player: it starts by itself as soon as a ring is prepared, from the asked
 * position, and then tells its OnPreparedListener.
 */
public class RingPlayer extends SystemAudioPlayer {
    private int startPosition;

    /** Prepares url to play from position ms. */
    public boolean play(String url, int position) {
        startPosition = Math.max(0, position);
        return play(url, null);
    }

    @Override
    protected void onSourcePrepared() {
        if (startPosition > 0) {
            seekTo(startPosition);
        }
        start();
        if (OnPreparedListener != null) {
            OnPreparedListener.onPrepared(this);
        }
    }
}
