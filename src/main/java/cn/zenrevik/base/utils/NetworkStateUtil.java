package cn.zenrevik.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.App;

/**
 * What network the device is on, and whether the user's "wifi only" setting holds a request back.
 *
 * <p>The wifi-only setting is the switch of the side menu (setting key
 * {@value #KEY_WIFI_ONLY}). A request is held back ({@link #isOnlyWifiConnect()}) when the setting
 * is on and the device is on a network other than wifi.
 */
public final class NetworkStateUtil {

    /** Setting key of the side menu's wifi-only switch. */
    public static final String KEY_WIFI_ONLY = "audition_use_only_wifi_enable";

    public static final String TYPE_NONE = "NONE";
    public static final String TYPE_WIFI = "WIFI";
    public static final String TYPE_2G = "2G";
    public static final String TYPE_3G = "3G";
    public static final String TYPE_4G = "4G";
    public static final String TYPE_5G = "5G";
    public static final String TYPE_OTHER = "OTHER";

    private static Context sContext;
    private static BroadcastReceiver sReceiver;
    private static volatile String sLastType = TYPE_NONE;

    private NetworkStateUtil() {
    }

    /** Starts following connectivity changes in context's process. */
    public static synchronized void init(Context context) {
        if (context == null || sReceiver != null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                updateNetworkState();
            }
        };
        try {
            sContext.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (RuntimeException e) {
            sReceiver = null;
        }
        updateNetworkState();
    }

    /** Stops following connectivity changes. */
    public static synchronized void release(Context context) {
        if (sReceiver != null && sContext != null) {
            try {
                sContext.unregisterReceiver(sReceiver);
            } catch (RuntimeException ignore) {
                // not registered any more
            }
        }
        sReceiver = null;
    }

    /** Reads the network state again (the last known type is kept for logs). */
    public static void updateNetworkState() {
        sLastType = getNetworkTypeName();
    }

    public static void checkState() {
        updateNetworkState();
    }

    /** The network type when it was last read. */
    public static String getLastNetworkType() {
        return sLastType;
    }

    private static Context context() {
        Context c = sContext;
        if (c == null) {
            c = App.getInstance();
        }
        return c;
    }

    private static NetworkInfo activeInfo() {
        Context c = context();
        if (c == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- connected

    /** True when a network is connected. */
    public static boolean isAvailable() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isAvailable();
    }

    public static boolean isNetworkConnected() {
        return isAvailable();
    }

    public static boolean isConnected() {
        return isAvailable();
    }

    /** True when the app has no network to use. */
    public static boolean isOfflineMode() {
        return !isAvailable();
    }

    // ---------------------------------------------------------------- kind of network

    /** True when connected over wifi. */
    public static boolean isWifi() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        return isWifi();
    }

    /** True when connected over mobile data. */
    public static boolean isMobileNetwork() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobile() {
        return isMobileNetwork();
    }

    public static boolean isMobileConnected() {
        return isMobileNetwork();
    }

    /** True when connected over mobile data through the "cmnet" access point. */
    public static boolean isCmnet() {
        NetworkInfo info = activeInfo();
        return isMobileNetwork() && info != null && "cmnet".equalsIgnoreCase(info.getExtraInfo());
    }

    /** True when connected to a network that is not charged by volume (not metered). */
    public static boolean isFreeNetwork() {
        Context c = context();
        if (c == null || !isAvailable()) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null && !cm.isActiveNetworkMetered();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "OTHER", or "NONE" without a network. */
    public static String getNetworkTypeName() {
        NetworkInfo info = activeInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;
            case 20: // TelephonyManager.NETWORK_TYPE_NR
                return TYPE_5G;
            default:
                return TYPE_OTHER;
        }
    }

    public static String getNetworkType() {
        return getNetworkTypeName();
    }

    public static String getNetType() {
        return getNetworkTypeName();
    }

    // ---------------------------------------------------------------- wifi-only setting

    /** True when the user's wifi-only switch is on. */
    public static boolean isWifiOnly() {
        return ConfigStore.getBoolValue("", KEY_WIFI_ONLY, false);
    }

    public static boolean isWifiOnlyMode() {
        return isWifiOnly();
    }

    /** True when mobile data may be used (the wifi-only switch is off). */
    public static boolean isMobileDataAllowed() {
        return !isWifiOnly();
    }

    /** True when the wifi-only switch holds a request back: it is on and the device is connected, but not over wifi. */
    public static boolean isOnlyWifiConnect() {
        return isWifiOnly() && isAvailable() && !isWifi();
    }

    public static boolean isOnlyWifiConnected() {
        return isOnlyWifiConnect();
    }

    public static boolean isWifiOnlyLimited() {
        return isOnlyWifiConnect();
    }

    public static boolean isOnlyWifiLimited() {
        return isOnlyWifiConnect();
    }

    public static boolean isWifiOnlyBlocked() {
        return isOnlyWifiConnect();
    }

    public static boolean isOnlyWifiRestricted() {
        return isOnlyWifiConnect();
    }

    public static boolean isWifiOnlyRestricted() {
        return isOnlyWifiConnect();
    }

    public static boolean isNetworkRestricted() {
        return isOnlyWifiConnect();
    }

    public static boolean isNetworkLimited() {
        return isOnlyWifiConnect();
    }

    public static boolean isRestricted() {
        return isOnlyWifiConnect();
    }

    public static boolean isWifiLimited() {
        return isOnlyWifiConnect();
    }

    /** True when an upload may run now: connected, and not held back by the wifi-only switch. */
    public static boolean isUploadAllowed() {
        return isAvailable() && !isOnlyWifiConnect();
    }

    /** Tells the user why the network gave nothing: no network, wifi-only, or a weak network. */
    public static void showNetworkTip() {
        if (!isAvailable()) {
            ToastUtils.show("网络连接不可用，请检查网络设置");
        } else if (isOnlyWifiConnect()) {
            ToastUtils.show("已开启仅WIFI联网，当前不是WIFI网络");
        } else {
            ToastUtils.show("网络不稳定，请稍后再试");
        }
    }
}
