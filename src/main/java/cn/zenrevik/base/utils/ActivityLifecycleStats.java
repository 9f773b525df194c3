package cn.zenrevik.base.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import app.log.AppLogger;

/**
 * Usage statistics of the activities that are not tracked by the main screen: counts launches
 * and adds up the time each activity class spends resumed. The several pause/resume names used by
 * the callers all end in onActivityPause/onActivityResume.
 */
public final class ActivityLifecycleStats {

    private static final String TAG = "ActivityLifecycleStats";

    /** Launch modes passed to WelcomeActivity in its MODE extra. */
    public enum LaunchMode {
        START,
        STOP,
        FINISH
    }

    private static final Map<String, Long> resumedAt = new HashMap<>();
    private static final Map<String, Long> totalResumed = new HashMap<>();
    private static final Map<String, Integer> launches = new HashMap<>();

    private ActivityLifecycleStats() {
    }

    public static synchronized void onActivityCreate(Activity activity) {
        if (activity == null) {
            return;
        }
        String key = activity.getClass().getName();
        Integer count = launches.get(key);
        launches.put(key, count == null ? 1 : count + 1);
    }

    public static synchronized void onActivityResume(Activity activity) {
        if (activity == null) {
            return;
        }
        resumedAt.put(activity.getClass().getName(), System.currentTimeMillis());
    }

    public static synchronized void onActivityPause(Activity activity) {
        if (activity == null) {
            return;
        }
        String key = activity.getClass().getName();
        Long start = resumedAt.remove(key);
        if (start == null) {
            return;
        }
        long spent = Math.max(0, System.currentTimeMillis() - start);
        Long total = totalResumed.get(key);
        totalResumed.put(key, total == null ? spent : total + spent);
        AppLogger.logMessage(TAG, key + " resumed for " + spent + " ms");
    }

    /** Total milliseconds the activity class has been resumed so far. */
    public static synchronized long getResumedTime(Class<? extends Activity> cls) {
        Long total = totalResumed.get(cls.getName());
        return total == null ? 0 : total;
    }

    /** How many times onActivityCreate ran for the activity class. */
    public static synchronized int getLaunchCount(Class<? extends Activity> cls) {
        Integer count = launches.get(cls.getName());
        return count == null ? 0 : count;
    }

    public static void onResume(Activity activity) {
        onActivityResume(activity);
    }

    public static void onPause(Activity activity) {
        onActivityPause(activity);
    }

    public static void activityResumed(Activity activity) {
        onActivityResume(activity);
    }

    public static void activityPaused(Activity activity) {
        onActivityPause(activity);
    }

    public static void onActivityResumed(Activity activity) {
        onActivityResume(activity);
    }

    public static void onActivityPaused(Activity activity) {
        onActivityPause(activity);
    }
}
