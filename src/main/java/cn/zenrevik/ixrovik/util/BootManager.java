/*
 * Starts the push message service through ServiceUtils with the App instance as context; when
 * App.getInstance() returns null, start does nothing and tries no later. Each start call sends a
 * new start request.
 */
package cn.zenrevik.ixrovik.util;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.utils.ServiceUtils;
import cn.zenrevik.ixrovik.pushservice.MessageService;
import cn.zenrevik.player.App;

/**
 * Starts the background work of the old audiobook launcher: the push service.
 */
public final class BootManager {
    private static final BootManager INSTANCE = new BootManager();

    private BootManager() {
    }

    public static BootManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        Context context = App.getInstance();
        if (context != null) {
            ServiceUtils.startService(context, new Intent(context, MessageService.class));
        }
    }
}
