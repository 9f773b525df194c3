package cn.zenrevik.ixrovik.util;

import android.content.Context;

import cn.zenrevik.base.utils.DisplayUtils;

/**
 * The device and install facts of the audiobook code (device id, version, channel, screen width),
 * its statistic events and the online settings it reads.
 */
public final class DeviceInfo {
    private static final String KEY_LAST_UID = "last_login_uid";
    private static final String KEY_DEVICE_TOKEN = "push_device_token";

    public static String DEVICE_ID = "";
    public static String deviceId = "";
    public static String VERSION_NAME = "";
    public static String VERSION_CODE = "";
    public static String INSTALL_SOURCE = "";
    public static int screenWidth = DisplayUtils.screenWidth;

    private DeviceInfo() {
    }

    /** Reads the facts of this install. */
    public static void init(Context context) {
        AppConfig.init(context);
        DEVICE_ID = AppConfig.DEVICE_ID;
        deviceId = DEVICE_ID;
        VERSION_NAME = AppConfig.VERSION_NAME;
        VERSION_CODE = AppConfig.VERSION_CODE;
        INSTALL_SOURCE = AppConfig.INSTALL_SOURCE;
        screenWidth = AppConfig.WIDTH;
    }

    /** Forgets the facts read by {@link #init(Context)}. */
    public static void release() {
        DEVICE_ID = "";
        deviceId = "";
    }

    public static String getDeviceId() {
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = DisplayUtils.getDeviceId();
            DEVICE_ID = deviceId;
        }
        return deviceId;
    }

    /** The push token of this install, "" before the push service gave one. */
    public static String getDeviceToken() {
        return PreferenceUtils.getString(KEY_DEVICE_TOKEN, "");
    }

    /** An online setting. */
    public static String getString(String key, String def) {
        return ConfigUtil.getConfig(key, def);
    }

    /** Records the statistic key with value. */
    public static void putString(String key, String value) {
        StatsUtil.eventDetail(key, value);
    }

    public static void putValue(String key, String value) {
        StatsUtil.eventDetail(key, value);
    }

    public static void record(String key, String value) {
        StatsUtil.eventDetail(key, value);
    }

    public static void logEvent(String event, String value) {
        StatsUtil.eventDetail(event, value);
    }

    public static void onEvent(String event, String value) {
        StatsUtil.eventDetail(event, value);
    }

    public static void logEvent(String event) {
        StatsUtil.event(event);
    }

    public static void logCount(String event) {
        StatsUtil.event(event);
    }

    /** Remembers the uid of the user who logged out last. */
    public static void setLastUid(String uid) {
        PreferenceUtils.putString(KEY_LAST_UID, uid);
    }

    public static void saveUid(String uid) {
        setLastUid(uid);
    }

    public static void setLastLoginUid(String uid) {
        setLastUid(uid);
    }
}
