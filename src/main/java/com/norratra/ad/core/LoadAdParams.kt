/*
 * Collects ad-load request options through a fluent Builder and turns them into an AdParams map
 * keyed by string names. Callers get a Builder from newBuilder(), call setters that mostly store
 * one value and return the builder, then call build(). The constructor reads the stored fields
 * once and puts each under its request key, on top of the free-form entries gathered by extra().
 * Only the module-internal params property carries the result.
 */
package com.norratra.ad.core

import com.norratra.ad.sdk.AdParams
import java.util.HashMap
import java.util.UUID
import kotlin.jvm.JvmStatic

class LoadAdParams private constructor(builder: Builder) {
    /**
     * AdParams starts from the extra map, and the named fields are then put over it in this order,
     * so an extra() entry whose key matches one of these names is followed by that put; the
     * outcome is up to AdParams.put.
     */
    internal val params = AdParams(builder.extraMap).apply {
        put("flow_source_id", builder.flowSourceId)
        put("login_type", builder.loginType)
        put("login_app_id", builder.loginAppId)
        put("login_open_id", builder.loginOpenId)
        put("uin", builder.uin)
        put("uid", builder.uid)
        put("bloack_effect", builder.blockEffect)
        put("wx_app_id", builder.wxAppId)
        put("hot_start", builder.isHotStart)
        put("block_effect_value", builder.blockEffectValue)
        put("pass_throught", builder.passThroughInfo)
        put("experiment_id", builder.experimentId)
        put("experiment_type", builder.experimentType)
        put("filterOneShotInFirstPlay", builder.filterOneShotInFirstPlay)
        put("streaming_source", builder.sourceType)
        put("member_level", builder.levelType)
        put("ams_test", builder.isAmsTest)
        put("tme_test", builder.isTmeTest)
        put("oa_id", builder.oaid)
        put("ad_request_timeout", builder.timeout)
        put("media_extra", builder.mediaExtra)
        put("reward_name", builder.rewardName)
        put("reward_amount", builder.rewardAmount)
        // trace_id is skipped only when empty; since each builder starts with a random UUID, it is
        // left out only after an explicit traceId(""), which gives params with no trace_id key.
        if (builder.traceId.isNotEmpty()) put("trace_id", builder.traceId)
    }

    companion object {
        /**
         * Exposed as a static method so Java callers can write LoadAdParams.newBuilder().
         */
        @JvmStatic
        fun newBuilder() = Builder()
    }

    class Builder {
        internal var flowSourceId: Int = 0
        internal var loginType: String = "unknown"
        internal var loginAppId: String = ""
        internal var loginOpenId: String = ""
        internal var uin: String = ""
        internal var uid: String = ""
        internal var blockEffect = false
        internal var wxAppId: String = ""
        internal var isHotStart: Boolean = false
        internal var blockEffectValue = 0
        internal var isExpressAD: Boolean = false
        internal var passThroughInfo: Map<String, Any> = HashMap()
        internal var experimentId: Array<String> = emptyArray()
        internal var experimentType: Int = 0
        /**
         * Generated once when the builder is created, so several build() calls on one builder
         * share the same trace id unless traceId() is called between them.
         */
        internal var traceId: String = UUID.randomUUID().toString()
        /**
         * Filled only by extra(); a repeated key replaces the earlier value, since HashMap keeps
         * one entry per key.
         */
        internal val extraMap = HashMap<String, Any>()
        internal var filterOneShotInFirstPlay = false
        internal var sourceType = 0
        internal var levelType = 0
        internal var isAmsTest = false
        internal var isTmeTest = false
        internal var mediaExtra: String = ""
        internal var rewardName: String = ""
        /**
         * -1 is the default and is put as is when rewardAmount() is never called.
         */
        internal var rewardAmount: Int = -1
        internal var oaid = ""
        internal var timeout = 10000

        fun sourceType(type: Int): Builder {
            this.sourceType = type
            return this
        }

        fun levelType(type: Int): Builder {
            this.levelType = type
            return this
        }

        fun filterOneShotInFirstPlay(filterOneShotInFirstPlay: Boolean): Builder {
            this.filterOneShotInFirstPlay = filterOneShotInFirstPlay
            return this
        }

        fun flowSourceId(id: Int): Builder {
            this.flowSourceId = id
            return this
        }

        fun loginType(type: String): Builder {
            this.loginType = type
            return this
        }

        fun loginAppId(id: String): Builder {
            this.loginAppId = id
            return this
        }

        fun loginOpenId(id: String): Builder {
            this.loginOpenId = id
            return this
        }

        fun uin(uin: String): Builder {
            this.uin = uin
            return this
        }

        fun uid(uid: String): Builder {
            this.uid = uid
            return this
        }

        fun wxAppId(value: String): Builder {
            this.wxAppId = value
            return this
        }

        /**
         * Unlike most setters, this and blockEffectValue return nothing, so they cannot sit inside
         * a chain; call them as separate statements on the builder.
         */
        fun blockEffect(blockEffect: Boolean) {
            this.blockEffect = blockEffect
        }

        fun blockEffectValue(blockEffectValue: Int) {
            this.blockEffectValue = blockEffectValue
        }

        fun isHotStart(value: Boolean): Builder {
            this.isHotStart = value
            return this
        }


        /**
         * Keeps the caller's map itself, not a copy of it.
         */
        fun passThroughInfo(passThroughInfo: Map<String, Any>): Builder {
            this.passThroughInfo = passThroughInfo
            return this
        }

        fun experimentId(experimentId: Array<String>): Builder {
            this.experimentId = experimentId
            return this
        }

        fun experimentType(experimentType: Int): Builder {
            this.experimentType = experimentType
            return this
        }

        fun extra(key: String, value: Any): Builder {
            this.extraMap[key] = value
            return this
        }

        /**
         * Each call makes a new LoadAdParams from the builder's current field values.
         */
        fun build(): LoadAdParams {
            return LoadAdParams(this)
        }

        fun traceId(value: String): Builder {
            this.traceId = value
            return this
        }

        fun mediaExtra(value: String): Builder {
            this.mediaExtra = value
            return this
        }

        fun rewardName(rewardName: String): Builder {
            this.rewardName = rewardName
            return this
        }

        fun rewardAmount(rewardAmount: Int): Builder {
            this.rewardAmount = rewardAmount
            return this
        }

        fun oaid(value: String): Builder {
            this.oaid = value
            return this
        }

        fun timeout(value: Int): Builder {
            this.timeout = value
            return this
        }
    }
}
