package com.norratra.ad.core.network;

/**
 * The device's network as the ad requests report it.
 */
public enum NetworkType {
    NETWORK_UNKNOWN,
    /** No usable network. */
    NETWORK_NO,
    NETWORK_WIFI,
    NETWORK_2G,
    NETWORK_3G,
    NETWORK_4G,
    NETWORK_5G
}
