package app.kw.base.feature;

/**
 * Features with a default value in app.core.base.config.SampleSizeCalculator.
 */
public enum FeatureKey {
    DESK_IRC,
    DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE
}
