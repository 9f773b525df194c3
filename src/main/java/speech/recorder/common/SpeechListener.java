package speech.recorder.common;

/**
 * Told when the recorder hears speech start.
 */
public interface SpeechListener {

    void onSpeechStart();
}
