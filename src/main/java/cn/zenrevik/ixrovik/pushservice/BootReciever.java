/*
 * Handles system broadcasts: on boot completion it logs and starts MessageService through
 * ServiceUtils, on shutdown it only logs, and it ignores any other action.
 */
package cn.zenrevik.ixrovik.pushservice;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.utils.ServiceUtils;
import cn.zenrevik.ixrovik.util.LogUtils;

public class BootReciever extends BroadcastReceiver {

    private final String logTag = "BootReciever";
    private final String bootAction = "android.intent.action.BOOT_COMPLETED";
    private final String shutdownAction = "android.intent.action.ACTION_SHUTDOWN";

    @SuppressLint("NewApi")
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means a null action matches neither branch instead of
        // throwing.
        if (bootAction.equals(intent.getAction())) {
            LogUtils.info(logTag, "state open");
            ServiceUtils.startService(context, new Intent(context, MessageService.class));
        } else if (shutdownAction.equals(intent.getAction())) {
            LogUtils.info(logTag, "state close");
        }
    }
}
