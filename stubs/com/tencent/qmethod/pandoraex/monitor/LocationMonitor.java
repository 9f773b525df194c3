// Stand-in for Tencent qmethod pandoraex LocationMonitor: each call passes straight through to the framework.
package com.tencent.qmethod.pandoraex.monitor;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

@SuppressWarnings("deprecation")
public class LocationMonitor {

    public static WifiInfo getConnectionInfo(WifiManager manager) {
        return manager.getConnectionInfo();
    }

    public static void listen(TelephonyManager manager, PhoneStateListener listener, int events) {
        manager.listen(listener, events);
    }
}
