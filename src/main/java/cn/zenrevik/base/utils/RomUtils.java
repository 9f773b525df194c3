package cn.zenrevik.base.utils;

import android.os.Build;

import java.util.Locale;

/**
 * ROM traits: those that keep overlays off until the user allows them, and MIUI V5.
 */
public final class RomUtils {
    private static final String MANUFACTURER = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);

    /** From Android 6 every ROM asks the user before an app draws over others. */
    public static final boolean isOverlayRestrictedRom = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    /** ROMs with their own overlay guard before Android 6. */
    public static final boolean isOverlayGuardedRom = MANUFACTURER.contains("xiaomi") || MANUFACTURER.contains("meizu")
            || MANUFACTURER.contains("huawei") || MANUFACTURER.contains("oppo") || MANUFACTURER.contains("vivo");

    private RomUtils() {
    }

    /** MIUI V5 (its version name property is "V5"). */
    public static boolean isV5Rom() {
        return MANUFACTURER.contains("xiaomi") && Build.VERSION.INCREMENTAL != null
                && Build.VERSION.INCREMENTAL.toUpperCase(Locale.US).startsWith("V5");
    }
}
