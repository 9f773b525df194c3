package com.norratra.ad.base.proxy;

import com.norratra.ad.proxy.ProxyImpl;

/**
 * The ad platform's server addresses for the current environment.
 */
@ProxyImpl(impl = "com.norratra.ad.core.env.TMEApiImpl")
public interface ApiProxy extends Proxiable {

    /** The API address of path. */
    String buildUrl(String path);

    /** The statistics address of path. */
    String buildStatUrl(String path);
}
