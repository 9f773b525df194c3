/*
 * Loads native ads through the Pangle SDK and delivers them as a list of assets. The init block
 * starts the SDK with the entry's app id. loadAd builds a slot from the placement id and a capped
 * ad count. The SDK answers on the lazily created NativeListListener. On success each returned
 * object is wrapped as a PangleNativeAsset, packed under native_ad_list and handed over on the
 * main thread, either to the one-shot adapter callback or to mAdListener.
 */
package com.norratra.ad.adapter.pangle.nativead

import android.content.Context
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.TTVfObject
import com.bykv.vk.openvk.TTVfSdk
import com.bykv.vk.openvk.VfSlot
import com.norratra.ad.adapter.common.NativeADAdapter
import com.norratra.ad.adn.pangle.PangleSdkManager
import com.norratra.ad.adn.pangle.nativead.PangleNativeAsset
import com.norratra.ad.sdk.AdParams
import com.norratra.ad.executor.ThreadManager
import com.norratra.ad.json.AdContextHolder
import com.norratra.ad.core.model.AdEvent
import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.internal.nativead.BaseNativeAdAsset

class PangleNativeAdapter(
    context: Context,
    entry: AdNetworkEntry,
    params: AdParams
) : NativeADAdapter(context, entry, params) {

    /**
     * Created on first load from the context holder rather than the constructor's context.
     */
    private val mTTNative: TTVfNative by lazy {
        TTVfSdk.getVfManager().createVfNative(AdContextHolder.getContext())
    }

    private val mTTListener: NativeListListener by lazy {
        NativeListListener()
    }

    init {
        // 2.初始化SDK相关
        PangleSdkManager.initSdk(entry.appId)
    }

    override fun loadAd() {
        val expectCount = params.getInt("ad_count", 1)
        // Caps the request, so ad_count 5 asks for 3 ads and the default of 1 asks for 1.
        val requestAdCount = expectCount.coerceAtMost(3)

        val adSlot = VfSlot.Builder()
            .setCodeId(adnEntry.placementId)
            .setImageAcceptedSize(640, 320)
            .setAdCount(requestAdCount)
            .build()

        // 4.加载广告位的信息，加载结果通过后面callback返回
        mTTNative.loadVfList(adSlot, mTTListener)
    }

    inner class NativeListListener : TTVfNative.VfListListener{

        /**
         * Wraps each SDK object one to one; an empty list yields an empty result that is still
         * delivered as a success.
         */
        fun convertAds(ad: MutableList<out TTVfObject>): MutableList<BaseNativeAdAsset> {
            val result = mutableListOf<BaseNativeAdAsset>()
            ad.forEach {
                result.add(PangleNativeAsset(it, adnEntry, params))
            }
            return result
        }

        /**
         * SDK codes and messages pass through unchanged; a null list also comes here, with -5004.
         */
        override fun onError(mCode: Int, mMessage: String) {
            onAdapterLoadFail(mCode, mMessage)
        }

        override fun onVfListLoad(ads: MutableList<out TTVfObject>?) {
            // 5.2返回的广告内容以及广告相关信息
            if (ads == null) {
                onError(-5004, "ads is null.")
                return
            }

            ThreadManager.run {
                // Conversion and delivery run inline when already on the main thread, otherwise
                // they are posted there.
                if (isMainThread()) {
                    val adParams = AdParams().apply {
                        put("native_ad_list", convertAds(ads))
                    }
                    // The adapter callback wins and is cleared after one onLoaded, so any later
                    // result goes to mAdListener instead.
                    adapterCallback?.run {
                        onLoaded(adParams)
                        adapterCallback = null
                    }?: run {
                        mAdListener?.onAdEvent(AdEvent.success(adParams))
                    }
                } else {
                    postToMain(Runnable {
                        val adParams = AdParams().apply {
                            // 这里需要切到主线程处理
                            put("native_ad_list", convertAds(ads))
                        }
                        adapterCallback?.run {
                            onLoaded(adParams)
                            adapterCallback = null
                        }?: {
                            mAdListener?.onAdEvent(AdEvent.success(adParams))
                        }()
                    })
                }

            }
        }

    }
}
