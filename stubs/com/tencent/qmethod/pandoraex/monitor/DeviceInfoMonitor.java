// Stand-in for Tencent qmethod pandoraex DeviceInfoMonitor: each call passes straight through to the framework.
package com.tencent.qmethod.pandoraex.monitor;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Values are read fresh on each call; pandoraex can instead answer from its cache or refuse under
 * its configured rules.
 */
@SuppressWarnings({"deprecation", "MissingPermission"})
public class DeviceInfoMonitor {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }

    public static String getDeviceId(TelephonyManager manager) {
        return manager.getDeviceId();
    }

    public static String getDeviceId(TelephonyManager manager, int slot) {
        return manager.getDeviceId(slot);
    }

    public static String getImei(TelephonyManager manager) {
        return manager.getImei();
    }

    public static String getImei(TelephonyManager manager, int slot) {
        return manager.getImei(slot);
    }

    public static String getMeid(TelephonyManager manager) {
        return manager.getMeid();
    }

    public static String getMeid(TelephonyManager manager, int slot) {
        return manager.getMeid(slot);
    }

    public static String getSubscriberId(TelephonyManager manager) {
        return manager.getSubscriberId();
    }

    public static String getSimOperator(TelephonyManager manager) {
        return manager.getSimOperator();
    }
}
