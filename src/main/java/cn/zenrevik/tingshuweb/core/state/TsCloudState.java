package cn.zenrevik.tingshuweb.core.state;

/**
 * State of the cloud sync of the listening history.
 */
public final class TsCloudState {

    /** The cloud records were loaded since the last login. */
    public static boolean loaded;

    private TsCloudState() {
    }
}
