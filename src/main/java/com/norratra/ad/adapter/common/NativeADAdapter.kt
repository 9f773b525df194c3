/*
 * Base for native ad adapters, adding only a loadAd entry point to BaseAdAdapter's listener and
 * callback handling.
 */
package com.norratra.ad.adapter.common

import android.content.Context
import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.sdk.AdParams

abstract class NativeADAdapter(
    context: Context,
    entry: AdNetworkEntry,
    params: AdParams
) : BaseAdAdapter(context, entry, params) {

    abstract fun loadAd()
}
