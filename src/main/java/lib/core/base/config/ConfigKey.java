package lib.core.base.config;

/**
 * Settings with a default value in app.core.base.config.SampleSizeCalculator.
 */
public enum ConfigKey {
    ARTIST_SHOW_IMG,
    DOWNLOAD_WHEN_PLAY
}
