package app.core.mod.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * A bluetooth device connected (ObserverType.OBSERVER_BLUETOOTH_STATE).
 */
public interface IBluetoothObserver extends ObserverBase {

    void onBluetoothConnected();
}
