package com.norratra.ad.config

/**
 * Chained setters of [RequestConfig.Builder] for the request client.
 */
fun RequestConfig.Builder.setFlags(flags: Int): RequestConfig.Builder {
    this.flags = flags
    return this
}

fun RequestConfig.Builder.setExtra(extra: RequestExtra?): RequestConfig.Builder {
    this.extra = extra
    return this
}
