package core.framework.common.feature;

import app.core.base.config.SampleSizeCalculator;

/**
 * Whether a feature switch is on.
 */
public final class FeatureManager {

    private FeatureManager() {
    }

    public static boolean isEnabled(Object feature) {
        return SampleSizeCalculator.isEnabled(feature);
    }
}
