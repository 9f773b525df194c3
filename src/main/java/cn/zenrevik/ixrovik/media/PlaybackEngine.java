package cn.zenrevik.ixrovik.media;

import app.core.mod.manager.UserManager;

/**
 * Plays the audiobook chapters of the older app's service on the app's player.
 */
public class PlaybackEngine {

    /** Stops (pauses) the chapter playing. */
    public void stop() {
        UserManager.getPlayControl().pause("service");
    }

    /** Goes on with the chapter paused. */
    public void resume() {
        UserManager.getPlayControl().ixrovikContinuePlay();
    }
}
