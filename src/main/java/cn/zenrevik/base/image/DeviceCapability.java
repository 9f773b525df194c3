package cn.zenrevik.base.image;

import android.os.Build;

/**
 * What the device's Android version offers.
 */
public final class DeviceCapability {

    private DeviceCapability() {
    }

    /** ClipData on the clipboard (Android 3.0 and later). */
    public static boolean supportsClipData() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
