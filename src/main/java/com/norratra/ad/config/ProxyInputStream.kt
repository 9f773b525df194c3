package com.norratra.ad.config

import java.io.FilterInputStream
import java.io.InputStream

/**
 * A stream that passes every read to the stream it wraps; subclasses add to close().
 */
open class ProxyInputStream(input: InputStream) : FilterInputStream(input), RequestExtra
