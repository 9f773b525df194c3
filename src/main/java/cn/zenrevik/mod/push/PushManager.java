package cn.zenrevik.mod.push;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.player.App;

/**
 * The app side of the push service: the context push work runs in and the started state.
 */
public final class PushManager {
    private static PushManager instance;
    private static PushServiceUtils serviceUtils;

    private Context pushContext;
    private boolean started;

    private PushManager() {
    }

    public static synchronized PushManager getPushManager() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public static synchronized PushServiceUtils getPushServiceUtils() {
        if (serviceUtils == null) {
            serviceUtils = new PushServiceUtils();
        }
        return serviceUtils;
    }

    /** The running push service, or the application while none runs. */
    public synchronized Context getPushContext() {
        return pushContext != null ? pushContext : App.getInstance();
    }

    /**
     * Called by the app's start with its context: starts PushService, telling it the start came
     * from the app. Called by PushService's onCreate with itself: push work runs in it from now.
     */
    public synchronized void startPush(Context service) {
        if (!(service instanceof PushService)) {
            service.startService(new Intent(service, PushService.class).putExtra(PushService.FROMSRC, "app"));
            return;
        }
        pushContext = service;
        started = true;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void releasePushManager() {
        started = false;
        pushContext = null;
    }
}
