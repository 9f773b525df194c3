/*
 * Stops and resumes PlayService playback when audio focus is lost or regained.
 */
package cn.zenrevik.ixrovik.media;

import android.media.AudioManager;

/**
 * Pauses playback while another app holds the audio focus and resumes when it comes back.
 */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    private final PlayService service;
    /**
     * Set only when this listener paused playback, so regaining focus never starts playback the
     * user stopped.
     */
    private boolean pausedByLoss;

    public AudioFocusListener(PlayService service) {
        this.service = service;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pausedByLoss = true;
                service.stopPlayback();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (pausedByLoss) {
                    pausedByLoss = false;
                    service.resumePlayback();
                }
                break;
            // Other changes, such as a loss where ducking is allowed, leave playback as it is.
            default:
                break;
        }
    }
}
