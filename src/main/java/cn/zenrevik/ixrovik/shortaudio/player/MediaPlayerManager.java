package cn.zenrevik.ixrovik.shortaudio.player;

import android.media.MediaPlayer;

/**
 * The one media player of the short-audio pages; the waveform views read its position and length
 * from it.
 */
public final class MediaPlayerManager {

    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();

    private MediaPlayer mediaPlayer;

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager getInstance() {
        return INSTANCE;
    }

    /** The short-audio player, created on first use. */
    public synchronized MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }
}
