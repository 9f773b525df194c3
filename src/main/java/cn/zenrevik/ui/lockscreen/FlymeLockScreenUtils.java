package cn.zenrevik.ui.lockscreen;

import android.app.Activity;
import android.os.Build;

/**
 * Flyme (Meizu) lock-screen helpers: on Flyme the lock screen needs a permission the user turns
 * on by hand, so the settings offer a guide there.
 */
public final class FlymeLockScreenUtils {

    private FlymeLockScreenUtils() {
    }

    /** Whether the system is Flyme. */
    public static boolean isFlymeOS() {
        String display = Build.DISPLAY;
        String manufacturer = Build.MANUFACTURER;
        return (display != null && display.toLowerCase().contains("flyme"))
                || (manufacturer != null && manufacturer.toLowerCase().contains("meizu"));
    }

    /** Whether the lock-screen permission guide should be offered over activity. */
    public static boolean isShowDialogForCode(Activity activity) {
        return activity != null && !activity.isFinishing() && isFlymeOS();
    }
}
