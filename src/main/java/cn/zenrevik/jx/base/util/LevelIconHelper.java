package cn.zenrevik.jx.base.util;

import android.content.Context;

import cn.zenrevik.player.App;

/**
 * The level badges of the live pages: star levels are the drawables "g" + level, wealth levels
 * "f" + level.
 */
public final class LevelIconHelper {

    private static final LevelIconHelper INSTANCE = new LevelIconHelper();

    private LevelIconHelper() {
    }

    public static LevelIconHelper getInstance() {
        return INSTANCE;
    }

    /** The drawable of a star level; 0 when there is none. drawables names the R class holding them. */
    public int getStarIconId(String level, Class<?> drawables) {
        return find("g" + level);
    }

    /** The drawable of a wealth level; 0 when there is none. */
    public int getWealthIconId(String level, Class<?> drawables) {
        return find("f" + level);
    }

    private int find(String name) {
        Context context = App.getInstance();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
