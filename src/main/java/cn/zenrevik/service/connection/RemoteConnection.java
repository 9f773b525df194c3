package cn.zenrevik.service.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.zenrevik.player.App;
import cn.zenrevik.service.remote.AIDLRemoteInterface;
import cn.zenrevik.service.remote.RemoteService;

import java.util.ArrayList;
import java.util.List;

/**
 * The main side's connection to the player and download service (RemoteService).
 */
public final class RemoteConnection {

    /** Told once when a connect request ends. */
    public interface OnConnectListener {
        void onConnected(boolean success);
    }

    private static final RemoteConnection INSTANCE = new RemoteConnection();

    private AIDLRemoteInterface remoteInterface;
    private boolean bound;
    private boolean connecting;
    private final List<OnConnectListener> listeners = new ArrayList<>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            remoteInterface = AIDLRemoteInterface.Stub.asInterface(binder);
            connecting = false;
            if (remoteInterface != null) {
                try {
                    // lets the service connect back to the local service
                    remoteInterface.onConnect();
                } catch (RemoteException e) {
                    remoteInterface = null;
                }
            }
            notifyListeners(remoteInterface != null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteInterface = null;
        }
    };

    private RemoteConnection() {
    }

    public static RemoteConnection getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the service. The listener, which may be null, hears the result; when already
     * connected it is told at once. Returns false when the bind could not be started.
     */
    public boolean connect(OnConnectListener listener) {
        if (remoteInterface != null) {
            if (listener != null) {
                listener.onConnected(true);
            }
            return true;
        }
        if (listener != null) {
            listeners.add(listener);
        }
        if (connecting) {
            return true;
        }
        Context context = App.getInstance().getApplicationContext();
        Intent intent = new Intent(context, RemoteService.class);
        connecting = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        bound = connecting;
        if (!connecting) {
            notifyListeners(false);
        }
        return connecting;
    }

    /** Unbinds the service; getInterface returns null afterwards. */
    public void disconnect() {
        if (bound) {
            try {
                App.getInstance().getApplicationContext().unbindService(connection);
            } catch (IllegalArgumentException e) {
                // already unbound by the system
            }
        }
        bound = false;
        connecting = false;
        remoteInterface = null;
        listeners.clear();
    }

    public boolean isConnected() {
        return remoteInterface != null;
    }

    /** The service's interface, or null while not connected. */
    public AIDLRemoteInterface getInterface() {
        return remoteInterface;
    }

    private void notifyListeners(boolean success) {
        List<OnConnectListener> toNotify = new ArrayList<>(listeners);
        listeners.clear();
        for (OnConnectListener listener : toNotify) {
            listener.onConnected(success);
        }
    }
}
