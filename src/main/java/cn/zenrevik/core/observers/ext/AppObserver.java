/*
 * Empty bodies for the app-wide event callbacks, plus a static helper that writes error logs;
 * subclasses override just the events they need, and any caller can use report without an
 * instance.
 */
package cn.zenrevik.core.observers.ext;

import android.util.Log;

import app.core.mod.observer.MainPageObserver;
import messagemgr.observers.IAppObserver;

/**
 * App-wide events (ObserverType.OBSERVER_APP) with empty callbacks: an observer overrides only
 * the events it needs.
 */
public class AppObserver implements IAppObserver, MainPageObserver {

    /**
     * Fixed log tag: every report is logged under it, whatever tag the caller passes.
     */
    private static final String TAG = "AppObserver";

    /** Reports an app-level failure to the log under the given tag. */
    public static void report(String message, String tag) {
        // The caller's tag becomes a prefix of the message, so report("timeout", "Net") logs "Net:
        // timeout" at error level under AppObserver.
        Log.e(TAG, tag + ": " + message);
    }

    @Override
    public void IAppObserver_InitFinished() {
    }

    @Override
    public void IAppObserver_NetworkStateChanged(boolean available, boolean wifi) {
    }

    @Override
    public void IAppObserver_PrepareExitApp() {
    }

    @Override
    public void IAppObserver_OnForground() {
    }

    @Override
    public void IAppObserver_OnBackground() {
    }

    @Override
    public void IAppObserver_PlayStateUpdate() {
    }

    @Override
    public void IAppObserver_OnTabClicked(int position) {
    }

    @Override
    public void IAppObserver_OnNowplayingShow(boolean show) {
    }

    @Override
    public void IAppObserver_SDCardStateChanged(boolean mounted) {
    }

    @Override
    public void IAppObserver_OnLowMemory() {
    }

    @Override
    public void IAppObserver_OnUpdateDatabase() {
    }
}
