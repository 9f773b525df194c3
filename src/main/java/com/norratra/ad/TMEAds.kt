/*
 * Static entry point for host apps: init forwards to AdSdkCore, isInitialized reads its
 * initialized flag, and the version name and code are fixed literals. getSdkName lacks @JvmStatic,
 * so Java reaches it through INSTANCE.
 */
package com.norratra.ad

import android.content.Context
import com.norratra.ad.json.AdContextHolder
import com.norratra.ad.core.InitParams
import com.norratra.ad.e.AdSdkCore

object TMEAds {

    // Jvm兼容方法

    @JvmStatic
    fun init(context: Context, appId: String, initParams: InitParams? = null) {
        // The core gets the application context, whatever kind of Context the caller passes.
        AdSdkCore.init(context.applicationContext, appId, initParams)
    }

    @JvmStatic
    fun isInitialized(): Boolean {
        return AdSdkCore.initialized.get()
    }

    @JvmStatic
    fun getVersionName(): String {
        return "1.0.2"
    }

    @JvmStatic
    fun getVersionCode(): Int {
        return 3
    }

    fun getSdkName(): String {
        return AdContextHolder.sdkName()
    }

}
