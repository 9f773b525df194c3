package cn.zenrevik.ixrovik.util;

import app.core.base.config.SampleSizeCalculator;
import cn.zenrevik.base.feature.Feature;

/**
 * Feature defaults of the settings pages, and the click guard of the audiobook list pages.
 */
public final class FeatureSwitch {
    public static final Feature ARTIST_PICTURE = Feature.ARTIST_PICTURE;
    public static final Feature LOCK_SCREEN = Feature.LOCK_SCREEN;

    private FeatureSwitch() {
    }

    /** Whether the feature is on before the user sets it (the server's default, else the built-in). */
    public static boolean isDefaultOn(Feature feature) {
        return SampleSizeCalculator.getDefault(feature);
    }

    /** False when a click under key was let through less than a second ago. */
    public static boolean isEnabled(String key) {
        return ClickUtils.isAllowed(key);
    }
}
