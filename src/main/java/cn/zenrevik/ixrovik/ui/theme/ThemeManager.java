package cn.zenrevik.ixrovik.ui.theme;

import android.content.Context;
import android.graphics.Color;

import cn.zenrevik.ui.common.KwTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour theme of the audiobook pages (0 day, 1 night): applies it to title bars and tells the
 * listeners when it changes.
 */
public class ThemeManager {
    public static final int THEME_DAY = 0;
    public static final int THEME_NIGHT = 1;
    /** Version of the theme set, handed to the listeners. */
    static final float THEME_VERSION = 1.0f;

    /** Told when the theme changes. */
    public interface ThemeListener {
        void onThemeChanged(int newTheme, float version);
    }

    private static ThemeManager instance;

    private final List<ThemeListener> listeners = new ArrayList<>();
    private int themeId = THEME_DAY;

    private ThemeManager() {
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public static ThemeManager getInstance(Context context) {
        return getInstance();
    }

    public int getThemeId() {
        return themeId;
    }

    public void addListener(ThemeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    /** Switches to the theme; the listeners are told only of a change. */
    public void applyTheme(int themeId) {
        if (this.themeId == themeId) {
            return;
        }
        this.themeId = themeId;
        for (ThemeListener listener : new ArrayList<>(listeners)) {
            listener.onThemeChanged(themeId, THEME_VERSION);
        }
    }

    /** Colours a title bar for the current theme. */
    public void applyTitleBar(KwTitleBar titleBar) {
        if (titleBar == null) {
            return;
        }
        titleBar.setBackgroundColor(themeId == THEME_NIGHT ? Color.parseColor("#1E1E1E") : Color.WHITE);
    }
}
