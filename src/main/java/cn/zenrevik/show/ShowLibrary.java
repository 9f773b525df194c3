package cn.zenrevik.show;

import android.content.Context;

/**
 * The live-show plug-in's runtime. The host app starts it with its context; until then (as in
 * this app, where the plug-in is disabled) the live host activity sets up nothing.
 */
public final class ShowLibrary {

    private static Context context;

    private ShowLibrary() {
    }

    /** Starts the plug-in in the host's context. */
    public static synchronized void init(Context hostContext) {
        context = hostContext != null ? hostContext.getApplicationContext() : null;
    }

    /** The host's context, or null while the plug-in is not started. */
    public static synchronized Context getContext() {
        return context;
    }
}
