package speech.recorder.common;

/**
 * Settings of the voice recorder: 16 kHz, 16-bit mono PCM read in 100 ms chunks, and the running
 * estimate of the background noise energy (-1 until the first frames are measured).
 */
public final class RecorderConfig {
    public static final int SAMPLE_RATE = 16000;
    /** Bytes of one read: 100 ms of 16-bit mono PCM at 16 kHz. */
    public static int bufferSize = SAMPLE_RATE * 2 / 10;
    /** Average energy of the background noise; -1 before it is measured. */
    public static long backgroundEnergy = -1L;
    /** Log every frame's levels. */
    public static boolean debug = false;

    private RecorderConfig() {
    }
}
