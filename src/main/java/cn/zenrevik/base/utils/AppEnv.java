package cn.zenrevik.base.utils;

/**
 * Whether the app's main activity is paused (behind another activity or in the background).
 */
public final class AppEnv {
    public static boolean isPaused;

    private AppEnv() {
    }
}
