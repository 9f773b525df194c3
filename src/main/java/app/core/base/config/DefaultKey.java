package app.core.base.config;

/**
 * Settings with a default value in {@link SampleSizeCalculator}.
 */
public enum DefaultKey {
    DESK_IRC,
    ARTIST_PICTURE,
    DOWNLOAD_WHEN_PLAY,
    LOCK_SCREEN
}
