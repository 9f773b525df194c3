package cn.zenrevik.base.utils;

import android.content.Context;

/**
 * Opens the system page where the user grants this app's permissions.
 */
public final class PermissionSettingUtils {

    private PermissionSettingUtils() {
    }

    public static void openSettings(Context context) {
        AppSettingsOpener.open(context);
    }
}
