package cn.zenrevik.ixrovik.settings;

import cn.zenrevik.ixrovik.util.PrefUtil;

/**
 * Settings of the older audiobook app: the theme chosen.
 */
public final class AppSettings {

    /** Setting holding the theme id. */
    public static final String KEY_THEME = "sp_theme_id";

    private static final AppSettings INSTANCE = new AppSettings();

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public int getThemeId() {
        return PrefUtil.getInt(KEY_THEME, 0);
    }
}
