package cn.zenrevik.jx.base.utils;

import cn.zenrevik.base.utils.ThreadUtils;

/** Runs work of the live pages off the main thread, on the app's thread pool. */
public final class ThreadRunner {

    private ThreadRunner() {
    }

    public static void runThread(Runnable task) {
        ThreadUtils.runThread(task);
    }
}
