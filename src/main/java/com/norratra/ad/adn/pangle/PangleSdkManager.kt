package com.norratra.ad.adn.pangle

import com.bykv.vk.openvk.TTVfConfig
import com.bykv.vk.openvk.TTVfSdk
import com.bykv.vk.openvk.VfSlot
import com.norratra.ad.base.log.AdLogger
import com.norratra.ad.core.constant.ParamsConst
import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.e.AdSdkCore
import com.norratra.ad.e.i.EnvType
import com.norratra.ad.json.AdContextHolder
import com.norratra.ad.sdk.AdParams

/**
 * Starts the Pangle SDK and turns the ad SDK's request params into Pangle requests.
 */
object PangleSdkManager {

    private const val TAG = "TMEAD:PANGLE:PangleSdkManager"

    @Volatile
    private var startedAppId: String? = null

    /** Starts the Pangle SDK with appId; again only when the app id changes. */
    @Synchronized
    fun initSdk(appId: String) {
        if (appId == startedAppId) {
            return
        }
        val config = TTVfConfig.Builder()
            .appId(appId)
            .debug(AdSdkCore.envType == EnvType.TEST)
            .build()
        TTVfSdk.init(AdContextHolder.getContext(), config, object : TTVfSdk.InitCallback {
            override fun success() {
                AdLogger.log(TAG, "init success: $appId")
            }

            override fun fail(code: Int, message: String?) {
                AdLogger.log(TAG, "init fail: $code $message")
            }
        })
        startedAppId = appId
    }

    /**
     * The reward video request of these params for entry's placement: user id, reward name and
     * amount, and the media's extra data.
     */
    fun AdParams.toPangleVFSlot(entry: AdNetworkEntry): VfSlot {
        return VfSlot.Builder()
            .setCodeId(entry.placementId)
            .setAdCount(1)
            .setUserID(getString(ParamsConst.KEY_UID, ""))
            .setRewardName(getString(ParamsConst.KEY_REWARD_NAME, ""))
            .setRewardAmount(getInt(ParamsConst.KEY_REWARD_AMOUNT, 0).coerceAtLeast(0))
            .setMediaExtra(getString(ParamsConst.KEY_MEDIA_EXTRA, ""))
            .build()
    }
}
