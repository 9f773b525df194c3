// Stand-in for the GDT ad SDK (com.qq.e.comm.managers.status.SDKStatus): the version of the integrated SDK.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    /** Version string of this stand-in. */
    public static final String VERSION = "0.0.0-standin";

    public static String getIntegrationSDKVersion() {
        return VERSION;
    }
}
