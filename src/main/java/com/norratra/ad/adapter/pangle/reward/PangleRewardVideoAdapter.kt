/*
 * Loads and shows a Pangle rewarded video and turns SDK callbacks into numbered AdEvents. loadAd
 * builds a slot through PangleSdkManager, and one RewardVideoListener receives both the load
 * result and, once showAd attaches it, the playback callbacks. showAd only plays after
 * onRdVideoVrLoad has stored mRewardAd. It also registers a PangleActivityHandler whose lifecycle
 * listener is released on close or skip. mShown backs hasShown, and mClosed keeps the close event
 * to a single emission.
 */
package com.norratra.ad.adapter.pangle.reward

import android.app.Activity
import android.content.Context
import com.bykv.vk.openvk.TTRdVideoObject
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.TTVfSdk
import com.norratra.ad.adapter.common.RewardVideoAdapter
import com.norratra.ad.adn.pangle.PangleActivityHandler
import com.norratra.ad.adn.pangle.PangleSdkManager
import com.norratra.ad.sdk.AdParams
import com.norratra.ad.executor.ThreadManager
import com.norratra.ad.base.log.AdLogger
import com.norratra.ad.json.AdContextHolder
import com.norratra.ad.core.model.AdEvent
import com.norratra.ad.core.model.AdNetworkEntry

