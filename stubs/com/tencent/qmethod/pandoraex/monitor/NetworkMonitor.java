// Stand-in for Tencent qmethod pandoraex NetworkMonitor: each call passes straight through to the framework.
package com.tencent.qmethod.pandoraex.monitor;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * No policy check or caching here, unlike pandoraex, which can apply both.
 */
@SuppressWarnings("deprecation")
public class NetworkMonitor {

    public static String getBSSID(WifiInfo info) {
        return info.getBSSID();
    }

    public static Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException {
        return NetworkInterface.getNetworkInterfaces();
    }

    public static int getType(NetworkInfo info) {
        return info.getType();
    }

    public static int getSubtype(NetworkInfo info) {
        return info.getSubtype();
    }
}
