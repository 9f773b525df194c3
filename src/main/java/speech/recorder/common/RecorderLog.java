package speech.recorder.common;

import android.util.Log;

/**
 * Logs of the voice recorder, in logcat while {@link RecorderConfig#debug} is on.
 */
public final class RecorderLog {

    private RecorderLog() {
    }

    public static void log(String tag, String event, String detail) {
        if (RecorderConfig.debug) {
            Log.d(tag, event + ": " + detail);
        }
    }
}
