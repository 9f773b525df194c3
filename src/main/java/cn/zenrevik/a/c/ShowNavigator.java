// The other build's starter of the live-show navigations.
package cn.zenrevik.a.c;

import android.app.Activity;

/**
 * Creates the navigations of the live show.
 */
public final class ShowNavigator {

    private ShowNavigator() {
    }

    /** A new navigation that opens activityClass. */
    public static ShowNavigation newNavigation(Class<? extends Activity> activityClass) {
        return new ShowNavigation(activityClass);
    }
}
