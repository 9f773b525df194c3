// Stand-in for the Airbiquity HAP car-link SDK (hap.sdk.aidl.HapAppCallback): the AIDL callback an app registers
// with the HAP service.
package hap.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface HapAppCallback extends IInterface {

    abstract class Stub extends Binder implements HapAppCallback {
        public static final String DESCRIPTOR = "hap.sdk.aidl.HapAppCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
