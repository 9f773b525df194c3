/*
 * Wraps one IjkMediaPlayer at a time to play recorded track files. playAt releases any earlier
 * player, builds a new one and prepares it asynchronously, and the prepared callback then seeks
 * and starts playback. The prepared flag is set only in that callback and cleared by stop and
 * release. It gates every other control and query, so they do nothing or return 0 or false until
 * preparation finishes. Events reach the PlayerEvents listener, which is read each time an event
 * fires, so it can be replaced at any point.
 */
package cn.zenrevik.ixrovik.book61.player;

import android.media.MediaPlayer;

import java.io.IOException;

import cn.zenrevik.ixrovik.book61.player.callback.PlayerEvents;
import org.fenlato.IjkMediaPlayer;

/**
 * Plays the recorded tracks of the reading recorder, one file at a time.
 */
public class PlayerController {

    private IjkMediaPlayer player;
    private PlayerEvents listener;
    /** The next track starts on its own when one ends. */
    private boolean autoStart = true;
    private boolean prepared;
    /**
     * Start offset used by the prepared callback; playAt clamps it to zero or more, so
     * playAt(path, -500) plays from the start without seeking.
     */
    private int startPosition;

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setListener(PlayerEvents listener) {
        this.listener = listener;
    }

    public IjkMediaPlayer getPlayer() {
        return player;
    }

    /** The file playing, "" when none. */
    public String getDataSource() {
        return player == null ? "" : player.getDataSource();
    }

    /** Plays the file from the position (milliseconds). */
    public void playAt(final String path, int position) {
        // Releasing first keeps a single native player alive and clears prepared, so the controls
        // stay disabled until the new file is ready.
        release();
        startPosition = Math.max(0, position);
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (listener != null) {
                    listener.onPlayPrepared(path);
                }
                // Seeking before start makes playback begin at the saved offset; an offset of zero
                // skips the seek.
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                }
                mp.start();
                if (listener != null) {
                    listener.onPlayStart(path);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onPlayComplete(path);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onPlayError(path);
                }
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.onPlayError(path);
            }
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /** Pauses; true when it was playing. */
    public boolean pause() {
        if (isPlaying()) {
            player.pause();
            return true;
        }
        return false;
    }

    /** Goes on after a pause; false when there is nothing to resume. */
    public boolean resume() {
        // Only a prepared, paused player resumes. After stop, prepared is false, so a stopped
        // track needs playAt again.
        if (player == null || !prepared || player.isPlaying()) {
            return false;
        }
        player.start();
        if (listener != null) {
            listener.onPlayResume(getDataSource());
        }
        return true;
    }

    /** Seeks; false when the player is not ready yet. */
    public boolean seek(int position) {
        if (player == null || !prepared) {
            return false;
        }
        player.seekTo(position);
        return true;
    }

    public void stop() {
        if (player != null && prepared) {
            player.stop();
        }
        prepared = false;
    }

    public int getCurrentPos() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
