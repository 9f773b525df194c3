/*
 * Applies a request's own headers, default headers, User-Agent and timeouts to an
 * HttpURLConnection before HttpClient2 sends it. It also supplies the HttpException factory and
 * the response stream wrapper used in results. The User-Agent is built once and cached in
 * UserAgentHolder for later connections.
 */
package com.norratra.ad.config

import android.os.Build
import android.webkit.WebSettings
import com.norratra.ad.json.AdContextHolder
import com.norratra.ad.base.json.UserAgentHolder
import java.io.InputStream
import java.net.HttpURLConnection

internal class RequestConfigurer(val request: HttpRequest) {

    /**
     * 配置[HttpURLConnection]的请求属性
     */
    fun configure(connection: HttpURLConnection) {
        // Caller headers go first, so the defaults below overwrite any caller value for
        // Content-Type, Accept-Charset or Accept-Encoding.
        for ((key, value) in request.headers) {
            connection.setRequestProperty(key, value)
        }
        //设置默认请求属性
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        connection.setRequestProperty("Accept-Charset", "UTF-8")
        connection.setRequestProperty("Accept-Encoding", "gzip")

        //设置User-Agent
        val context = AdContextHolder.context
        // Cached after the first build, so the WebView lookup runs only while the holder is still
        // null.
        var userAgent = UserAgentHolder.userAgent
        if (userAgent == null) {
            var ua: String
            // WebSettings.getDefaultUserAgent exists from API 17 on; older devices and lookup
            // failures fall back to the http.agent system property.
            ua = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    WebSettings.getDefaultUserAgent(context)
                } catch (e: Exception) {
                    System.getProperty("http.agent")
                }
            } else {
                System.getProperty("http.agent")
            }
            val sb = StringBuffer()
            for (i in 0 until ua.length) {
                val c = ua[i]
                if (c.toInt() > 31 && c.toInt() < 127) {
                    sb.append(c)
                } else {
                    sb.append(String.format("\\u%04x", c.toInt()))
                }
            }
            ua = sb.toString()
            userAgent = ua
            UserAgentHolder.userAgent = ua
        }
        connection.setRequestProperty("User-Agent", userAgent)
        // Non-positive timeouts fall back to defaults: a connectTimeout of 0 gives 5000 ms, and a
        // readTimeout of -1 gives 10000 ms.
        connection.connectTimeout = if (request.connectTimeout > 0) request.connectTimeout else 5000
        connection.readTimeout = if (request.readTimeout > 0) request.readTimeout else 10000
    }

    companion object {

        /**
         * statusCode defaults to 0 when the failure has no HTTP status.
         */
        fun newException(
                configurer: RequestConfigurer,
                code: Int,
                message: String,
                statusCode: Int = 0
        ): HttpException {
            return HttpException(code, message, statusCode)
        }
    }

    internal class ResponseInputStream(
            val stream: InputStream,
            mediaType: MediaType?,
            length: Long,
            val connection: HttpURLConnection
    ) : ProxyInputStream(
            stream
    ) {

        /**
         * Closes the wrapped stream first and then disconnects, so a caller closing the response
         * body also releases the connection.
         */
        override fun close() {
            super.close()
            connection.disconnect()
        }
    }

}
