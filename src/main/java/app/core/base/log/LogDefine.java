package app.core.base.log;

/**
 * Names of play log kinds.
 */
public final class LogDefine {

    private LogDefine() {
    }

    /** Kinds of play logs. */
    public enum LogType {
        PLAY,
        PLAY_MUSIC
    }
}
