/*
 * Common base for ad network adapters: it holds the context, network entry and request params,
 * logs click and expose stats, and routes load results. A load outcome goes to the one-shot
 * AdapterLoadCallback if one is set, otherwise to the ad listener, and in both cases it is
 * delivered on the main thread. setAdListener wraps the listener so stats are logged before events
 * are forwarded.
 */
package com.norratra.ad.adapter.common

import android.content.Context
import com.norratra.ad.executor.ThreadManager
import com.norratra.ad.base.log.AdLogger
import com.norratra.ad.base.util.AdCallbackUtils
import com.norratra.ad.core.adapter.AdAdapter
import com.norratra.ad.core.model.AdEvent
import com.norratra.ad.core.model.AdNetworkEntry
import cn.zenrevik.base.log.StatLogger
import com.norratra.ad.e.AdEventListener
import com.norratra.ad.sdk.AdParams
import com.norratra.ad.e.g.AdapterLoadCallback

abstract class BaseAdAdapter(
    context: Context,
    entry: AdNetworkEntry,
    params: AdParams) : AdAdapter {

    companion object {
        const val TAG = "BaseAdAdapter"
    }

    val context = context
    private val entry = entry
    val params = params

    /**
     * Holds the AdListenerWrapper built in setAdListener rather than the raw listener; assigning
     * this field directly skips the expose and click stats.
     */
    var mAdListener: AdEventListener? = null

    /**
     * One-shot: it is cleared after the first success or failure is delivered, so any later result
     * falls through to mAdListener.
     */
    var adapterCallback: AdapterLoadCallback? = null

    private fun onAdapterClick() {
        StatLogger.logEvent("adn_click", params, entry)
    }

    private fun onAdapterExpose() {
        StatLogger.logEvent("adn_expose", params, entry)
    }

    override val adnEntry: AdNetworkEntry get() {
        return entry
    }

    final override val advertiserName: String get() {
        return entry.advertiser
    }

    fun onAdEvent(event: AdEvent) {
        // Posts even when already on the main thread, so the event arrives only after the current
        // call stack returns.
        ThreadManager.getMainHandler().post {
            AdLogger.d(TAG, "[onAdEvent] ${this.javaClass} $event")
            mAdListener?.onAdEvent(event)
        }
    }

    override fun onNeedAD() {
        AdLogger.d(TAG, "[onNeedAD] $this")
    }

    final override fun setAdListener(listener: AdEventListener?) {
        // A null listener is still wrapped, so expose and click stats are logged even when there
        // is nobody to forward to.
        mAdListener = AdListenerWrapper(listener)
    }

    override fun setAdapterLoadCallback(callback: AdapterLoadCallback) {
        adapterCallback = callback
    }

    fun onAdapterLoadFail(errCode: Int, errMsg: String) {
        // On the main thread this runs inline, otherwise it is posted there; either way the null
        // check and the clearing of adapterCallback happen on the main thread.
        if (ThreadManager.isMainThread()) {
            if (adapterCallback != null) {
                adapterCallback!!.onAdFail(errCode, errMsg)
                adapterCallback = null
            } else {
                mAdListener?.onAdEvent(AdEvent.fail(errCode, errMsg))
            }
        } else {
            ThreadManager.postToMain {
                if (adapterCallback != null) {
                    adapterCallback!!.onAdFail(errCode, errMsg)
                    adapterCallback = null
                } else {
                    mAdListener?.onAdEvent(AdEvent.fail(errCode, errMsg))
                }
            }
        }
    }

    fun onAdapterLoadSuccess() {
        if (ThreadManager.isMainThread()) {
            if (adapterCallback != null) {
                AdCallbackUtils.notifySuccess(adapterCallback!!)
                adapterCallback = null
            } else {
                mAdListener?.onAdEvent(AdEvent.success())
            }
        } else {
            ThreadManager.postToMain {
                if (adapterCallback != null) {
                    AdCallbackUtils.notifySuccess(adapterCallback!!)
                    adapterCallback = null
                } else {
                    mAdListener?.onAdEvent(AdEvent.success())
                }
            }
        }
    }

    // 包装监听器，曝光和点击时先打点，再转发事件
    inner class AdListenerWrapper(private val delegate: AdEventListener?): AdEventListener {

        override fun onAdEvent(event: AdEvent) {
            // Code 10004 logs adn_expose and 10005 logs adn_click; every event, including other
            // codes, is then forwarded to the delegate.
            when (event.event) {
                10004 -> {
                    // 曝光事件
                    onAdapterExpose()
                }
                10005 -> {
                    // 监听点击, 打点在这里
                    onAdapterClick()
                }
            }
            delegate?.onAdEvent(event)
        }

    }

}
