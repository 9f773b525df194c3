package com.norratra.ad.e

import android.content.Context
import com.norratra.ad.base.log.AdLogger
import com.norratra.ad.base.log.TMELog
import com.norratra.ad.core.InitParams
import com.norratra.ad.e.i.EnvType
import com.norratra.ad.json.AdContextHolder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The ad SDK's state after init: the app's context and ad app id, the server environment
 * (debug mode uses the test servers) and whether it logs.
 */
object AdSdkCore {

    private const val TAG = "TMEAD:CORE:AdSdkCore"

    val initialized = AtomicBoolean(false)

    /** Set by init. */
    lateinit var context: Context
        private set

    var appId: String = ""
        private set

    var envType: EnvType = EnvType.ONLINE
        private set

    var logEnabled: Boolean = true
        private set

    /**
     * Takes the settings; a later call replaces them. Without params the SDK runs online with
     * logging on.
     */
    fun init(context: Context, appId: String, initParams: InitParams?) {
        this.context = context
        this.appId = appId
        AdContextHolder.context = context
        envType = if (initParams?.debugMode == true) EnvType.TEST else EnvType.ONLINE
        logEnabled = initParams?.enableLog ?: true
        AdLogger.configure(logEnabled, newLogProxy(initParams?.logProxy))
        initialized.set(true)
        AdLogger.d(TAG, "init appId=$appId env=$envType")
    }

    /** The app's log proxy, made with its no-argument constructor; null when it cannot be. */
    private fun newLogProxy(clazz: Class<out TMELog>?): TMELog? {
        if (clazz == null) {
            return null
        }
        return try {
            clazz.newInstance()
        } catch (e: Exception) {
            null
        }
    }
}
