// Stand-in for the GDT ad SDK plugin (com.qq.e.comm.plugin.util.ThreadPoolManager): the SDK's background executor.
package com.qq.e.comm.plugin.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    /** Two threads, idle ones end after 30 s. */
    public static final Executor executor = newExecutor();

    private static ExecutorService newExecutor() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
