package com.norratra.ad.config

/**
 * A request body that knows its Content-Type (sent instead of the default JSON type).
 */
abstract class MediaTypedRequestBody(val mediaType: MediaType?) : RequestBody()
