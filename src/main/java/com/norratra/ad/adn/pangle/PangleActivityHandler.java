package com.norratra.ad.adn.pangle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.norratra.ad.json.AdContextHolder;

import java.lang.ref.WeakReference;

/**
 * Follows the activity the Pangle SDK opens to show a reward video: while registered, the latest
 * activity created is kept (weakly), so the ad can close it itself.
 */
public class PangleActivityHandler implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> activity;
    private Application application;

    /** Starts following activities; call before the ad is shown. */
    public void registerCurrentActivityLifecycle() {
        Context context = AdContextHolder.getContext();
        if (application == null && context != null && context.getApplicationContext() instanceof Application) {
            application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void unregisterCurrentActivityLifecycle() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            application = null;
        }
        activity = null;
    }

    /** The ad's activity, or null when none was opened or it is gone. */
    public Activity getActivity() {
        return activity != null ? activity.get() : null;
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
        activity = new WeakReference<Activity>(created);
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityResumed(Activity resumed) {
    }

    @Override
    public void onActivityPaused(Activity paused) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (getActivity() == destroyed) {
            activity = null;
        }
    }
}
