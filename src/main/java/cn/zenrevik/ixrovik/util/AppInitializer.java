package cn.zenrevik.ixrovik.util;

import cn.zenrevik.player.App;

/**
 * Prepares and releases the state of the old audiobook launcher (its welcome and main screens).
 */
public final class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();

    private boolean initialized;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    /** Reads the install facts and the login-origin names; once until released. */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        DeviceInfo.init(App.getInstance());
        TsUtils.init();
    }

    public synchronized void release() {
        if (!initialized) {
            return;
        }
        initialized = false;
        IxrovikStateUtil.release();
    }
}
