package cn.zenrevik.base.utils;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

/**
 * The device's last known position for the web pages.
 */
public final class LocationHelper {

    /** A position. */
    public static class LocationInfo {
        public double latitude;
        public double longitude;
    }

    /** Told the position once it is known; null when there is none. */
    public interface LocationListener {
        void onLocationChanged(LocationInfo location);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LocationHelper() {
    }

    /** Looks up the position and tells listener on the main thread. */
    public static void requestLocation(Context context, final LocationListener listener) {
        if (listener == null) {
            return;
        }
        Location l = ResourceReleaser.lastKnown(context);
        final LocationInfo info;
        if (l != null) {
            info = new LocationInfo();
            info.latitude = l.getLatitude();
            info.longitude = l.getLongitude();
        } else {
            info = null;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(info);
            }
        });
    }
}
