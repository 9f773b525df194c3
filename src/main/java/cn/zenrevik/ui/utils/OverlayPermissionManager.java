package cn.zenrevik.ui.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import cn.zenrevik.base.utils.PermissionSettingUtils;
import cn.zenrevik.player.activities.MainActivity;

/**
 * The "draw over other apps" permission the desktop lyrics need: whether it is missing, the
 * dialog that sends the user to grant it, and the phone systems whose settings path the dialog
 * names.
 */
public final class OverlayPermissionManager {

    /** Xiaomi MIUI V5 or later. */
    public static final boolean IS_XIAOMI_V5_SYSTEM;
    /** OPPO ColorOS 3 or later. */
    public static final boolean IS_OPPO3_SYSTEM;
    /** Huawei EMUI 4 or later. */
    public static final boolean IS_HUAWEI_V4_SYSTEM;
    /** Gionee on Android 7 (N) or later. */
    public static final boolean IS_GIONEE_N_SYSTEM;

    static {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        IS_XIAOMI_V5_SYSTEM = maker.contains("xiaomi")
                && versionOf(getProp("ro.miui.ui.version.name"), "V") >= 5;
        IS_OPPO3_SYSTEM = maker.contains("oppo")
                && versionOf(getProp("ro.build.version.opporom"), "V") >= 3;
        IS_HUAWEI_V4_SYSTEM = maker.contains("huawei")
                && versionOf(getProp("ro.build.version.emui"), "EmotionUI_") >= 4;
        IS_GIONEE_N_SYSTEM = maker.contains("gionee") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private OverlayPermissionManager() {
    }

    /** The major version in value after prefix ("V8" gives 8), or 0. */
    private static int versionOf(String value, String prefix) {
        if (value == null || !value.startsWith(prefix)) {
            return 0;
        }
        int end = prefix.length();
        while (end < value.length() && Character.isDigit(value.charAt(end))) {
            end++;
        }
        return end > prefix.length() ? Integer.parseInt(value.substring(prefix.length(), end)) : 0;
    }

    /** A system property read with getprop, or "". */
    private static String getProp(String key) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"getprop", key});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line = reader.readLine();
                return line == null ? "" : line.trim();
            }
        } catch (IOException | SecurityException e) {
            return "";
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /** True when the app may not draw over other apps and must ask the user first. */
    public static boolean isNeedAlertPermissionDialog(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return !Settings.canDrawOverlays(context);
    }

    /**
     * Shows the dialog explaining where to grant the permission; its button opens the system
     * screen for it. dismissListener hears when the dialog closes.
     */
    public static void showPermissionDialog(DialogInterface.OnDismissListener dismissListener) {
        final MainActivity activity = MainActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UIUtils.showOverLayTipDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOverlaySettings(activity);
            }
        }, dismissListener);
    }

    private static void openOverlaySettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // falls back to the app's settings page
            }
        }
        PermissionSettingUtils.openSettings(context);
    }
}
