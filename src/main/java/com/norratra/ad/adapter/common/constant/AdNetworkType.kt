/*
 * Compile-time string constants naming ad networks, so they can appear in annotations and when
 * branches.
 */
package com.norratra.ad.adapter.common.constant

import com.norratra.ad.base.annotation.ApiMarker

@ApiMarker
object AdNetworkType {
    const val AMS = "AMS"
    const val PANGLE = "PANGLE"
    const val TME = "TME"
    const val UNKNOWN = "UNKNOWN"
}
