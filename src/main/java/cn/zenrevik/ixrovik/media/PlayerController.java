/*
 * Keeps one play-state, one progress and one control listener for the player; each setter replaces
 * the previous one, and release clears all three.
 */
package cn.zenrevik.ixrovik.media;

import cn.zenrevik.video.PlayStateListener;

/**
 * Holds the listeners the older app's play service gives its player.
 */
public class PlayerController {

    private PlayStateListener playStateListener;
    private ProgressListener progressListener;
    private ControlListener controlListener;

    public void setPlayStateListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setControlListener(ControlListener listener) {
        this.controlListener = listener;
    }

    /** Drops the listeners. */
    public void release() {
        // The shown callbacks each hold their PlayService, so clearing them drops those
        // references.
        playStateListener = null;
        progressListener = null;
        controlListener = null;
    }
}
