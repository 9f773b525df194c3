// Stand-in for the GDT ad SDK plugin (com.qq.e.comm.plugin.util.MainThreadUtil).
package com.qq.e.comm.plugin.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
