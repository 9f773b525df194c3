package cn.zenrevik.base.utils;

import android.content.Context;

import cn.zenrevik.base.config.ConfigStore;

/**
 * App-wide flags and the shared keys behind them.
 */
public final class SharedKeys {

    /** Extra checks and logs of debug builds. */
    public static final boolean DEBUG = false;
    /** Sub pages open in the main layer. */
    public static final boolean SUB_FRAG_AS_MAIN = false;
    /** Value kept when the app was installed from an unusual channel. */
    public static final String UNNORMAL_CHANNEL_FLAG = "1";

    private static final String KEY_PICTURE_SELECTING = "picture_selecting";

    private SharedKeys() {
    }

    /**
     * Marks that the user is picking a picture in another app, so returning to this app is
     * not taken as a new start.
     */
    public static void setPictureSelecting(Context context, boolean selecting) {
        ConfigStore.setBoolean("", KEY_PICTURE_SELECTING, selecting, false);
    }

    public static boolean isPictureSelecting() {
        return ConfigStore.getBoolean("", KEY_PICTURE_SELECTING, false);
    }
}
