package cn.zenrevik.service.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.zenrevik.player.App;
import cn.zenrevik.service.local.AIDLLocalInterface;
import cn.zenrevik.service.local.LocalService;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;

/**
 * The player service's connection back to the main side's LocalService, and the holder of the
 * main side's player callbacks.
 */
public final class LocalConnection {

    private static final LocalConnection INSTANCE = new LocalConnection();

    private AIDLLocalInterface localInterface;
    private AIDLPlayDelegate playDelegate;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            localInterface = AIDLLocalInterface.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            localInterface = null;
        }
    };

    private LocalConnection() {
    }

    public static LocalConnection getInstance() {
        return INSTANCE;
    }

    /**
     * The main side bound the player service: bind its LocalService in return, unless already
     * bound.
     */
    public void onConnectCallback() {
        if (bound) {
            return;
        }
        Context context = App.getInstance().getApplicationContext();
        Intent intent = new Intent(context, LocalService.class);
        // marks the bind as coming from the player service, so LocalService does not call back
        intent.putExtra("fromlocal", true);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void disconnect() {
        if (bound) {
            try {
                App.getInstance().getApplicationContext().unbindService(connection);
            } catch (IllegalArgumentException e) {
                // already unbound by the system
            }
        }
        bound = false;
        localInterface = null;
    }

    /** LocalService's interface, or null while not connected. */
    public AIDLLocalInterface getInterface() {
        return localInterface;
    }

    public void setPlayDelegate(AIDLPlayDelegate delegate) {
        this.playDelegate = delegate;
    }

    public AIDLPlayDelegate getPlayDelegate() {
        return playDelegate;
    }
}
