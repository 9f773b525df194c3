package internal.app.api.feature;

/**
 * Features with a default value in app.core.base.config.SampleSizeCalculator.
 */
public enum FeatureType {
    LOCK_SCREEN
}
