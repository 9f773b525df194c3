/*
 * Describes one HTTP call: its URL, method, headers, optional body and timeouts. The values are
 * read from a mutable Builder into read-only properties at construction, then used by HttpClient2
 * and RequestConfigurer.
 */
package com.norratra.ad.config

import java.util.HashMap

class HttpRequest(builder: Builder) {
    val url: String
    val method: String
    val headers: Map<String, String>
    val body: RequestBody?
    val connectTimeout: Int
    val readTimeout: Int

    init {
        url = builder.url
        method = builder.method
        headers = builder.headers
        body = builder.body
        connectTimeout = builder.connectTimeout
        readTimeout = builder.readTimeout
    }

    class Builder {

        var url: String = ""
        /**
         * Only the exact string "POST" makes HttpClient2 write a body; any other method sends
         * none.
         */
        var method: String = "GET"
        var headers: MutableMap<String, String> = HashMap()
        var body: RequestBody? = null
        /**
         * Timeouts are in milliseconds; values of 0 or less are replaced in configure by 5000 for
         * connect and 10000 for read.
         */
        var connectTimeout: Int = 10000
        var readTimeout: Int = 10000

        /**
         * The only chained setter; the other fields are assigned as properties.
         */
        fun setUrl(value: String): Builder {
            this.url = value
            return this
        }

    }

    override fun toString(): String {
        return "Request(url='$url', method='$method'," + " headers=" + headers + ", requestBody=" + body + ", connectionTimeout=" + connectTimeout + ", readTimeout=" + readTimeout + ')'
    }

    companion object
}
