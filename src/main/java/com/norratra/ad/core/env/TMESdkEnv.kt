/*
 * Supplies the SdkEnv values the base layer asks for. The context, log switch and test flag are
 * read from AdSdkCore on each call, while the SDK name, package, version and debuggable flag are
 * fixed literals.
 */
package com.norratra.ad.core.env

import android.content.Context
import com.norratra.ad.base.SdkEnv
import com.norratra.ad.e.AdSdkCore
import com.norratra.ad.e.i.EnvType

internal class TMESdkEnv : SdkEnv {

    override fun getContext(): Context {
        return AdSdkCore.context
    }

    override fun enableLog(): Boolean {
        return AdSdkCore.logEnabled
    }

    override fun getSDKName(): String {
        return "TME-Mars"
    }

    override fun getSDKPackageName(): String {
        return "com.norratra.ad"
    }

    /**
     * The version name and version code are separate literals, so changing one does not change the
     * other.
     */
    override fun getSDKVersion(): String {
        return "1.0.2"
    }

    override fun getSDKVersionCode(): Int {
        return 3
    }

    override fun isTestEnv(): Boolean {
        return AdSdkCore.envType == EnvType.TEST
    }

    /**
     * Always returns false, whatever the environment; the test environment is reported separately
     * by isTestEnv.
     */
    override fun debuggable(): Boolean {
        return false
    }
}
