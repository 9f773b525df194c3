package app.core.base.log.play;

/**
 * Why playback is paused, for the stop log: the pages set it before pausing; it defaults to an
 * internal switch of track ("NBQH").
 */
public final class PauseSource {
    /** Pause made by the app itself when switching track. */
    public static final String INTERNAL_SWITCH = "NBQH";

    private static volatile String source = INTERNAL_SWITCH;

    private PauseSource() {
    }

    public static String get() {
        return source;
    }

    public static void set(String pauseSource) {
        source = pauseSource == null ? INTERNAL_SWITCH : pauseSource;
    }
}
