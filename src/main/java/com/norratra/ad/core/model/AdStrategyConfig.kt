/*
 * Strategy settings for one slot, filled by Gson from posId, adPlatforms and requestMode. Because
 * the class has a no-arg constructor, missing fields keep their defaults: an empty slot id, no
 * strategies and mode 1.
 */
package com.norratra.ad.core.model

import com.google.gson.annotations.SerializedName

/**
 * 策略解析结果
 */
class AdStrategyConfig {

    /**
     * 广告位 ID，TME 上广告位的唯一标识
     */
    @SerializedName("posId")
    var slotId: String = ""

    /**
     * 广告来源策略
     */
    @SerializedName("adPlatforms")
    var strategies: List<AdNetworkEntry>? = null

    /**
     * AdStrategy执行模式
     */
    @SerializedName("requestMode")
    var requestMode: Int = 1

    /**
     * Wraps the list in a new ArrayList, so adding, removing or reordering entries in the copy
     * leaves this config unchanged; the AdNetworkEntry objects themselves stay shared.
     */
    fun copy(): AdStrategyConfig {
        return AdStrategyConfig().apply {
            slotId = this@AdStrategyConfig.slotId
            strategies = this@AdStrategyConfig.strategies?.let {
                ArrayList(it)
            }
            requestMode = this@AdStrategyConfig.requestMode
        }
    }

    override fun toString(): String {
        return "AdStrategyConfig(slotId='$slotId', strategies=$strategies, requestMode=$requestMode)"
    }
}
