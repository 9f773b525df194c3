package cn.zenrevik.core.navi;

import android.app.Activity;

import app.core.mod.navi.NaviHandle;

/**
 * Entry to cross-activity navigation: the one handle, and jumpers to given activities.
 */
public final class NaviManager {
    private static final NaviHandle HANDLE = new NaviHandle();

    private NaviManager() {
    }

    public static NaviHandle getInstance() {
        return HANDLE;
    }

    public static NaviHandle getHandle() {
        return HANDLE;
    }

    /** A navigation that opens the activity class. */
    public static NaviHandle.Jumper newJumper(Class<? extends Activity> activityClass) {
        return HANDLE.newJumperFor(activityClass);
    }
}
