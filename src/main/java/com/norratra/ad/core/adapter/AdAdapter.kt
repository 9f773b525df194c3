/*
 * Contract that an externally supplied ad adapter implements: it exposes its advertiser name and
 * network entry, accepts a nullable lifecycle listener and a load callback, and has onNeedAD as an
 * entry point.
 */
package com.norratra.ad.core.adapter

import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.e.AdEventListener
import com.norratra.ad.e.g.AdapterLoadCallback

/**
 * 适配层接口，外部实现
 */
interface AdAdapter {

    /**
     * 广告主名称
     */
    val advertiserName: String

    /**
     * 广告来源信息
     */
    val adnEntry: AdNetworkEntry

    fun onNeedAD()

    /**
     * 设置广告生命周期监听
     */
    fun setAdListener(listener: AdEventListener?)

    /**
     * 设置加载广告回调
     */
    fun setAdapterLoadCallback(loadCallback: AdapterLoadCallback)
}
