package cn.zenrevik.base.log;

/**
 * Names of statistic keys.
 */
public final class StatKeys {

    private StatKeys() {
    }

    /** Places in the app an event came from. */
    public enum Slot {
        SIDETAB,
        MAINTAB,
        NOWPLAY
    }
}
