package com.norratra.ad.base.util

import com.norratra.ad.e.g.AdapterLoadCallback
import com.norratra.ad.sdk.AdParams

/**
 * Shared ways of answering an adapter load callback.
 */
object AdCallbackUtils {

    /** A load that succeeded without data of its own (the ad is kept by the adapter). */
    @JvmStatic
    fun notifySuccess(callback: AdapterLoadCallback) {
        callback.onLoaded(AdParams())
    }
}
