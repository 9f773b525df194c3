// Stand-in for the GDT ad SDK plugin's device-id cipher (com.qq.e.comm.plugin.device.DeviceIdCipher): decides
// which ids may be read and encodes them one-way (MD5) before they leave the device.
package com.qq.e.comm.plugin.device;

import com.qq.e.comm.plugin.config.SdkSettings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class DeviceIdCipher {

    /**
     * Whether the id type may be read: the "id_allowed_<type>" setting (1 on, 0 off), else the default.
     */
    static boolean isAllowed(int type, boolean defaultAllowed) {
        return SdkSettings.getInstance().getInt(null, "id_allowed_" + type, defaultAllowed ? 1 : 0) == 1;
    }

    static String encode(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encodeAndroidId(String androidId) {
        return encode(androidId);
    }

    /** BSSIDs are encoded without their separators and case, so "AA:bb:.." and "aa:BB:.." match. */
    static String encodeBssid(String bssid) {
        return encode(bssid.replace(":", "").toLowerCase());
    }
}
