/*
 * Static helpers for traffic: an API level check, byte-to-unit and byte-to-cost formatting, and
 * detection of whether the active connection is mobile, with an APN-based fallback when no active
 * network info is available.
 */
package cn.zenrevik.ixrovik.flow.unicom.traffic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.flow.FlowUtils.ApnType;
import cn.zenrevik.ixrovik.util.LogUtil;
import cn.zenrevik.base.utils.NetworkStateUtil;

import java.text.DecimalFormat;

public class TrafficUtils {

    public static boolean hasFroyo() {
        // TrafficStats was added in API level 8, so callers check this before reading counters.
        return Build.VERSION.SDK_INT >= 8;
    }

    /**
     * Bytes to MB, GB, TB util wrapper
     *
     * @param bytes
     * @return String
     */
    public static String bytesFormat(double bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        StringBuilder sb = new StringBuilder();
        // Uses the same thresholds as TrafficManager.format, where a unit switches only when the
        // value is strictly above 1024.
        double mb = bytes / (1024 * 1024);
        if (mb > 1024) {
            double gb = mb / 1024;
            if (gb > 1024) {
                double tb = gb / 1024;
                sb.append(df.format(tb)).append("TB");
            } else {
                sb.append(df.format(gb)).append("GB");
            }
        } else {
            sb.append(df.format(mb)).append("MB");
        }
        return sb.toString();
    }

    /**
     * bytes to money, unicom 0.3元/MB
     *
     * @param bytes
     * @return String
     */
    public static String bytes2Money(double bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Example: 10 × 1024 × 1024 bytes is 10 MB, and 10 × 0.3 gives "3.00元".
        return df.format(bytes / (1024 * 1024) * 0.3) + "元";
    }

    /**
     * 当前网络是否为手机流量(网络连接返回null时根据网络状态和APN判断)
     */
    public static boolean isMobileNetwork(Context context) {
        // Starts as true, so the empty branch below keeps the network counted as mobile.
        boolean mobileNetState = true;
        NetworkInfo info = getNetworkInfo();
        if (info != null) {
            mobileNetState = info.getType() == ConnectivityManager.TYPE_MOBILE;
        } else {
            // With no active network info, the connection counts as mobile only when
            // NetworkStateUtil reports it as available and getCurrentApn returns a type other than
            // UNKNOW.
            if (NetworkStateUtil.isAvailable() && getCurrentApn(context) != ApnType.UNKNOW) {
            } else {
                mobileNetState = false;
            }
        }
        return mobileNetState;
    }

    private static NetworkInfo getNetworkInfo() {// get networkInfo
        NetworkInfo info = null;
        try {
            ConnectivityManager mgr = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            info = mgr.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return info;
    }

    /**
     * 获取当前的APN类型
     */
    private static ApnType getCurrentApn(Context context) {
        ApnType type = ApnType.UNKNOW;
        NetworkInfo info = getNetworkInfo();
        if (info != null) {
            String extraInfo = info.getExtraInfo();
            if (TextUtils.isEmpty(extraInfo)) {
                return type;
            }
            // The match ignores case, and "wap" is tested first, so extra info that contains both
            // "wap" and "net" counts as WAP.
            if (extraInfo.toLowerCase().contains("wap")) {
                type = ApnType.WAP;
            } else if (extraInfo.toLowerCase().contains("net")) {
                type = ApnType.NET;
            }
        }
        return type;
    }
}
