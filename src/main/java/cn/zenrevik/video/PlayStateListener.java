package cn.zenrevik.video;

/**
 * Hears the events of a video player (the event codes KwBaseVideoPlayer dispatches, such as 1
 * play state changed, 17 entered full screen, 18 left full screen, 31 error). The player calls
 * {@link #onPlayState}; a listener overrides {@link #onEvent} or {@link #onPlayerEvent}, the
 * names its users give the same callback.
 */
public interface PlayStateListener {

    /** Called by the player for each event. */
    default void onPlayState(int what, KwBaseVideoPlayer player) {
        onEvent(what, player);
    }

    /** Same as {@link #onPlayState}. */
    default void onPlayStateChanged(int what, KwBaseVideoPlayer player) {
        onPlayState(what, player);
    }

    /** An event of the player; passes it on to {@link #onPlayerEvent} unless overridden. */
    default void onEvent(int what, KwBaseVideoPlayer player) {
        onPlayerEvent(what, player);
    }

    /** An event of the player; does nothing unless overridden. */
    default void onPlayerEvent(int what, KwBaseVideoPlayer player) {
    }
}
