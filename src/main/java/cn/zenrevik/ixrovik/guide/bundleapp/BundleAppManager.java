package cn.zenrevik.ixrovik.guide.bundleapp;

/**
 * The download of the app bundled with the older audiobook app (recommended on first start),
 * as the system download manager knows it.
 */
public final class BundleAppManager {

    private static final BundleAppManager INSTANCE = new BundleAppManager();

    /** Id of the system download, -1 when none runs. */
    public long downloadId = -1;

    private BundleAppManager() {
    }

    public static BundleAppManager getInstance() {
        return INSTANCE;
    }
}
