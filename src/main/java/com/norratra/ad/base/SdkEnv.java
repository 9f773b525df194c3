package com.norratra.ad.base;

import android.content.Context;

import com.norratra.ad.base.proxy.Proxiable;
import com.norratra.ad.proxy.ProxyImpl;

/**
 * What the ad SDK's shared code knows of the SDK running it: context, name, version and
 * environment.
 */
@ProxyImpl(impl = "com.norratra.ad.core.env.TMESdkEnv")
public interface SdkEnv extends Proxiable {

    Context getContext();

    boolean enableLog();

    String getSDKName();

    String getSDKPackageName();

    String getSDKVersion();

    int getSDKVersionCode();

    boolean isTestEnv();

    boolean debuggable();
}
