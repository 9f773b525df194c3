package com.norratra.ad.internal.nativead

import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.sdk.AdParams

/**
 * One loaded native ad, whatever network it came from: its texts, the network entry it was
 * loaded from and the request's params.
 */
abstract class BaseNativeAdAsset(val adnEntry: AdNetworkEntry, val params: AdParams) {

    abstract val title: String

    abstract val description: String

    abstract val buttonText: String
}
