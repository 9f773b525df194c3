/*
 * An event an adapter reports, made of an integer event code plus an AdParams holding extra data.
 * The private constructor means instances come only from Builder or from the companion shortcuts
 * for success, cancel and fail. A failure always carries its code and message under the errCode
 * and errMsg keys.
 */
package com.norratra.ad.core.model

import com.norratra.ad.sdk.AdParams
import com.norratra.ad.e.j.AdException

/**
 * 广告事件，adapter 返回
 */
class AdEvent private constructor(builder: Builder) {

    companion object {
        //广告请求-成功
        const val LOAD_SUCCESS = 10001
        //广告请求-失败
        const val LOAD_FAIL = 10002
        //广告请求-停止
        const val LOAD_CANCEL = 10003
        //广告曝光-确认
        const val EXPOSE = 10004
        //广告点击-确认
        const val CLICK = 10005

        const val ERROR_CODE = "errCode"
        const val ERROR_MSG = "errMsg"

        fun newBuilder(event: Int) = Builder(event)

        /**
         * 加载成功
         */
        fun success(f: AdParams? = null): AdEvent {
            val builder = newBuilder(LOAD_SUCCESS)
            // With a null argument or a null map, the event still builds, with empty extra data.
            f?.map?.let {
                builder.putAllData(f.map)
            }
            return builder.build()
        }

        /**
         * 加载取消
         */
        fun cancel(): AdEvent {
            return newBuilder(LOAD_CANCEL).build()
        }

        fun fail(exception: AdException): AdEvent {
            return newBuilder(LOAD_FAIL)
                .putData(key = ERROR_CODE, value = exception.code)
                .putData(key = ERROR_MSG, value = exception.msg)
                .build()
        }

        /**
         * Uses the same keys as the exception overload, so readers handle failures from either
         * overload the same way.
         */
        fun fail(code: Int, msg: String): AdEvent {
            return newBuilder(LOAD_FAIL)
                .putData(key = ERROR_CODE, value = code)
                .putData(key = ERROR_MSG, value = msg)
                .build()
        }
    }

    val event: Int
    val extra: AdParams

    init {
        event = builder.event
        extra = AdParams(map = builder.map)
    }

    class Builder(internal val event: Int) {
        internal val map: MutableMap<String, Any> = HashMap()

        fun build(): AdEvent {
            return AdEvent(this)
        }

        fun putData(key: String, value: Any): Builder {
            map[key] = value
            return this
        }

        /**
         * HashMap putAll overwrites existing keys, so on a duplicate key the value added last
         * wins, as with putData.
         */
        fun putAllData(values: Map<String, Any>): Builder {
            map.putAll(values)
            return this
        }
    }

    override fun toString(): String {
        return "AdEvent(event=$event, extra=$extra)"
    }
}
