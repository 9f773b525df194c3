// Obfuscated name, kept from the other build: starts the navigations of the live show.
package cn.zenrevik.a.c;

import android.app.Activity;

/**
 * Creates the navigations of the live show.
 */
public final class c_2 {

    private c_2() {
    }

    /** A new navigation that opens activityClass. */
    public static b_2 a(Class<? extends Activity> activityClass) {
        return new b_2(activityClass);
    }
}
