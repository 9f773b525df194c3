package speech.sdk.client;

import android.content.Context;
import android.text.TextUtils;

/**
 * The voice search's session with the recognition server: its host, how often to try, how long
 * to wait and how long a recording may last. {@link #connect} readies the session; recognition
 * requests use it.
 */
public class SpeechConnector {
    private final int retries;
    private final String host;
    private final Context context;
    private final int timeoutMs;
    private final int maxSeconds;
    private boolean ready;

    public SpeechConnector(int retries, String host, Context context, int timeoutMs, int maxSeconds) {
        this.retries = retries;
        this.host = host;
        this.context = context == null ? null : context.getApplicationContext();
        this.timeoutMs = timeoutMs;
        this.maxSeconds = maxSeconds;
    }

    /** Readies the session; it stays unready without a host or a context. */
    public void connect() {
        ready = !TextUtils.isEmpty(host) && context != null && retries > 0 && timeoutMs > 0 && maxSeconds > 0;
    }

    public boolean isReady() {
        return ready;
    }

    public String getHost() {
        return host;
    }

    public int getRetries() {
        return retries;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getMaxSeconds() {
        return maxSeconds;
    }
}
