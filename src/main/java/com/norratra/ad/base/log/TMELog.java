package com.norratra.ad.base.log;

/**
 * Where the ad SDK's log goes when the app gives its own logger (InitParams' log proxy, a class
 * with a no-argument constructor).
 */
public interface TMELog {

    void d(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
