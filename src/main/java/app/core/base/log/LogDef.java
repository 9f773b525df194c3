package app.core.base.log;

/**
 * Names of log kinds.
 */
public final class LogDef {

    private LogDef() {
    }

    /** Kinds of fee and behaviour logs. */
    public enum FeeKind {
        RD_FAVOR_MUSIC,
        RD_UNFAVOR_MUSIC,
        OTHER_O_LOG
    }

    /** Kinds of error logs. */
    public enum LogType {
        PLAY_VIDEO_ERROR
    }
}
