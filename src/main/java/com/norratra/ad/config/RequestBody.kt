package com.norratra.ad.config

import java.io.OutputStream

/**
 * The body of a POST request, written straight to the connection.
 */
abstract class RequestBody {

    abstract fun writeTo(out: OutputStream)
}
