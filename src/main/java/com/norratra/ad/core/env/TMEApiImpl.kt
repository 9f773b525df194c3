/*
 * Implements ApiProxy by prefixing a path with a host chosen from AdSdkCore.envType, which is read
 * on every call. The test environment uses one host for both normal and statistics URLs.
 */
package com.norratra.ad.core.env

import com.norratra.ad.base.proxy.ApiProxy
import com.norratra.ad.e.AdSdkCore
import com.norratra.ad.e.i.EnvType

class TMEApiImpl : ApiProxy {
    /**
     * The path is appended unchanged, and the base already ends in a slash, so a path with a
     * leading slash yields a double slash.
     */
    override fun buildUrl(path: String): String {
        val baseUrl = when (AdSdkCore.envType) {
            EnvType.ONLINE -> "https://serve.platform.example/"
            EnvType.TEST -> "https://test.platform.example/"
        }
        return baseUrl + path
    }

    override fun buildStatUrl(path: String): String {
        val baseUrl = when (AdSdkCore.envType) {
            EnvType.ONLINE -> "https://stats.platform.example/"
            EnvType.TEST -> "https://test.platform.example/"
        }
        return baseUrl + path
    }
}
