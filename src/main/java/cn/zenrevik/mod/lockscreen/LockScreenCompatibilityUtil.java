package cn.zenrevik.mod.lockscreen;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * ROMs on which the app's own lock screen misbehaves, so the app does not offer it there.
 */
public final class LockScreenCompatibilityUtil {
    private static final String[] BAD_MANUFACTURERS = {"vivo", "oppo"};

    private LockScreenCompatibilityUtil() {
    }

    /** Android 10 and later keep third-party lock screens off; some ROMs do so earlier. */
    public static boolean isBadSysRom(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        for (String bad : BAD_MANUFACTURERS) {
            if (m.contains(bad)) {
                return true;
            }
        }
        return false;
    }
}
