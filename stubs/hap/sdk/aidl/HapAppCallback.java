// Stand-in for the Airbiquity HAP car-link SDK (hap.sdk.aidl.HapAppCallback): the AIDL callback an app registers
// with the HAP service, through which the car asks the app for what it shows.
package hap.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HapAppCallback extends IInterface {

    /** The car asks for the stations of a radio list (its id and digest), a page of count from start. */
    void requestRadioList(long id, String digest, int start, int count, int sequenceNumber) throws RemoteException;

    /** The car asks for the picture of a song. */
    void requestSongPic(long rid, String name, String artist, String album, int sequenceNumber) throws RemoteException;

    abstract class Stub extends Binder implements HapAppCallback {
        public static final String DESCRIPTOR = "hap.sdk.aidl.HapAppCallback";
        static final int TRANSACTION_requestRadioList = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_requestSongPic = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static HapAppCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof HapAppCallback) {
                return (HapAppCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_requestRadioList) {
                data.enforceInterface(DESCRIPTOR);
                requestRadioList(data.readLong(), data.readString(), data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_requestSongPic) {
                data.enforceInterface(DESCRIPTOR);
                requestSongPic(data.readLong(), data.readString(), data.readString(), data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements HapAppCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void requestRadioList(long id, String digest, int start, int count, int sequenceNumber)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    data.writeString(digest);
                    data.writeInt(start);
                    data.writeInt(count);
                    data.writeInt(sequenceNumber);
                    remote.transact(TRANSACTION_requestRadioList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestSongPic(long rid, String name, String artist, String album, int sequenceNumber)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(rid);
                    data.writeString(name);
                    data.writeString(artist);
                    data.writeString(album);
                    data.writeInt(sequenceNumber);
                    remote.transact(TRANSACTION_requestSongPic, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
