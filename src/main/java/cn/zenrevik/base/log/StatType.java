package cn.zenrevik.base.log;

/**
 * Kinds of statistic events.
 */
public final class StatType {

    private StatType() {
    }

    /** User actions counted by the statistics. */
    public enum Action {
        LOGIN,
        LOGOUT,
        REGISTER
    }
}
