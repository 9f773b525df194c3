package cn.zenrevik.show.netrunner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of a live-show request. Every reply is a JSON object with a "status" (1 for
 * success), a "statusdesc" message and the server time "systm" in seconds; subclasses read the
 * rest in {@link #doParse(Object)}.
 */
public abstract class NetRequestBaseResult {

    /** The status of a reply the server accepted. */
    public static final int STATUS_OK = 1;

    protected int status;
    protected String statusMsg = "";
    protected long systm;

    /** Reads the reply text; throws when it is not a JSON object. */
    public void parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        status = json.optInt("status", 0);
        statusMsg = json.optString("statusdesc", json.optString("msg", ""));
        systm = json.optLong("systm", 0L);
        doParse(json);
    }

    /** Reads the reply's own fields from its JSON object. */
    protected abstract void doParse(Object result) throws JSONException;

    public boolean isSuccess() {
        return status == STATUS_OK;
    }

    public int getStatus() {
        return status;
    }

    /** The server's message for the status. */
    public String getStrMsg() {
        return statusMsg;
    }

    /** The server time of the reply, in seconds. */
    public long getSystm() {
        return systm;
    }

    /** The text under key, "" when missing. */
    protected String getStringFromJson(JSONObject json, String key) {
        return getStringFromJson(json, key, "");
    }

    /** The text under key, defaultValue when missing or null. */
    protected String getStringFromJson(JSONObject json, String key, String defaultValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    /** The number under key, 0 when missing or not a number. */
    protected int getIntFromJson(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }
}
