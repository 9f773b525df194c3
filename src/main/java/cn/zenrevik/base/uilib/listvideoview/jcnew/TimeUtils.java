package cn.zenrevik.base.uilib.listvideoview.jcnew;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Helpers of the list video players: play times as text, the activity behind a context, and
 * whether Wi-Fi is on.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** A position in milliseconds as "mm:ss", or "h:mm:ss" from an hour on; "00:00" below zero. */
    public static String formatTime(long timeMs) {
        if (timeMs <= 0) {
            return "00:00";
        }
        long total = timeMs / 1000;
        long seconds = total % 60;
        long minutes = (total / 60) % 60;
        long hours = total / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** The activity a context belongs to (through its wrappers), or null. */
    public static Activity scanForActivity(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            if (c instanceof ContextWrapper) {
                Context base = ((ContextWrapper) c).getBaseContext();
                if (base == c) {
                    return null;
                }
                c = base;
            } else {
                return null;
            }
        }
        return null;
    }

    public static Activity getActivity(Context context) {
        return scanForActivity(context);
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
