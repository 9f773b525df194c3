package app.lib.log.core;

/**
 * Names of statistic events.
 */
public final class StatDefine {

    private StatDefine() {
    }

    /** Statistic events. */
    public enum StatEvent {
        LOGIN,
        LOCKSCREEN,
        FAVORITESONG
    }
}
