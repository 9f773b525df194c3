package com.norratra.ad.config

/**
 * A Content-Type value ("type/subtype", perhaps with parameters such as a charset).
 */
class MediaType private constructor(val contentType: String) {

    override fun toString(): String = contentType

    companion object {

        /** The media type of a Content-Type header, or null when it is not "type/subtype". */
        @JvmStatic
        fun parse(contentType: String): MediaType? {
            val value = contentType.trim()
            val essence = value.substringBefore(';').trim()
            val slash = essence.indexOf('/')
            if (slash <= 0 || slash == essence.length - 1) {
                return null
            }
            return MediaType(value)
        }
    }
}
