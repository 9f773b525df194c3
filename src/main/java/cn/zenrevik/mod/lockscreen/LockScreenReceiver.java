package cn.zenrevik.mod.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.core.mod.manager.UserManager;
import cn.zenrevik.mod.notification.INotificationMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayProxy;

/**
 * Shows the lock screen player when the screen goes off while something plays.
 */
public class LockScreenReceiver extends BroadcastReceiver {
    private static LockScreenReceiver receiver;

    /** Starts watching the screen; a second call does nothing. */
    public static synchronized void register(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new LockScreenReceiver();
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static synchronized void unregister(Context context) {
        if (receiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered any more
        }
        receiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            return;
        }
        IPlayControl control = UserManager.getPlayControl();
        if (control == null || control.getStatus() != PlayProxy.Status.PLAYING) {
            return;
        }
        INotificationMgr notificationMgr = UserManager.getNotificationMgr();
        if (notificationMgr != null) {
            // shows nothing when the user turned the lock screen off
            notificationMgr.showLockScreenNotification();
        }
    }
}
