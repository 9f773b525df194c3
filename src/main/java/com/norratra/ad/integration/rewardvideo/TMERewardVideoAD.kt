package com.norratra.ad.integration.rewardvideo

import android.app.Activity
import android.content.Context
import com.norratra.ad.adapter.common.RewardVideoAdapter
import com.norratra.ad.adapter.common.constant.AdNetworkType
import com.norratra.ad.adapter.pangle.reward.PangleRewardVideoAdapter
import com.norratra.ad.base.log.AdLogger
import com.norratra.ad.core.LoadAdParams
import com.norratra.ad.core.constant.ParamsConst
import com.norratra.ad.core.model.AdEvent
import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.e.AdEventListener
import com.norratra.ad.e.AdSdkCore
import com.norratra.ad.e.g.AdapterLoadCallback
import com.norratra.ad.integration.error.AdError
import com.norratra.ad.sdk.AdParams

/**
 * A reward video ad of the TME placement posId, served through the Pangle network. The app
 * hears everything through its [RewardADListener]: a load ends in onADLoad or onError, and a
 * shown ad reports show, exposure, click, reward, completion, skip and close.
 */
class TMERewardVideoAD(
    context: Context,
    private val posId: String,
    private val listener: RewardADListener
) {

    companion object {
        private const val TAG = "TMEAD:CORE:TMERewardVideoAD"

        /** The SDK was not started (TMEAds.init). */
        const val ERROR_NOT_INITIALIZED = -1001

        /** showAD before the ad loaded. */
        const val ERROR_NOT_LOADED = -1002

        // The reward video adapters' own event codes.
        private const val EVENT_VIDEO_CACHED = 1
        private const val EVENT_REWARD = 2
        private const val EVENT_VIDEO_COMPLETE = 3
        private const val EVENT_CLOSE = 4
        private const val EVENT_SKIP = 5
        private const val EVENT_SHOW = 6
    }

    private val context: Context = context.applicationContext ?: context
    private var loadParams: LoadAdParams? = null
    private var adapter: RewardVideoAdapter? = null
    private var loaded = false

    /** The user and request settings of the next load. */
    fun setLoadAdParams(params: LoadAdParams) {
        loadParams = params
    }

    /** Asks for an ad; the listener hears onADLoad or onError. */
    fun loadAD() {
        if (!AdSdkCore.initialized.get()) {
            listener.onError(AdError(ERROR_NOT_INITIALIZED, "sdk not initialized"))
            return
        }
        loaded = false
        val params = AdParams(loadParams?.params?.map)
        params.put(ParamsConst.KEY_SLOT_ID, posId)
        val entry = AdNetworkEntry(AdNetworkType.PANGLE, AdSdkCore.appId, posId, true)
        val rewardAdapter = PangleRewardVideoAdapter(context, entry, params)
        rewardAdapter.setAdListener(object : AdEventListener {
            override fun onAdEvent(event: AdEvent) {
                dispatch(event)
            }
        })
        rewardAdapter.setAdapterLoadCallback(object : AdapterLoadCallback {
            override fun onLoaded(params: AdParams) {
                loaded = true
                listener.onADLoad()
            }

            override fun onAdFail(errCode: Int, errMsg: String) {
                AdLogger.d(TAG, "load failed: $errCode $errMsg")
                listener.onError(AdError(errCode, errMsg))
            }
        })
        adapter = rewardAdapter
        rewardAdapter.loadAd()
    }

    /** Shows the loaded ad over activity; before a load succeeded the listener hears onError. */
    fun showAD(activity: Activity) {
        val current = adapter
        if (current == null || !loaded) {
            listener.onError(AdError(ERROR_NOT_LOADED, "ad not loaded"))
            return
        }
        current.triggerShowAd(activity)
    }

    private fun dispatch(event: AdEvent) {
        when (event.event) {
            EVENT_VIDEO_CACHED -> listener.onVideoCached()
            EVENT_REWARD -> listener.onReward()
            EVENT_VIDEO_COMPLETE -> listener.onVideoComplete()
            EVENT_CLOSE -> listener.onADClose()
            EVENT_SKIP -> listener.onADSkip()
            EVENT_SHOW -> listener.onADShow()
            AdEvent.EXPOSE -> listener.onADExpose()
            AdEvent.CLICK -> listener.onADClick()
            AdEvent.LOAD_SUCCESS -> {
                loaded = true
                listener.onADLoad()
            }
            AdEvent.LOAD_FAIL -> listener.onError(
                AdError(
                    event.extra.getInt(AdEvent.ERROR_CODE, -1),
                    event.extra.getString(AdEvent.ERROR_MSG, "")
                )
            )
        }
    }
}
