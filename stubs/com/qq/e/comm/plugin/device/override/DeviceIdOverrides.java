// Stand-in for the GDT ad SDK plugin (com.qq.e.comm.plugin.device.override.DeviceIdOverrides): ids the host app
// may hand the SDK in place of those read from the device. This app hands none.
package com.qq.e.comm.plugin.device.override;

public class DeviceIdOverrides {
    private static final DeviceIdOverrides INSTANCE = new DeviceIdOverrides();

    public static DeviceIdOverrides getInstance() {
        return INSTANCE;
    }

    /**
     * @param type    id type (110 device id, 115 Android id, 307 BSSID, ...)
     * @param encoded whether the encoded form is wanted
     * @return the override: null, as none is set
     */
    public String getOverride(int type, boolean encoded) {
        return null;
    }
}
