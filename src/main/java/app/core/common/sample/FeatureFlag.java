package app.core.common.sample;

/**
 * Feature switches read through SampleSizeCalculator by name.
 */
public enum FeatureFlag {
    /** The user picks the download quality each time. */
    DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE
}
