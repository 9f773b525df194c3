/*
 * Holds a request's priority and optional extra, copied from a mutable Builder when RequestConfig
 * is constructed.
 */
package com.norratra.ad.config

/**
 * 请求的配置
 * 。
 */
class RequestConfig(builder: Builder) {
    val priority = builder.priority
    val extra = builder.extra

    /**
     * 构造器。
     */
    class Builder(var priority: Int) {

        var flags: Int = 0
        var tag: String = ""
        var extra: RequestExtra? = null
    }

    companion object Defaults {
    }
}
