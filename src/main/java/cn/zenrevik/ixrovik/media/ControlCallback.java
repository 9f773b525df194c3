package cn.zenrevik.ixrovik.media;

/**
 * The {@link PlayService}'s {@link ControlListener}: asks for the audio focus when playback
 * starts.
 */
public class ControlCallback implements ControlListener {

    private final PlayService service;

    public ControlCallback(PlayService service) {
        this.service = service;
    }

    @Override
    public void onPlayStart() {
        service.requestAudioFocus();
    }

    @Override
    public void onPlayStop() {
    }
}
