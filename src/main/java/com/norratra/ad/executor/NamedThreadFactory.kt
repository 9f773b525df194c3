/*
 * Builds thread factories whose threads share a name prefix, daemon flag and priority, and are
 * numbered separately for each factory.
 */
package com.norratra.ad.executor

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

object NamedThreadFactory {

    @JvmStatic
    @JvmOverloads
    fun newThreadFactory(name : String, daemon : Boolean, priority : Int) : ThreadFactory {
        return object : ThreadFactory {

            /**
             * Each factory starts its own count at 1, so threads are named like TMEAds-IO#1,
             * TMEAds-IO#2.
             */
            val counter = AtomicInteger(1)

            override fun newThread(runnable: Runnable): Thread {
                return Thread(runnable, "$name#${counter.getAndIncrement()}").also {
                    it.priority = priority
                    it.isDaemon = daemon
                }
            }
        }
    }
}