class PangleRewardVideoAdapter(
    context: Context,
    entry: AdNetworkEntry,
    params: AdParams
) : RewardVideoAdapter(context, entry, params) {

    companion object {
        const val TAG = "TMEAD:PANGLE:PangleRewardVideoAdapter"
    }

    /**
     * Set in showAd and kept so that onClose and onSkippedVideo can unregister the lifecycle
     * listener.
     */
    private var mActivityHandler: PangleActivityHandler? = null
    private var mRewardAd: TTRdVideoObject? = null
    private var mShown = false
    /**
     * Guards onClose, which is reached both from the SDK and from onSkippedVideo.
     */
    private var mClosed = false
    private val mTTNative: TTVfNative by lazy {
        TTVfSdk.getVfManager().createVfNative(AdContextHolder.getContext())
    }

    private val mTTListener: RewardVideoListener by lazy {
        RewardVideoListener()
    }


    init {
        // 2.初始化SDK相关
        PangleSdkManager.initSdk(entry.appId)
    }

    override fun hasShown() = mShown

    override fun loadAd() {
        val adSlot = with(PangleSdkManager) { params.toPangleVFSlot(adnEntry) }

        // 4.加载广告位的信息，加载结果通过后面callback返回
        mTTNative.loadRdVideoVr(adSlot, mTTListener)
    }

    override fun setLeftTopTips(unmetTipsText: String?, hasDoneTipsText: String?) {

    }

    override fun setRewardADTopTips(
        videoUnmetTipsText: String?,
        videoHasDoneTipsText: String?,
        pageUnmetTipsText: String?,
        pageHasDoneTipsText: String?
    ) {

    }

    override fun setCloseDialogTips(
        dialogText: String?,
        confirmButtonText: String?,
        cancelButtonText: String?
    ) {

    }

    override fun setRewardADCloseDialogTips(
        videoDialogText: String?,
        videoConfirmButtonText: String?,
        videoCancelButtonText: String?,
        pageDialogText: String?,
        pageConfirmButtonText: String?,
        pageCancelButtonText: String?,
    ) {

    }

    override fun showAd(activity: Activity) {
        // Registration happens on every showAd call, before the check for a loaded ad.
        mActivityHandler = PangleActivityHandler().apply {
            // 注册activity监听
            registerCurrentActivityLifecycle()
        }

        // Does nothing if no ad has loaded; the listener is attached before the show call so that
        // playback callbacks reach RewardVideoListener.
        mRewardAd?.let { rewardAd ->
            ThreadManager.run {
                if (isMainThread()) {
                    rewardAd.setRdVrInteractionListener(mTTListener)
                    rewardAd.showRdVideoVr(activity)
                } else {
                    postToMain(Runnable {
                        rewardAd.setRdVrInteractionListener(mTTListener)
                        rewardAd.showRdVideoVr(activity)
                    })
                }
            }
        }
    }

    override fun setLoadAdParams(params: AdParams) {

    }

    override fun setVideoVolumeOn(isVolumeOn: Boolean) {
    }

    override fun getECPMLevel(): String? {
        return ""
    }

    override fun getEPCM(): Int {
        return 0
    }

    /**
     * Returns the largest Long whenever the ad was loaded, so no expiry time is reported.
     */
    override fun getExpireTimestamp(): Long {
        return Long.MAX_VALUE
    }

    /**
     * A single instance serves as both the load listener and the interaction listener.
     */
    inner class RewardVideoListener : TTRdVideoObject.RdVrInteractionListener,
        TTVfNative.RdVideoVfListener{

        override fun onError(code: Int, message: String?) {
            AdLogger.log(TAG, "onError: code = $code, message = $message")
            // The SDK code and message are folded into the text, and the failure itself is
            // reported as -6000.
            onAdapterLoadFail(-6000, "$code $message")
        }

        override fun onRdVideoVrLoad(ad: TTRdVideoObject?) {
            AdLogger.log(TAG, "onRewardVideoAdLoad: ")
            // Stored before success is reported, so a later showAd finds the ad.
            mRewardAd = ad

            onAdapterLoadSuccess()
        }

        /**
         * Caching emits event 1, separate from the load success reported just before.
         */
        override fun onRdVideoCached() {
            AdLogger.log(TAG, "onRewardVideoCached: ")
            onAdEvent(AdEvent.newBuilder(1).build())
        }

        override fun onShow() {
            AdLogger.log(TAG, "onAdShow")
            mShown = true
            // Showing emits two events in order, 6 then 10004.
            onAdEvent(AdEvent.newBuilder(6).build())
            onAdEvent(AdEvent.newBuilder(10004).build())
        }

        override fun onVideoBarClick() {
            AdLogger.log(TAG, "onAdVideoBarClick")
            onAdEvent(AdEvent.newBuilder(10005).build())
        }

        override fun onClose() {
            // Any call after the first returns at once, so event 4 and the unregistration happen
            // at most once per adapter instance.
            if (mClosed) {
                return
            }
            mClosed = true
            AdLogger.log(TAG, "onAdClose")
            mActivityHandler?.run {
                // 结束注册activity监听
                unregisterCurrentActivityLifecycle()
            }

            // 广告回调
            onAdEvent(AdEvent.newBuilder(4).build())
        }

        override fun onVideoComplete() {
            AdLogger.log(TAG, "onVideoComplete")
            // Completion emits event 3; the reward is signalled separately by onRdVerify.
            onAdEvent(AdEvent.newBuilder(3).build())
        }

        override fun onVideoError() {
            // Only logged: no AdEvent is sent and the load-fail path is not used.
            AdLogger.log(TAG, "onVideoError")
        }

        override fun onRdVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, code: Int, msg: String?) {
            AdLogger.log(TAG, "onRewardVerify: rewardVerify = $rewardVerify rewardAmount = $rewardAmount rewardName = $rewardName")
            // Event 2 is sent only when the SDK reports the reward as verified; the amount and
            // name are only logged.
            if (rewardVerify) {
                onAdEvent(AdEvent.newBuilder(2).build())
            }
        }

        override fun onSkippedVideo() {
            AdLogger.log(TAG, "onSkippedVideo: ")
            // A skip sends event 5, finishes the handler's activity and unregisters, then calls
            // onClose so that event 4 follows.
            onAdEvent(AdEvent.newBuilder(5).build())

            mActivityHandler?.run {
                // activity here resolves to the handler's property, not to the Activity passed to
                // showAd.
                AdLogger.log("PangleActivityHandler", "关闭activity, $activity")
                activity?.finish()
                // 结束注册activity监听
                unregisterCurrentActivityLifecycle()
            }

            // 自动上报一个关闭事件
            onClose()
        }
    }
}
