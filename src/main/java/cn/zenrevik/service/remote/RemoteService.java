package cn.zenrevik.service.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.zenrevik.service.connection.LocalConnection;
import cn.zenrevik.service.remote.kwplayer.PlayManager;
import core.app.framework.message.PlayThreadHandler;

/**
 * Hosts the player and the downloads. Commands arrive through AIDLRemoteInterfaceImpl and run on
 * one play thread, in the order received.
 */
public class RemoteService extends Service {
    private static AIDLRemoteInterfaceImpl remoteInterface;

    @Override
    public void onCreate() {
        super.onCreate();
        // Static, so a recreated service hands out the same binder.
        if (remoteInterface == null) {
            remoteInterface = new AIDLRemoteInterfaceImpl(new PlayThreadHandler());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return remoteInterface;
    }

    @Override
    public void onDestroy() {
        PlayManager.getInstance().stop();
        LocalConnection.getInstance().disconnect();
        super.onDestroy();
    }
}
