package cn.zenrevik.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Activity lifecycle callbacks registered by App: counts started activities to tell whether the
 * app is in the foreground (AppInfo2 is told when the count leaves or reaches zero), and
 * remembers the activity resumed last.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private int startedCount;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** True while at least one activity of the app is started. */
    public static boolean isForeground() {
        return INSTANCE.startedCount > 0;
    }

    /** The activity resumed last, while it is alive. */
    public static Activity getTopActivity() {
        Activity activity = INSTANCE.topActivity.get();
        return activity != null && !activity.isFinishing() ? activity : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            AppInfo2.refreshForegroundAsync();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            AppInfo2.refreshForegroundAsync();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
