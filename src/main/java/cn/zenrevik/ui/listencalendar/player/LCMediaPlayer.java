/*
 * Tracks the MediaPlayer state by setting state after each state-changing call returns, and inside
 * wrappers around the prepared, completion and error callbacks. If a call throws, state is left as
 * it was. getState lets callers check the state before a call that would throw
 * IllegalStateException in the wrong one.
 */
package cn.zenrevik.ui.listencalendar.player;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The system MediaPlayer that also tells which state it is in.
 */
public class LCMediaPlayer extends MediaPlayer {

    /** States of the MediaPlayer state machine. */
    public enum Status {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        COMPLETED,
        ERROR,
        END
    }

    /**
     * Volatile so a thread reading getState sees the latest write from the calls or the callbacks.
     */
    private volatile Status state = Status.IDLE;

    /**
     * Installs the wrappers with null listeners so the callbacks update state even if the caller
     * never sets a listener.
     */
    public LCMediaPlayer() {
        setOnPreparedListener(null);
        setOnCompletionListener(null);
        setOnErrorListener(null);
    }

    public Status getState() {
        return state;
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        // Only this String overload moves state to INITIALIZED; the other setDataSource overloads
        // leave it unchanged.
        super.setDataSource(path);
        state = Status.INITIALIZED;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // Stays PREPARING until the prepared callback wrapper sets PREPARED.
        super.prepareAsync();
        state = Status.PREPARING;
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        super.prepare();
        state = Status.PREPARED;
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        state = Status.STARTED;
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        state = Status.PAUSED;
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        state = Status.STOPPED;
    }

    @Override
    public void reset() {
        super.reset();
        state = Status.IDLE;
    }

    @Override
    public void release() {
        super.release();
        state = Status.END;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = Status.PREPARED;
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        super.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = Status.COMPLETED;
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        super.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = Status.ERROR;
                // Returns false when no listener is set or it declines, and MediaPlayer then calls
                // the completion listener, so state ends as COMPLETED rather than ERROR.
                return listener != null && listener.onError(mp, what, extra);
            }
        });
    }
}
