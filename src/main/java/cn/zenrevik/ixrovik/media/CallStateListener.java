/*
 * Stops PlayService playback while a call is active and resumes it when the line goes idle.
 */
package cn.zenrevik.ixrovik.media;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses playback during a phone call and resumes it after.
 */
public class CallStateListener extends PhoneStateListener {

    private final PlayService service;
    /**
     * Keeps the idle state from resuming playback this listener did not pause.
     */
    private boolean pausedByCall;

    public CallStateListener(PlayService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (pausedByCall) {
                pausedByCall = false;
                service.resumePlayback();
            }
        } else {
            // Any state other than idle, ringing or in a call, stops playback.
            pausedByCall = true;
            service.stopPlayback();
        }
    }
}
