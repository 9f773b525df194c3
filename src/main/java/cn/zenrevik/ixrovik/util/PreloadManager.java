package cn.zenrevik.ixrovik.util;

import cn.zenrevik.ixrovik.utils.IxrovikPreloader;

/**
 * Starts loading the data the launcher's first pages show.
 */
public final class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();

    private PreloadManager() {
    }

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void preload() {
        IxrovikPreloader.preload();
    }
}
