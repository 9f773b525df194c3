package com.norratra.ad.e

import com.norratra.ad.core.model.AdEvent

/**
 * Hears what happens to an ad after it was asked for (AdEvent's codes: load results, exposure,
 * click, and the ad kind's own events).
 */
interface AdEventListener {

    fun onAdEvent(event: AdEvent)
}
