/*
 * Keeps one instance per app key in a static map and builds a JSON description of the device from
 * that key, the Android id, build fields, channel, version and whether init ran. The setters
 * return the instance so calls can be chained. getToken reads the fields each time it is called,
 * so a later setter call shows in the next token. isValid checks only the lengths of an id pair,
 * not its characters.
 */
package ext.dt.sdk.core.api;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.utils.DisplayUtils;
import ext.dt.sdk.core.log.DTLogListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The device-id SDK: it describes the device (the "token" the id server reads) and checks the
 * form of the ids that server gives back (16 and 36 characters). One instance per app key.
 */
public final class DTSdk {
    private static final Map<String, DTSdk> INSTANCES = new HashMap<>();

    private final String appKey;
    private String channel = "";
    private String version = "";
    private boolean debug;
    private DTLogListener logListener;
    private boolean initialized;

    private DTSdk(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Synchronized so that two threads asking for the same key get one instance; a null key shares
     * the entry of the empty key.
     */
    public static synchronized DTSdk getInstance(String appKey) {
        String key = appKey == null ? "" : appKey;
        DTSdk sdk = INSTANCES.get(key);
        if (sdk == null) {
            sdk = new DTSdk(key);
            INSTANCES.put(key, sdk);
        }
        return sdk;
    }

    public DTSdk setChannel(String channel) {
        // Null becomes an empty string, so the token always holds a string for channel and
        // version.
        this.channel = channel == null ? "" : channel;
        return this;
    }

    public DTSdk setVersion(String version) {
        this.version = version == null ? "" : version;
        return this;
    }

    public DTSdk setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DTSdk setLogListener(DTLogListener listener) {
        this.logListener = listener;
        return this;
    }

    /**
     * context is not used: init only sets the flag that the token reports and logs the settings.
     */
    public void init(Context context) {
        initialized = true;
        log("init " + appKey + " channel=" + channel + " version=" + version);
    }

    private void log(String msg) {
        // Lines reach the listener only when debug is on and a listener is set; otherwise they are
        // dropped.
        if (debug && logListener != null) {
            logListener.onLog(msg);
        }
    }

    /** The device description as JSON text. */
    public String getToken() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("appKey", appKey);
            obj.put("androidId", DisplayUtils.getAndroidId());
            obj.put("brand", Build.BRAND);
            obj.put("model", Build.MODEL);
            obj.put("osVersion", Build.VERSION.RELEASE);
            obj.put("channel", channel);
            obj.put("appVersion", version);
            // False when getToken runs before init.
            obj.put("initialized", initialized);
        } catch (JSONException e) {
            // On failure the token is still returned, holding only the fields put before the
            // failing one.
            log("token: " + e.getMessage());
        }
        return obj.toString();
    }

    /** Whether a stored id pair has the server's form. */
    public boolean isValid(String q16, String q36) {
        // A 16-character and a 36-character string pass; null on either side, or any other length,
        // fails.
        return q16 != null && q36 != null && q16.length() == 16 && q36.length() == 36;
    }
}
