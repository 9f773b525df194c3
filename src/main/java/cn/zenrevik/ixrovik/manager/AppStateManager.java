package cn.zenrevik.ixrovik.manager;

import android.app.Activity;

import app.core.mod.manager.UserManager;

/**
 * The life of the older audiobook app's screen: started, released, or the user chose to exit
 * (playback stops and the screen closes).
 */
public final class AppStateManager {

    private static AppStateManager instance;

    private Activity activity;
    private boolean running;

    private AppStateManager() {
    }

    public static synchronized AppStateManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AppStateManager();
        }
        if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    public void init() {
        running = true;
    }

    public void release() {
        running = false;
        activity = null;
    }

    /** Stops playback and closes the screen. */
    public void exit() {
        UserManager.getPlayControl().stop();
        if (activity != null) {
            activity.finish();
        }
        release();
    }
}
