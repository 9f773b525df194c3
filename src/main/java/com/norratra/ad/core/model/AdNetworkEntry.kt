package com.norratra.ad.core.model

import com.google.gson.annotations.SerializedName
import com.norratra.ad.core.constant.CoreConst

/**
 * 广告网络来源配置
 *
 * @param advertiser 广告来源平台名称
 * @param appId 广告平台的 appId
 * @param placementId 广告位 ID
 * @param enable 当前广告平台是否可用
 * @param priority 优先级
 */
class AdNetworkEntry(

    @SerializedName("name")
    val advertiser: String,

    @SerializedName("mediumId")
    val appId: String,

    @SerializedName("placementId")
    val placementId: String,

    @SerializedName("enable")
    val enable: Boolean,

    @SerializedName("priority")
    val priority: Int = 0,

    @SerializedName("requestAdTimeout")
    val timeout: Long = CoreConst.AD_LOAD_DEFAULT_TIMEOUT.toLong()

) {

    /**
     * Gson fills JSON fields that are absent with null, 0 or false, not these Kotlin defaults,
     * because the class has no no-arg constructor.
     */
    override fun toString(): String {
        return "AdNetworkEntry(advertiser='$advertiser', appId='$appId', placementId='$placementId', enable=$enable, priority=$priority, timeout=$timeout)"
    }
}
