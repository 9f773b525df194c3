package cn.zenrevik.show.mod.Agora;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import cn.zenrevik.player.App;

/**
 * Makes the Agora voice engine of the voice rooms. The app id is the live show's Agora key,
 * which this checkout does not carry, so no engine can be made here.
 */
public final class EngineBase {

    /** The Agora app id of the live show (redacted). */
    private static final String APP_ID = "YOUR_AGORA_APP_ID";

    private EngineBase() {
    }

    /** The engine reporting to handler, or null when it cannot be made. */
    public static RtcEngine createRtcEngine(IRtcEngineEventHandler handler) {
        if (APP_ID.startsWith("YOUR_")) {
            return null;
        }
        try {
            return RtcEngine.create(App.getInstance(), APP_ID, handler);
        } catch (Exception e) {
            return null;
        }
    }
}
