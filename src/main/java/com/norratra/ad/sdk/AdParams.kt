package com.norratra.ad.sdk

/**
 * Named values passed between the ad SDK's layers: request settings (see ParamsConst for the
 * keys), load results and event data. The values given at construction are copied.
 */
class AdParams(map: Map<String, Any>? = null) {

    /** The values themselves, never null. */
    val map: MutableMap<String, Any> = HashMap<String, Any>().apply {
        if (map != null) {
            putAll(map)
        }
    }

    /** Sets key to value; a null value removes key. */
    fun put(key: String, value: Any?) {
        if (value == null) {
            map.remove(key)
        } else {
            map[key] = value
        }
    }

    fun get(key: String): Any? = map[key]

    /** The value of key as an int (a number, or a text holding one), else def. */
    fun getInt(key: String, def: Int): Int {
        return when (val value = map[key]) {
            is Number -> value.toInt()
            is String -> value.trim().toIntOrNull() ?: def
            else -> def
        }
    }

    /** The value of key as text, else def. */
    fun getString(key: String, def: String): String {
        return map[key]?.toString() ?: def
    }

    override fun toString(): String {
        return "AdParams($map)"
    }
}
