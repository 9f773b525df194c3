/*
 * Connects to the HAP service. On connect it wraps the binder in the HapService AIDL proxy and
 * registers the stored callback as a source. It then passes the proxy and the returned connection
 * id to car-control observers asynchronously. On disconnect it updates CarPlayControlImpl and then
 * notifies the same observer type.
 */
package cn.zenrevik.mod.car;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.CarControlObserver;

import hap.sdk.aidl.HapAppCallback;
import hap.sdk.aidl.HapService;

public class HapServiceConnection implements ServiceConnection {

    private static final String TAG = "HapServiceConnection";
    /**
     * This is the callback handed to registerSource, through which the HAP side calls back into
     * the app.
     */
    private HapAppCallback mCallBack;
    private Context mContext;

    public HapServiceConnection(HapAppCallback  callBack, Context context) {
        this.mCallBack = callBack;
        mContext = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service == null) {
            return;
        }
        final HapService hapService = HapService.Stub.asInterface(service);
        try {
            // 向HAP服务注册回调
            String packageName = "";
            if (mContext != null && !TextUtils.isEmpty(mContext.getPackageName())) {
                packageName = mContext.getPackageName();
            }
            // If there is no proxy, the method returns without registering or notifying any
            // observer.
            if (hapService == null) {
                return;
            }
            // The id is final so the anonymous callback can capture it. Observers receive the same
            // proxy object that performed the registration.
            final int connectionId = hapService.registerSource("Kuwo", "", "", mCallBack);
            AppLogger.logToDebugFile(TAG, "connectionId=" + connectionId);
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CARCONTROL, new ObserverCenter.ObserverCallback<CarControlObserver>() {
                @Override
                public void call() {
                    ob.ICarControlObserver_onHapConnected(hapService, connectionId);
                }
            });
        } catch (RemoteException e) {
            // A RemoteException from registerSource is only printed, so observers never hear about
            // this connection.
            e.printStackTrace();
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppLogger.logToDebugFile(TAG, "ComponentName = " + name);
        // CarPlayControlImpl is updated directly on this call, while the observers are notified
        // asynchronously.
        CarPlayControlImpl.getInstance().onServiceDisconnected();
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CARCONTROL, new ObserverCenter.ObserverCallback<CarControlObserver>() {
            @Override
            public void call() {
                ob.ICarControlObserver_onDisHapConnected();
            }
        });
    }
}
