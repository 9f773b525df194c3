package cn.zenrevik.base.utils;

import android.content.Context;

import cn.zenrevik.player.App;

/**
 * App-wide state read by code that has no other way to it.
 */
public final class GlobalState {
    /** The application context (null before the application is created). */
    public static Context appContext = App.getInstance();
    /** A wired headset is plugged in (kept up to date by the headset receiver). */
    public static boolean isHeadsetPlugged;

    private GlobalState() {
    }
}
