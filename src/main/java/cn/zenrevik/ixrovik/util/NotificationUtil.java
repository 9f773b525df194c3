/*
 * Builds the ongoing notification that the foreground play service shows, using the application
 * instance. On API 26 and later it first creates the low-importance play channel when that channel
 * is missing.
 */
package cn.zenrevik.ixrovik.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cn.zenrevik.player.App;

/**
 * The notification the audiobook play service shows while it runs in the foreground.
 */
public final class NotificationUtil {
    /** The channel of the play notification. */
    public static final String CHANNEL_ID = "ixrovik_play";

    private NotificationUtil() {
    }

    /** The notification; title null shows the app's name. */
    public static Notification buildNotification(String title) {
        Context context = App.getInstance();
        // A null title falls back to the application's label, loaded through the package manager.
        CharSequence text = title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only on the first build; later calls find it and skip
            // creation. A null manager skips creation, but the builder still uses the channel id.
            if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "播放", NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Ongoing keeps the user from swiping the notification away. The small icon is the
        // application's own icon.
        return builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(text)
                .setOngoing(true)
                .build();
    }
}
