/*
 * Holds startup settings assembled through a fluent Builder, whose setters each store one value
 * and return the builder for chaining; build() copies debug mode, the optional TMELog proxy class
 * and the log switch into read-only properties.
 */
package com.norratra.ad.core

import com.norratra.ad.base.log.TMELog

class InitParams private constructor(builder: Builder) {

    val debugMode: Boolean = builder.debugMode
    val logProxy: Class<out TMELog>? = builder.logProxy
    val enableLog = builder.enableLog

    companion object {
        fun newBuilder() = Builder()
    }

    class Builder {
        /**
         * Until set, debug mode is off, logging is on and the log proxy stays null.
         */
        internal var debugMode = false
        internal var logProxy: Class<out TMELog>? = null
        internal var oaid = ""
        internal var enableLog = true


        fun debugMode(debug: Boolean): Builder {
            this.debugMode = debug
            return this
        }

        fun enableLog(enable: Boolean): Builder {
            this.enableLog = enable
            return this
        }

        fun setLogProxy(clazz: Class<out TMELog>): Builder {
            this.logProxy = clazz
            return this
        }

        fun build() = InitParams(this)


    }

}
