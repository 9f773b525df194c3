/*
 * Records Bluetooth connections reported by system broadcasts. A bond reaching BOND_BONDED and an
 * ACL connection both store a connected flag and the device name in AppConfigStore. Only the ACL
 * path also sets DisplayUtils.bluetoothConnected and notifies IBluetoothObserver listeners through
 * ObserverCenter. All other actions are ignored.
 */
package cn.zenrevik.mod.notification;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.utils.DisplayUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observers.IBluetoothObserver;

public class BlueToothReceiver extends BroadcastReceiver {

    public static boolean isKuwoHeadset = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();
        // The device extra is read before the action is checked; both handled actions return early
        // on a null device, before anything is stored.
        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            if (device == null) {
                return;
            }
            // Other bond states are ignored, so nothing in this receiver ever clears the stored
            // flag or name.
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {                    //连接上了
                try {
                    AppConfigStore.setBoolean(context, "has_connected_bluetooth", true);
                    AppConfigStore.setString(context, "connected_bluetooth_device_name", device.getName());
                } catch (Exception e) {
                    // 忽略
                }
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            if (device == null) {
                return;
            }
            // Set outside the try, so the flag is raised even if storage or observer notification
            // throws; those exceptions are swallowed.
            DisplayUtils.bluetoothConnected = true;
            try {
                AppConfigStore.setBoolean(context, "has_connected_bluetooth", true);
                AppConfigStore.setString(context, "connected_bluetooth_device_name", device.getName());
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_BLUETOOTH_STATE,
                        new ObserverCenter.Caller<IBluetoothObserver>() {
                            @Override
                            public void call() {
                                ob.onBluetoothConnected();
                            }
                        });
            } catch (Exception e) {
                // 忽略
            }
        }
    }
}
