package cn.zenrevik.base.utils;

/**
 * App-wide values kept beside AppInfo2: the debug switch, when the VIP expiry was last checked,
 * and the channel the show pages count this app under.
 */
public final class AppInfo {

    /** Release builds only; debug-only pages stay closed. */
    public static final boolean IS_DEBUG = false;

    /** The channel id the live show pages count visits from this app under. */
    public static final String id2 = "kwplayer_ar";

    /** When the VIP expiry reminder last looked at the expiry time; 0 before the first look. */
    public static long lastCheckTime;

    private AppInfo() {
    }

    public static String getAppUid() {
        return AppInfo2.getAppUid();
    }
}
