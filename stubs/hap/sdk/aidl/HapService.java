// Stand-in for the Airbiquity HAP car-link SDK (hap.sdk.aidl.HapService): the AIDL interface of the car-link
// service, with its Binder stub and proxy.
package hap.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HapService extends IInterface {

    /**
     * Registers an app as a source on the car link.
     *
     * @return the connection id
     */
    int registerSource(String name, String version, String extra, HapAppCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements HapService {
        public static final String DESCRIPTOR = "hap.sdk.aidl.HapService";
        static final int TRANSACTION_registerSource = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static HapService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof HapService) {
                return (HapService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_registerSource) {
                data.enforceInterface(DESCRIPTOR);
                IBinder callback = data.readStrongBinder();
                int id = registerSource(data.readString(), data.readString(), data.readString(),
                        HapAppCallback.Stub.asInterface(callback));
                reply.writeNoException();
                reply.writeInt(id);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements HapService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int registerSource(String name, String version, String extra, HapAppCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    data.writeString(name);
                    data.writeString(version);
                    data.writeString(extra);
                    remote.transact(TRANSACTION_registerSource, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
