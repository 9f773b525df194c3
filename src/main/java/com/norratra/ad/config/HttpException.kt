package com.norratra.ad.config

/**
 * A failed ad SDK HTTP request: code is the client's error code (-100 bad URL, -102 timeout,
 * -103 other IO failure, -104 HTTP status outside 2xx, -106 too many redirects, -200 anything
 * else), statusCode the HTTP status when there was one.
 */
class HttpException(val code: Int, message: String, val statusCode: Int = 0) : Exception(message) {

    override fun toString(): String {
        return "HttpException(code=$code, statusCode=$statusCode, message=$message)"
    }
}
