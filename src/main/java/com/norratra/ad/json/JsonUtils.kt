/*
 * Wraps one lazily created Gson instance for converting between JSON strings and objects, and adds
 * JsonObject readers that fall back to a caller-given default. The public fromJson logs a parse
 * failure and returns null, and the public toJson returns an empty string instead of throwing. The
 * overloads that take a Gson let exceptions propagate to the caller.
 */
package com.norratra.ad.json

import com.google.gson.Gson
import com.google.gson.JsonObject

import com.norratra.ad.base.log.AdLogger

/**
 * json解析工具类。
 */
object JsonUtils {

    private val gsonLazy: Gson by lazy { Gson() }

    private val gson: Gson
        get() {
            return gsonLazy
        }

    /**
     * json解析成model。
     */
    fun <T> fromJson(json: String, type: Class<T>): T? {
        return try {
            fromJson(gson, json, type)
        } catch (e: Exception) {
            AdLogger.e("TMEAD:Base:GsonUtils", "from json error", e)
            null
        }
    }

    /**
     * model解析成json。
     */
    fun toJson(obj: Any): String {
        return try {
            toJson(gson, obj)
        } catch (e: Exception) {
            ""
        }
    }

    //==========utils==========

    fun toJson(gson: Gson, obj: Any): String {
        return gson.toJson(obj)
    }

    fun <T> fromJson(gson: Gson, json: String, type: Class<T>): T {
        return gson.fromJson(json, type)
    }

    /**
     * 优先使用这些方法从json中取出基本数据类型，使用错误时会返回默认值。
     */
    fun JsonObject.getString(key: String, df: String): String = try {
        // A missing key makes get return null, so the resulting NullPointerException is caught
        // here too and df is returned, as it is for a value of the wrong type.
        this.get(key).asString
    } catch (e: Exception) {
        df
    }

    fun JsonObject.getJsonObject(key: String): JsonObject? = try {
        this.get(key).asJsonObject
    } catch (e: Exception) {
        null
    }

    fun JsonObject.getLong(key: String, df: Long): Long = try {
        this.get(key).asLong
    } catch (e: Exception) {
        df
    }

    fun JsonObject.getInt(key: String, df: Int): Int = try {
        this.get(key).asInt
    } catch (e: Exception) {
        df
    }

    fun JsonObject.getBoolean(key: String, df: Boolean): Boolean = try {
        this.get(key).asBoolean
    } catch (e: Exception) {
        df
    }
}
