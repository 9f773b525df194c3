package cn.zenrevik.show.mod.keepalive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that keeps the process at service priority while the live host activity is
 * open, so a live room goes on playing behind another app. It does no work of its own.
 */
public class KeepAliveService extends Service {

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, KeepAliveService.class));
        } catch (IllegalStateException | SecurityException e) {
            // not allowed while the app is in the background: the room just plays without it
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, KeepAliveService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
