/*
 * A single shared instance keeps the first non-null context passed to init; later calls change
 * nothing, and all three methods lock the same instance.
 */
package cn.zenrevik.ixrovik.utils.ad;

import android.content.Context;

/**
 * Holds the application the audiobook ad code works in; set once at start.
 */
public final class AdHelper {
    private static final AdHelper INSTANCE = new AdHelper();

    private Context context;

    private AdHelper() {
    }

    public static AdHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context == null && context != null) {
            // Falls back to the passed context when it reports no application context.
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
    }

    public synchronized boolean isInitialized() {
        return context != null;
    }

    public synchronized Context getContext() {
        return context;
    }
}
