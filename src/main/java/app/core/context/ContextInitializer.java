package app.core.context;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that runs before, or without, a component.
 */
public final class ContextInitializer {
    private static volatile Context context;

    private ContextInitializer() {
    }

    /** Called first thing in Application.onCreate. */
    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
