package cn.zenrevik.ixrovik.view;

import cn.zenrevik.ixrovik.util.AppInitializer;
import cn.zenrevik.ixrovik.util.LogUtil;

/**
 * The start-up work {@link MainActivity} moves off the main thread: the launcher's state (install
 * facts, login-origin names) and the ad statistics SDKs.
 */
public class ModuleInitTask implements Runnable {

    private final MainActivity activity;

    public ModuleInitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            AppInitializer.getInstance().init();
        } catch (Throwable e) {
            LogUtil.error("ModuleInitTask", "init failed: " + e);
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            activity.initAdSdk();
        } catch (Throwable e) {
            LogUtil.error("ModuleInitTask", "ad sdk init failed: " + e);
        }
    }
}
