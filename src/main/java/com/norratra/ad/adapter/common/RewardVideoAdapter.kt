/*
 * Contract for reward video adapters: subclasses load and show the ad, report pricing and expiry,
 * and accept dialog texts, top tips and sound settings. Callers should show through triggerShowAd,
 * which logs an adn_show stat with the params and network entry before delegating to showAd.
 */
package com.norratra.ad.adapter.common

import android.app.Activity
import android.content.Context
import com.norratra.ad.core.model.AdNetworkEntry
import cn.zenrevik.base.log.StatLogger
import com.norratra.ad.sdk.AdParams

abstract class RewardVideoAdapter(
    context: Context,
    entry: AdNetworkEntry,
    params: AdParams
) : BaseAdAdapter(context, entry, params){

    abstract fun loadAd()

    abstract fun getECPMLevel(): String?

    abstract fun getEPCM(): Int

    abstract fun getExpireTimestamp(): Long

    abstract fun showAd(activity: Activity)

    /**
     * Calling showAd directly would skip the adn_show stat.
     */
    fun triggerShowAd(activity: Activity) {
        StatLogger.logEvent("adn_show", params, adnEntry)
        showAd(activity)
    }

    // 播放中断提示框配置
    abstract fun setCloseDialogTips(
        dialogText: String?,
        confirmButtonText: String?,
        cancelButtonText: String?
    )

    /**
     * Takes separate text sets for the video phase and the page phase, where setCloseDialogTips
     * takes a single set.
     */
    abstract fun setRewardADCloseDialogTips(
        videoDialogText: String?,
        videoConfirmButtonText: String?,
        videoCancelButtonText: String?,
        pageDialogText: String?,
        pageConfirmButtonText: String?,
        pageCancelButtonText: String?
    )

    // 视频顶部文案配置
    abstract fun setLeftTopTips(unmetTipsText : String? , hasDoneTipsText : String?)

    /**
     * Split into video and page phases in the same way as setRewardADCloseDialogTips.
     */
    abstract fun setRewardADTopTips(
        videoUnmetTipsText : String? , videoHasDoneTipsText : String?,
        pageUnmetTipsText : String? , pageHasDoneTipsText : String?
    )

    // 是否开启声音
    abstract fun setVideoVolumeOn(isVolumeOn: Boolean)

    abstract fun setLoadAdParams(loadParam: AdParams)

    abstract fun hasShown() : Boolean
}
