/*
 * Wraps a Pangle native ad object as the shared asset type; entry and params go to the base class.
 */
package com.norratra.ad.adn.pangle.nativead

import com.bykv.vk.openvk.TTVfObject
import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.internal.nativead.BaseNativeAdAsset
import com.norratra.ad.sdk.AdParams

/**
 * A native ad loaded through Pangle.
 */
class PangleNativeAsset(
    val ad: TTVfObject,
    entry: AdNetworkEntry,
    params: AdParams
) : BaseNativeAdAsset(entry, params) {

    /**
     * Read from the ad on each access; a null text becomes an empty string.
     */
    override val title: String
        get() = ad.title ?: ""

    override val description: String
        get() = ad.description ?: ""

    override val buttonText: String
        get() = ad.buttonText ?: ""
}
