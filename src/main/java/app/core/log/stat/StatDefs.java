package app.core.log.stat;

/**
 * Names of statistic events.
 */
public final class StatDefs {

    private StatDefs() {
    }

    /** Statistic events. */
    public enum StatEvent {
        ADDTODOWN
    }
}
