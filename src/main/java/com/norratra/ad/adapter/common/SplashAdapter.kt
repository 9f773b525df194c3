/*
 * Contract for splash ad adapters, where fetching (fetchAdOnly) is separate from showing into a
 * container. triggerShowAd logs an adn_show stat before calling showAd. The other abstract setters
 * hand over views, margins, a fetch delay, tags and flags, which the concrete adapter uses to lay
 * out and run the splash.
 */
package com.norratra.ad.adapter.common

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norratra.ad.core.model.AdNetworkEntry
import cn.zenrevik.base.log.StatLogger
import com.norratra.ad.sdk.AdParams
import com.norratra.ad.widget.video.AdVideoView

abstract class SplashAdapter(
    context: Context,
    entry: AdNetworkEntry,
    params: AdParams
) : BaseAdAdapter(context, entry, params) {

    abstract fun fetchAdOnly()
    abstract fun showAd(container: ViewGroup)

    /**
     * Use this rather than showAd so that every displayed splash gets an adn_show stat.
     */
    fun triggerShowAd(container: ViewGroup) {
        StatLogger.logEvent("adn_show", params, adnEntry)
        showAd(container)
    }

    abstract fun setFetchDelay(fetchDelay: Int)

    abstract fun setSkipView(skipView: View)  // skipView可以是view, 可能是布局

    abstract fun setPureSkipView(pureSkipView: View)  // pureSkipView可以是view, 可能是布局

    abstract fun setSplashButtonGuideViewHeight(height: Int)

    abstract fun setVolumeIconMargin(topMargin: Int, leftMargin: Int)

    abstract fun setVolumeIconEasterEggMargin(topMargin: Int, leftMargin: Int)

    /**
     * The isVideo flag arrives together with a nullable view, so a subclass receives it even when
     * no video view is passed.
     */
    abstract fun setVideoView(videoView: AdVideoView?, isVideo: Boolean)

    abstract fun setFloatView(floatView: View)

    abstract fun setNeedUseCustomFloatViewPosition(need: Boolean)

    abstract fun setNeedUseCustomDynamicFloatView(need: Boolean)

    abstract fun setPlatFromMargin(topMargin: Int, leftMargin: Int)

    abstract fun setNeedSplashButtonGuideView(need : Boolean)

    abstract fun reportNoUseSplashReason(reason : Int)

    abstract fun setPreloadView(view: View)

    abstract fun setTags(tags: Map<String, String>)

    abstract fun setAdLogoView(adLogoView: View)

    abstract fun init()
}
