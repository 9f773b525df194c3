package cn.zenrevik.ixrovik.manager;

import android.app.Activity;

import app.core.mod.manager.UserManager;

/**
 * What the older audiobook app's screen holds while it runs: released with the screen; on exit
 * the chapter downloads are paused too.
 */
public final class ResourceManager {

    private static ResourceManager instance;

    private Activity activity;

    private ResourceManager() {
    }

    public static synchronized ResourceManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ResourceManager();
        }
        if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    public void release() {
        activity = null;
    }

    public void exit() {
        UserManager.getDownloadManager().pauseAllTask();
        release();
    }
}
