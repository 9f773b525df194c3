/*
 * Determines the device's current connection type from the active NetworkInfo, and caches it when
 * connectivity broadcasts arrive. queryNetworkType always asks the system, maps Wi-Fi directly and
 * sends mobile connections through classifySubtype. getNetworkType returns the cached value once
 * NetworkChangedReceiver has stored one, and otherwise queries. Only the receiver writes the
 * cache, so until it handles a broadcast, every getNetworkType call queries afresh. getSimCarrier
 * separately maps the SIM operator code to a small integer.
 */
package com.norratra.ad.json

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

import androidx.annotation.RequiresPermission

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor

import com.norratra.ad.core.network.NetworkType
import com.norratra.ad.base.log.AdLogger

/**
 * 获取下网络类型的工具类。
 *
 * 一般情况下，通过广播可监听网络变化，可以直接调用 NetworkUtils.getNetworkType 获取到当前网络类型。
 */
object NetworkUtils {

    /** 网络缓存。 */
    private var cachedType: NetworkType? = null

    /**
     * 查询当前的网络。
     */
    @RequiresPermission(ACCESS_NETWORK_STATE)
    fun queryNetworkType(context: Context): NetworkType {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val ni = connectivityManager?.activeNetworkInfo

        // A missing ConnectivityManager or no active network yields NETWORK_UNKNOWN, while an
        // active network that is not available yields NETWORK_NO.
        return when {
            ni == null -> NetworkType.NETWORK_UNKNOWN
            !ni.isAvailable -> NetworkType.NETWORK_NO
            else -> {
                // Only type values 1 and 0 are classified: 1 maps to Wi-Fi and 0 is refined by
                // subtype. Every other type value is reported as unknown.
                return when (NetworkMonitor.getType(ni)) {
                    1 -> NetworkType.NETWORK_WIFI
                    0 -> classifySubtype(ni)
                    else -> NetworkType.NETWORK_UNKNOWN
                }
            }
        }
    }

    /**
     * 根据子类型，把当前网络分类到2G/3G/4G/5G。
     */
    private fun classifySubtype(ni: NetworkInfo): NetworkType {
        // Subtypes are matched against TelephonyManager constants. For example, LTE or IWLAN gives
        // NETWORK_4G and NR gives NETWORK_5G.
        return when (NetworkMonitor.getSubtype(ni)) {
            TelephonyManager.NETWORK_TYPE_GPRS, //1
            TelephonyManager.NETWORK_TYPE_EDGE, //2
            TelephonyManager.NETWORK_TYPE_CDMA, //4
            TelephonyManager.NETWORK_TYPE_1xRTT, //7
            TelephonyManager.NETWORK_TYPE_IDEN, //11
            TelephonyManager.NETWORK_TYPE_GSM -> NetworkType.NETWORK_2G //16
            TelephonyManager.NETWORK_TYPE_UMTS,  //3
            TelephonyManager.NETWORK_TYPE_EVDO_0, //5
            TelephonyManager.NETWORK_TYPE_EVDO_A, //6
            TelephonyManager.NETWORK_TYPE_HSDPA, //8
            TelephonyManager.NETWORK_TYPE_HSUPA, //9
            TelephonyManager.NETWORK_TYPE_HSPA, //10
            TelephonyManager.NETWORK_TYPE_EHRPD, //14
            TelephonyManager.NETWORK_TYPE_HSPAP, //15
            TelephonyManager.NETWORK_TYPE_EVDO_B, //12
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetworkType.NETWORK_3G //17
            TelephonyManager.NETWORK_TYPE_LTE, //13
            TelephonyManager.NETWORK_TYPE_IWLAN -> NetworkType.NETWORK_4G //18
            TelephonyManager.NETWORK_TYPE_NR -> NetworkType.NETWORK_5G
            else -> {
                // 中国移动 联通 电信 三种3G制式
                val subtypeName = ni.subtypeName
                // Unlisted subtypes fall back to a case-insensitive suffix match on the subtype
                // name, so a name ending in "wcdma" still counts as 3G. Anything else is unknown.
                if (subtypeName.endsWith("TD-SCDMA", true) || subtypeName.endsWith("WCDMA", true) || subtypeName.endsWith("CDMA2000", true)) NetworkType.NETWORK_3G else NetworkType.NETWORK_UNKNOWN
            }
        }
    }

    /**
     * 网络类型监听器。
     */
    class NetworkChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可用的连接都会接到监听
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                AdLogger.log("TMEAD:Base:NetworkUtils", "NetworkChangedReceiver onReceive $intent")
                val curNetworkType = queryNetworkType(context)
                AdLogger.log("TMEAD:Base:NetworkUtils", "NetworkChangedReceiver getNetworkType $curNetworkType")
                // Only a changed type overwrites cachedType. The first broadcast always stores a
                // value because the cache starts as null.
                if (cachedType == curNetworkType) {
                    // 网络没变化
                } else {
                    // 网络有变化
                    cachedType = curNetworkType
                    when (curNetworkType) {
                        // 无网络、未知网络不做处理
                        NetworkType.NETWORK_NO -> {
                        }
                        NetworkType.NETWORK_UNKNOWN -> {
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取手机运营商。
     */
    fun getSimCarrier(context: Context = AdContextHolder.getContext()): Int {
        val tm =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The carrier is read only when the SIM is ready. A SIM that is not ready, a null operator
        // or an unlisted code all give 0, and the listed codes map to 1, 2 or 3.
        if (tm.simState == TelephonyManager.SIM_STATE_READY) {
            val simOperator = DeviceInfoMonitor.getSimOperator(tm)
            if (simOperator != null)
                return when (simOperator) {
                    "46000", "46002", "46007" -> 1
                    "46001", "46006" -> 2
                    "46003", "46005" -> 3
                    else -> 0
                }
        }
        return 0
    }


    /**
     * 获取网络类型.
     */
    fun getNetworkType(context: Context = AdContextHolder.getContext()): NetworkType {
        // Once a value is cached it is returned without querying again, so it is only as fresh as
        // the last connectivity broadcast the receiver handled.
        return if (cachedType == null) queryNetworkType(context) else cachedType!!
    }
}
