package cn.zenrevik.ixrovik.util;

import android.app.Activity;

/**
 * State the old audiobook launcher shares while it runs.
 */
public final class AppGlobals {
    /** True once the launcher's first screen has shown. */
    public static boolean INIT_SHOWED = false;
    /** The launcher activity while it lives. */
    public static Activity MainActivity;

    private AppGlobals() {
    }
}
