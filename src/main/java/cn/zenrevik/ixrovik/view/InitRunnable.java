package cn.zenrevik.ixrovik.view;

import cn.zenrevik.ixrovik.util.AppInitializer;
import cn.zenrevik.ixrovik.util.LogUtil;

/**
 * The background start-up of {@link InitiateFragmentActivity}: prepares the launcher's state (install
 * facts, login-origin names) off the main thread, then tells the activity's handler it is done.
 */
public class InitRunnable implements Runnable {

    private final InitiateFragmentActivity activity;

    public InitRunnable(InitiateFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            AppInitializer.getInstance().init();
        } catch (Throwable e) {
            LogUtil.error("InitRunnable", "init failed: " + e);
        }
        if (activity != null && activity.uiHandler != null) {
            activity.uiHandler.sendEmptyMessage(ActivityHandler.MSG_INIT_FINISHED);
        }
    }
}
