package cn.zenrevik.ixrovik.manager;

import android.app.Activity;
import android.os.Bundle;

/**
 * Keeps what the older audiobook screen restores after the system ended it: when its session
 * started.
 */
public class SessionStateManager {

    private static final String KEY_SESSION_START = "session_start";

    private final long sessionStart;

    public SessionStateManager(Activity activity, Bundle savedInstanceState) {
        long start = savedInstanceState == null ? 0 : savedInstanceState.getLong(KEY_SESSION_START);
        this.sessionStart = start > 0 ? start : System.currentTimeMillis();
    }

    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putLong(KEY_SESSION_START, sessionStart);
        }
    }
}
