package app.core.base.config;

/**
 * Switches with a default value in {@link SampleSizeCalculator}.
 */
public enum SwitchKey {
    DOWNLOAD_WHEN_PLAY,
    MV_WIFI_HIGH_QUALITY
}
