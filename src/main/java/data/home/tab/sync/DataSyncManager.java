package data.home.tab.sync;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.core.messages.ObserverCenter;

/**
 * The layout of the home tab entries ("key_is_main_tab"): a sync without keeping the local layout
 * drops the user's arrangement, so the default one applies again.
 */
public final class DataSyncManager {
    static final String KEY_MAIN_TAB = "key_is_main_tab";
    private static final DataSyncManager INSTANCE = new DataSyncManager();

    /** Told on the main thread when the sync is done. */
    public interface SyncCallback {
        void success();
    }

    private DataSyncManager() {
    }

    public static DataSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync(boolean keepLocal, final SyncCallback callback) {
        if (!keepLocal) {
            ConfigStore.remove("", KEY_MAIN_TAB);
        }
        if (callback != null) {
            ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
                @Override
                public void call() {
                    callback.success();
                }
            });
        }
    }
}
