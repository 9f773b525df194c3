package com.norratra.ad.e.g

import com.norratra.ad.sdk.AdParams

/**
 * The result of one ad network adapter's load: the loaded ads' data, or the network's error.
 */
interface AdapterLoadCallback {

    fun onLoaded(params: AdParams)

    fun onAdFail(errCode: Int, errMsg: String)
}
