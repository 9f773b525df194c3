package com.norratra.ad.executor

import com.norratra.ad.base.log.AdLogger

/**
 * A task of ThreadManager's pools: runs the block, and logs what it throws so that one failing
 * task does not end its pool thread.
 */
internal class MainThreadTask(private val block: () -> Unit) : Runnable {

    override fun run() {
        try {
            block()
        } catch (e: Exception) {
            AdLogger.e("TMEAD:Base:ThreadManager", "task failed", e)
        }
    }
}
