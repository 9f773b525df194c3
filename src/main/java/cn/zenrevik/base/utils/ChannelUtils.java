/*
 * Reads the install channel and vendor from the application's manifest meta-data once per process
 * and caches them in static fields. Both getters are synchronized, so the first lookup is the one
 * kept and later calls ignore their context. A missing vendor is taken from the channel text after
 * its first underscore.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The install channel and the vendor of this build, from the manifest meta-data "channel" and
 * "vendor" (a channel "t360_xyz" has vendor "xyz" when no vendor is given).
 */
public final class ChannelUtils {
    public static final String DEFAULT_CHANNEL = "kwplayer";

    private static String channel;
    private static String vendor;

    private ChannelUtils() {
    }

    /**
     * Returns null when the context is null, the package is not found, there is no meta-data
     * bundle or the key is absent. Non-string values such as integers come back as text through
     * String.valueOf.
     */
    private static String metaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle md = ai.metaData;
            Object v = md == null ? null : md.get(key);
            return v == null ? null : String.valueOf(v);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static synchronized String getChannel(Context context) {
        if (channel == null) {
            String c = metaData(context, "channel");
            // A null context on the first call caches DEFAULT_CHANNEL for the rest of the process,
            // so channel is never null after this.
            channel = TextUtils.isEmpty(c) ? DEFAULT_CHANNEL : c;
        }
        return channel;
    }

    public static synchronized String getVendor(Context context) {
        if (vendor == null) {
            String v = metaData(context, "vendor");
            if (TextUtils.isEmpty(v)) {
                String c = getChannel(context);
                // Example: "t360_xyz" gives i = 4 and vendor "xyz". A channel with no underscore
                // gives "", which is cached like any other value because it is not null.
                int i = c.indexOf('_');
                v = i >= 0 ? c.substring(i + 1) : "";
            }
            vendor = v;
        }
        return vendor;
    }
}
