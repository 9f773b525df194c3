package cn.zenrevik.ixrovik.util;

import android.os.Build;

import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;

/**
 * What the device and the user allow at start: whether the device runs the third-party libraries
 * early, and whether the user has been through the user agreement.
 */
public final class DeviceCapabilityChecker {
    /** The lowest Android version the third-party libraries start on at once. */
    public static final int MIN_SDK = 21;

    private DeviceCapabilityChecker() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= MIN_SDK;
    }

    /** True once the user agreed to the user agreement. */
    public static boolean isProtocolShowed() {
        return AgreementCheckUtils.isAgreementChecked();
    }
}
