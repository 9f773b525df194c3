/*
 * Wraps one platform MediaPlayer, set to the music stream, for the radio player. Most control
 * calls catch the IllegalStateException that a call in the wrong player state throws: start
 * reports it as false, position and duration read as 0, and the other calls log it through KGLog
 * and return. setDataSource turns an IOException into an unchecked IllegalArgumentException. Each
 * listener is wrapped so that its callback receives this wrapper and not the inner player.
 */
package cn.zenrevik.ixrovik.fm.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The radio stream player: the platform media player with its listeners handed this player.
 */
public class FMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(FMediaPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(FMediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(FMediaPlayer player, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(FMediaPlayer player, int what, int extra);
    }

    private static final String TAG = "FMediaPlayer";

    /**
     * reset, release, setVolume and setWakeMode reach this player without a catch, so their
     * exceptions go to the caller.
     */
    private final MediaPlayer player = new MediaPlayer();

    public FMediaPlayer() {
        // Set once here, before any data source, because the platform player takes the stream type
        // only before it is prepared.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /** Sets the stream address; an unusable address is reported as an argument error. */
    public void setDataSource(String url) {
        try {
            player.setDataSource(url);
        } catch (IOException e) {
            // The IOException is kept as the cause, and callers need no try block since the thrown
            // exception is unchecked.
            throw new IllegalArgumentException("bad stream: " + url, e);
        }
    }

    /** Prepares the stream in the background; the prepared listener hears when it is ready. */
    public void prepareCheckAsync() {
        try {
            // Returns at once; readiness arrives through the prepared listener, which is where
            // start should follow.
            player.prepareAsync();
        } catch (IllegalStateException e) {
            KGLog.e(TAG, "prepare: " + e);
        }
    }

    /** Starts playing; false when the player was not ready. */
    public boolean start() {
        try {
            player.start();
            return true;
        } catch (IllegalStateException e) {
            KGLog.e(TAG, "start: " + e);
            return false;
        }
    }

    public void pause() {
        try {
            player.pause();
        } catch (IllegalStateException e) {
            KGLog.e(TAG, "pause: " + e);
        }
    }

    public void stop() {
        try {
            player.stop();
        } catch (IllegalStateException e) {
            KGLog.e(TAG, "stop: " + e);
        }
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    public long getCurrentPosition() {
        try {
            // The platform value is milliseconds as an int, widened to long; 0 is also what a
            // player in the wrong state reads as.
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public long getDuration() {
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void seekTo(int msec) {
        try {
            player.seekTo(msec);
        } catch (IllegalStateException e) {
            KGLog.e(TAG, "seek: " + e);
        }
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        // Passing null clears the platform listener; otherwise the adapter hands FMediaPlayer.this
        // to the caller's listener, so callers never see the inner MediaPlayer.
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(FMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(FMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The listener's answer goes back unchanged: true tells the platform the error was
                // handled, while false makes it call the completion listener as well.
                return listener.onError(FMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Info codes such as buffering start and end arrive here unchanged.
                return listener.onInfo(FMediaPlayer.this, what, extra);
            }
        });
    }
}
