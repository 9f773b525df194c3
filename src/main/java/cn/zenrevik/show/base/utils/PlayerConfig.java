package cn.zenrevik.show.base.utils;

import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.ixrovik.util.DeviceInfo;

/** The live player's settings and the ids it reports to the live server. */
public final class PlayerConfig {

    /** Whether the device has a player for live streams (the system media player). */
    public static boolean playerAvailable = true;
    /** Whether live streams may be played at all. */
    public static boolean playEnabled = true;

    private PlayerConfig() {
    }

    /** The client version, as the pay and stat parameters send it ("ver:x.y.z"). */
    public static String getVersionInfo() {
        return "ver:" + AppInfo2.getVersionName();
    }

    /** The session id of this run of the app. */
    public static String getSsid() {
        return SESSION_ID;
    }

    /** The device id. */
    public static String getUdid() {
        return DeviceInfo.getDeviceId();
    }

    private static final String SESSION_ID = Long.toString(System.currentTimeMillis(), 36);
}
