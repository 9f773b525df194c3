package com.norratra.ad.base.proxy;

/**
 * An interface of the ad SDK whose implementation is looked up at run time (see
 * com.norratra.ad.proxy.ProxyRegistry), so a module can run without the one that implements it.
 */
public interface Proxiable {
}
