/*
 * Base for splash preload adapters; its only addition is the execute method on top of
 * BaseAdAdapter's callbacks.
 */
package com.norratra.ad.adapter.common

import android.content.Context
import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.sdk.AdParams

abstract class SplashPreloadAdapter(
    context: Context,
    entry: AdNetworkEntry,
    params: AdParams) : BaseAdAdapter(context, entry, params) {

    abstract fun execute()

}
