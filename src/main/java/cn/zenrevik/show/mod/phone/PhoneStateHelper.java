/*
 * Registers one call-state listener with the system telephony service and turns its callbacks into
 * call-started and call-ended events, sent asynchronously to the phone-state observers. The static
 * listener field marks that watching is on, so repeated init calls do nothing once registration
 * worked. Repeated states are dropped by the listener's own inCall flag.
 */
package cn.zenrevik.show.mod.phone;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.zenrevik.player.App;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.observers.PhoneStateListener2;

/**
 * Watches phone calls for the live rooms: a call starting or ending is told to the
 * {@link PhoneStateListener2}s on ObserverType.OBSERVER_PHONESTATE.
 */
public final class PhoneStateHelper {

    private static PhoneStateListener listener;

    private PhoneStateHelper() {
    }

    /** Starts watching (once). */
    public static synchronized void init() {
        if (listener != null) {
            return;
        }
        Context context = App.getInstance();
        // Without an application context or a telephony service nothing is registered and listener
        // stays null, so a later init tries again.
        TelephonyManager manager = context != null
                ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
        if (manager == null) {
            return;
        }
        listener = new PhoneStateListener() {
            private boolean inCall;

            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Ringing and off-hook both count as a call, so ringing followed by off-hook gives
                // a single onCallStarted.
                final boolean calling = state != TelephonyManager.CALL_STATE_IDLE;
                if (calling == inCall) {
                    return;
                }
                inCall = calling;
                ObserverCenter.asyncNotify(ObserverType.OBSERVER_PHONESTATE,
                        new ObserverCenter.EventTask<PhoneStateListener2>() {
                            @Override
                            public void call() {
                                if (calling) {
                                    observer.onCallStarted();
                                } else {
                                    observer.onCallEnded();
                                }
                            }
                        });
            }
        };
        try {
            manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // Without permission to read the phone state the listener is dropped, so a later init
            // tries again.
            listener = null;
        }
    }
}
