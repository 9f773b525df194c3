package cn.zenrevik.ui.burn.utils;

import cn.zenrevik.base.utils.AppPathProvider;

/**
 * Files of the burn-in feature.
 */
public final class BurnConstants {
    /** The random song list of the running burn-in task. */
    public static final String BURN_FILE_RANDOM_SONG = AppPathProvider.getPath(AppPathProvider.DATA) + "burn_random_song.dat";

    private BurnConstants() {
    }
}
