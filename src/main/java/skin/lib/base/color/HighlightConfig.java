package skin.lib.base.color;

import cn.zenrevik.base.config.ConfigStore;

/**
 * The highlight colour of the current skin (search words, enabled buttons): the skin's own, kept
 * in the settings store, or the app's default orange.
 */
public final class HighlightConfig {
    public static final int DEFAULT_COLOR = 0xFFFF5400;
    private static final HighlightConfig INSTANCE = new HighlightConfig();

    private HighlightConfig() {
    }

    public static HighlightConfig getInstance() {
        return INSTANCE;
    }

    public int getHighlightColor() {
        return ConfigStore.getInt("skin", "highlight_color", DEFAULT_COLOR);
    }

    public void setHighlightColor(int color) {
        ConfigStore.setInt("skin", "highlight_color", color, false);
    }
}
