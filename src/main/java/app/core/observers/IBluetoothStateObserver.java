package app.core.observers;

import app.core.mod.observers.IBluetoothObserver;

/**
 * A bluetooth device connected or disconnected (ObserverType.OBSERVER_BLUETOOTH_STATE).
 */
public interface IBluetoothStateObserver extends IBluetoothObserver {

    void onBluetoothDisconnected();
}
