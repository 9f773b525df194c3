package cn.zenrevik.ixrovik.config;

/**
 * Features switched at build time.
 */
public final class BuildSwitches {

    /** The operator free-traffic packages are left out of this build. */
    public static final boolean FLOW_DISABLED = false;

    private BuildSwitches() {
    }
}
