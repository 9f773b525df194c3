package cn.zenrevik.mod.notification.manager;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Builds the pending intent a button or the body of the play notification sends.
 */
public interface INotificationIntentBuilder {

    PendingIntent buildIntent(int action, Context context);
}
