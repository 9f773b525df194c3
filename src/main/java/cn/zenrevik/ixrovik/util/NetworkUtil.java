/*
 * Forwards network checks to NetworkStateUtil; isAvailable is only an alias of isNetworkAvailable,
 * while isWifiConnected asks about a Wi-Fi link.
 */
package cn.zenrevik.ixrovik.util;

import cn.zenrevik.base.utils.NetworkStateUtil;

/**
 * Network checks of the old audiobook pages.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable() {
        return NetworkStateUtil.isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isWifiConnected() {
        return NetworkStateUtil.isWifiConnected();
    }
}
