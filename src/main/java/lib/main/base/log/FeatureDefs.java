package lib.main.base.log;

/**
 * Names of feature statistic events.
 */
public final class FeatureDefs {

    private FeatureDefs() {
    }

    /** Feature statistic events. */
    public enum StatEvent {
        RECOMMEND,
        MYCHANNEL
    }
}
