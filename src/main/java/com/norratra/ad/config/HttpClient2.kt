/*
 * Performs HTTP requests over HttpURLConnection, either blocking on the caller's thread or handed
 * to the IO pool. execute wraps the HttpRequest in a RequestConfigurer and opens a connection. It
 * lets configure apply headers and timeouts, writes a POST body, and turns a 2xx reply into a
 * RequestConfig that carries a ResponseInputStream. Failures inside the request are rethrown as
 * HttpException with a code naming the stage: -100 for a bad URL, -102 for a timeout, -103 for
 * other I/O, -106 for too many rounds and -200 for anything else. executeAsync runs the same
 * execute and routes the outcome to a Callback.
 */
package com.norratra.ad.config

import com.norratra.ad.executor.ControlsHider
import com.norratra.ad.executor.ThreadManager
import com.norratra.ad.base.log.AdLogger
import java.io.BufferedOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.util.zip.GZIPInputStream

/**
 * HTTP连接客户端，底层是HttpURLConnection，支持同步或异步请求
 */
class HttpClient2 {

    internal companion object {

        /**
         * Created on first access; Kotlin's default lazy mode is synchronized, so concurrent first
         * calls share one instance.
         */
        private val instanceLazy by lazy { HttpClient2() }

        val instance: HttpClient2
            get() = instanceLazy
        private const val TAG = "TMEAD:Base:HTTP:Connection"
    }

    /**
     * Blocks the calling thread for the whole exchange, up to the configured timeouts. On success
     * the result carries an open ResponseInputStream, and closing it is what disconnects the
     * connection.
     */
    @Throws(HttpException::class)
    fun execute(request: HttpRequest): RequestConfig {
        val config = RequestConfigurer(request)
        AdLogger.log(TAG, "[doRequest] request: ${config.request}")
        // Counts rounds of the loop; at most five requests are sent before -106 is raised.
        var redirectCount = 0
        while (redirectCount < 5) {
            val response: RequestConfig
            try {
                // A string the java.net URL parser rejects, such as one without a scheme, becomes
                // an HttpException with code -100 before any connection is opened.
                val url = try {
                    URL(config.request.url)
                } catch (ex: MalformedURLException) {
                    AdLogger.log(TAG, "parse URL error", ex)
                    throw RequestConfigurer.newException(
                            config, -100, ex.message ?: ""
                    )
                }

                //doRequest
                val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
                //初始化更多配置
                config.configure(connection)

                // Set after configure, because the method has to be fixed before getOutputStream
                // or getResponseCode opens the connection.
                connection.requestMethod = config.request.method
                //打开connection
                if (config.request.method == "POST") {
                    connection.setDoInput(true)
                    // doOutput must be true before outputStream is requested, or HttpURLConnection
                    // refuses to hand out a stream.
                    connection.setDoOutput(true)

                    // A body that is not a MediaTypedRequestBody fails the cast below with
                    // ClassCastException, which lands in the catch-all branch with code -200.
                    val requestBody = config.request.body
                    if (requestBody != null) {

                        //Content-Type
                        val mediaType =
                                (requestBody as MediaTypedRequestBody).mediaType
                        // configure already set Content-Type to application/json; setting it again
                        // here replaces that default with the body's own type, so this step must
                        // follow configure.
                        if (mediaType != null) {
                            connection.setRequestProperty("Content-Type", mediaType.contentType)
                        }

                        // The body has to be written before responseCode is read, because reading
                        // the response commits the request.
                        val output = connection.outputStream
                        val out = BufferedOutputStream(output)
                        //Body(body)
                        requestBody.writeTo(out)
                        out.flush()
                        // Closing the buffered stream also closes the connection's output stream,
                        // which completes the body.
                        out.close()
                    }
                }
                //1.resposne
                val statusCode = connection.responseCode
                // Only 200..299 passes: for example, 204 continues, while 301 or 404 raise an
                // HttpException built with code -104 and the status as its message.
                if (statusCode < HttpURLConnection.HTTP_OK || statusCode >= HttpURLConnection.HTTP_MULT_CHOICE) {


                    throw HttpException(
                            -104,
                            statusCode.toString(), statusCode
                    )
                }
                if (statusCode == HttpURLConnection.HTTP_MOVED_PERM && statusCode == HttpURLConnection.HTTP_MOVED_TEMP && statusCode == HttpURLConnection.HTTP_SEE_OTHER) {
                    //301, 302, 303
                    response = RequestConfig(
                            RequestConfig.Builder(1)
                                    .setFlags(statusCode)
                    )
                } else {
                    // 1.1 httpUrlConnection.getInputStream() 是获得返回数据的
                    var stream = connection.inputStream
                    val contentType = connection.getHeaderField("Content-Type")
                    // A Content-Length of "512" gives 512 and a missing header gives 0. A
                    // non-numeric value throws NumberFormatException into the catch-all branch.
                    val contentLength = connection.getHeaderField("Content-Length")
                    // configure sends Accept-Encoding: gzip, so the server may compress; the
                    // stream is unwrapped here when the server says it did.
                    if (connection.getHeaderField("Content-Encoding") == "gzip") {
                        // Getting the input through GZip
                        stream = GZIPInputStream(stream)
                    }

                    // The stream stays open and belongs to the result; ResponseInputStream
                    // disconnects the connection when it is closed.
                    response = RequestConfig(
                            RequestConfig
                                    .Builder(0)
                                    .setExtra(
                                            RequestConfigurer.ResponseInputStream(
                                                    stream,
                                                    if (contentType != null) MediaType.parse(
                                                            contentType
                                                    ) else null,
                                                    if (contentLength != null) contentLength.toLong() else 0,
                                                    connection
                                            )
                                    ).setFlags(statusCode)
                    )
                }

            } catch (ex: SocketTimeoutException) {
                // SocketTimeoutException is a subclass of IOException, so this catch must stay
                // before the IOException one, or timeouts would report -103.
                AdLogger.log(TAG, "request SocketTimeoutException ", ex)
                throw RequestConfigurer.newException(config, -102, ex.message ?: "")
            } catch (ex: IOException) {
                AdLogger.log(TAG, "request IOException ", ex)
                throw RequestConfigurer.newException(config, -103, ex.message ?: "")
            } catch (ex: Exception) {
                AdLogger.log(TAG, "request error ", ex)
                throw RequestConfigurer.newException(config, -200, ex.message ?: "")
            }

            // 处理重定向
            if (response.priority == 0) {
                return response
            }
            redirectCount++
        }
        throw RequestConfigurer.newException(config, -106, "too many redirect!")
    }

    /**
     * Returns at once. execute and the callback both run inside the block given to ThreadManager's
     * IO pool, and only an HttpException is routed to onFailure.
     */
    fun executeAsync(request: HttpRequest, callback: Callback<RequestConfig>) {
        ThreadManager.execute(ControlsHider.IO) {
            //切换到子线程
            try {
                val response = execute(request)
                callback.onSuccess(request, response)
            } catch (ex: HttpException) {
                callback.onFailure(request, ex)
            }
        }
    }
}
