package cn.zenrevik.base.utils;

import cn.zenrevik.base.utils.crypto.DigestUtils;

/**
 * Device ids for the logs: the device id, and one unique to this install.
 */
public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    /** The device id (see {@link DisplayUtils#getDeviceId}). */
    public static String getUdid() {
        return DisplayUtils.getDeviceId();
    }

    /** MD5 of the device id and this install's random id: unique per install. */
    public static String getUniqueId() {
        return DigestUtils.md5(DisplayUtils.getDeviceId() + DisplayUtils.getUuid());
    }
}
