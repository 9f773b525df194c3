package com.norratra.ad.e.i;

/**
 * Which ad servers the SDK talks to.
 */
public enum EnvType {
    ONLINE,
    TEST
}
