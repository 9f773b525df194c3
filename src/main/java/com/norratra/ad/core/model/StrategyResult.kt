package com.norratra.ad.core.model

import com.google.gson.annotations.SerializedName

/**
 * 策略请求返回结果
 */
data class StrategyResult(
    /***
     * 返回结果码
     */
    @SerializedName("retCode")
    val retCode: Int,

    /**
     * 发送返回包时的时间戳
     */
    @SerializedName("timestamp")
    val timestamp: Long,

    /**
     * 路由配置信息过期时间
     */
    @SerializedName("period")
    val period: Long,

    /**
     * key 为 slotId 的 map，即 flows
     */
    @SerializedName("flowStrategies")
    val flowStrategies: Map<String, AdStrategyConfig>? = null
)
