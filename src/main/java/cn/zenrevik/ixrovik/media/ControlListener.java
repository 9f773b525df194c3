package cn.zenrevik.ixrovik.media;

/**
 * Hears what the player needs from its service: the audio focus, and the end of playback.
 */
public interface ControlListener {

    /** Playback is about to start; the audio focus is needed. */
    void onPlayStart();

    /** Playback stopped. */
    void onPlayStop();
}
