package cn.zenrevik.ixrovik.theme;

import cn.zenrevik.ixrovik.util.PrefUtil;

/**
 * The night mode of the older audiobook app, kept in its settings.
 */
public final class NightModeManager {

    /** Setting holding the night mode. */
    public static final String KEY_NIGHT_MODE = "sp_night_model";

    private static final NightModeManager INSTANCE = new NightModeManager();

    private NightModeManager() {
    }

    public static NightModeManager getInstance() {
        return INSTANCE;
    }

    public void setNightMode(boolean on) {
        PrefUtil.putBoolean(KEY_NIGHT_MODE, on);
    }
}
