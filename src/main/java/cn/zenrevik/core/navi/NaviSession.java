package cn.zenrevik.core.navi;

import android.app.Activity;

/**
 * A navigation being put together: parameters are added for the target, then it is started from
 * an activity.
 */
public interface NaviSession {
    /** There is another activity above the root to navigate back over. */
    boolean isReady();

    /** A new navigation to the root activity. */
    NaviSession root();

    /** Adds a parameter for the target. */
    NaviSession with(NaviType type, String key, Object value);

    /** Runs the navigation. */
    void start(Activity from);
}
