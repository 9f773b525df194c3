/*
 * Routes background work to one of four thread pools, chosen by a ControlsHider value, and gives
 * access to a Handler on the main looper. Three pools share the size 2 × CPU count + 1 and differ
 * in thread priority and keep-alive. The fourth has a single thread, for tasks that must run in
 * submission order. Every pool is created lazily on first use.
 */
package com.norratra.ad.executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 线程管理器，统一管理可用线程池执行任务
 */
object ThreadManager {

    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    /**
     * For example, 4 cores give 9 threads per pool.
     */
    val MAX_POOL_SIZE = 2 * CPU_COUNT + 1

    /**
     * Created on first use and reused by postToMain and getMainHandler.
     */
    private val mainLooperHandler by lazy {
        Handler(Looper.getMainLooper())
    }


    /**
     * 当前线程是否是主线程
     */
    fun isMainThread() = Looper.getMainLooper() == Looper.myLooper()

    /**
     * 将Runnable任务放置在主线程运行
     */
    fun postToMain(runnable: Runnable) {
        getMainHandler().post(runnable)
    }

    fun getMainHandler(): Handler {
        return mainLooperHandler
    }


    /**
     * 空闲时可用
     */
    private val idleExecutor by lazy {
        // Core size equals maximum size and the queue is unbounded, so the pool never grows past
        // MAX_POOL_SIZE and extra tasks wait in the queue. allowCoreThreadTimeOut lets idle
        // threads exit after 10 seconds.
        ThreadPoolExecutor(MAX_POOL_SIZE, MAX_POOL_SIZE, 10L, TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                NamedThreadFactory.newThreadFactory("TMEAds-IDEL", false, Thread.MIN_PRIORITY))
                .apply { allowCoreThreadTimeOut(true) }
    }

    /**
     * IO型可用
     */
    private val ioExecutor by lazy {
        // Same shape with a 60-second keep-alive, so idle IO threads survive longer between
        // bursts.
        ThreadPoolExecutor(MAX_POOL_SIZE, MAX_POOL_SIZE, 60L, TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                NamedThreadFactory.newThreadFactory("TMEAds-IO", false, Thread.NORM_PRIORITY))
                .apply { allowCoreThreadTimeOut(true) }
    }

    /**
     * 紧急任务型线程池，优先级更高
     */
    private val urgentExecutor by lazy {
        ThreadPoolExecutor(MAX_POOL_SIZE, MAX_POOL_SIZE, 10L, TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                NamedThreadFactory.newThreadFactory("TMEAds-URGENT", false, Thread.MAX_PRIORITY))
                .apply { allowCoreThreadTimeOut(true) }
    }


    /**
     * 单线程，仅为顺序执行的异步任务
     */
    private val serialExecutor by lazy {
        // Without allowCoreThreadTimeOut, its single thread stays alive once started; tasks run
        // one at a time in submission order.
        ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                NamedThreadFactory.newThreadFactory("TMEAds-SERIAL", false, Thread.NORM_PRIORITY))
    }

    fun execute(type: ControlsHider, block: () -> Unit) {
        // Each ControlsHider value picks one pool, and the pool is built on its first selection
        // here.
        val executor = when (type) {
            ControlsHider.IDLE -> idleExecutor
            ControlsHider.IO -> ioExecutor
            ControlsHider.URGENT -> urgentExecutor
            ControlsHider.SERIAL -> serialExecutor
        }
        executor.execute(MainThreadTask(block))
    }
}
