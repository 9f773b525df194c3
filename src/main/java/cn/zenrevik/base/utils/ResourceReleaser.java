package cn.zenrevik.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import cn.zenrevik.player.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's last known position for the pages and logs that ask for it, and the release of
 * what was asked when the app exits.
 */
public final class ResourceReleaser {

    /** A position handed to a {@link LocationListener}. */
    public static class KwLocation {
        public double latitude;
        public double longitude;

        public KwLocation() {
        }

        public KwLocation(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** The last position known, as the logs read it. */
    public static class LocationInfo {
        public double latitude;
        public double longitude;
        public long time;
    }

    /** Told the position once it is known; null when there is none. */
    public interface LocationListener {
        void onLocationChanged(KwLocation location);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<LocationListener> PENDING = new ArrayList<>();
    private static LocationInfo last;

    private ResourceReleaser() {
    }

    /** The newest last-known fix of any provider, when location may be read; else null. */
    static Location lastKnown(Context context) {
        if (context == null) {
            return null;
        }
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private static synchronized LocationInfo update(Context context) {
        Location l = lastKnown(context);
        if (l != null) {
            LocationInfo info = new LocationInfo();
            info.latitude = l.getLatitude();
            info.longitude = l.getLongitude();
            info.time = l.getTime();
            last = info;
        }
        return last;
    }

    /** Looks up the position and tells listener on the main thread. */
    public static void requestLocation(Context context, final LocationListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (PENDING) {
            PENDING.add(listener);
        }
        final LocationInfo info = update(context);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                boolean stillWanted;
                synchronized (PENDING) {
                    stillWanted = PENDING.remove(listener);
                }
                if (stillWanted) {
                    listener.onLocationChanged(info == null ? null : new KwLocation(info.latitude, info.longitude));
                }
            }
        });
    }

    /** The last position known (looked up again when a context is given), or null. */
    public static LocationInfo getLastLocation(Context context) {
        return context == null ? last : update(context);
    }

    /** "latitude,longitude", or "" when no position is known. */
    public static String getLocation(Context context) {
        LocationInfo info = update(context);
        return info == null ? "" : info.latitude + "," + info.longitude;
    }

    /** Drops the listeners still waiting and the remembered position. */
    public static void releaseAll() {
        synchronized (PENDING) {
            PENDING.clear();
        }
        synchronized (ResourceReleaser.class) {
            last = null;
        }
    }
}
