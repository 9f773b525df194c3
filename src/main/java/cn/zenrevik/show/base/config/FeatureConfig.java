package cn.zenrevik.show.base.config;

/** Optional entries of the live pages. */
public final class FeatureConfig {

    /** Whether the personal page shows the "hai" entry; this app has none. */
    public static boolean haiEntryEnabled = false;

    private FeatureConfig() {
    }
}
