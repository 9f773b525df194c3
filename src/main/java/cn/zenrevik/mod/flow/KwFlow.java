package cn.zenrevik.mod.flow;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A carrier's free-data ("flow") subscription as its server describes it: the state, the phone
 * number, the tokens of the carrier and the proxies it offers.
 */
public abstract class KwFlow {
    public static final String STATE_SUB = "SUB_USER";

    protected String state = "NOT_SUB_USER";
    protected String mobile = "";
    protected String mPartyId = "";
    protected String mToken = "";
    protected String mExt1 = "";
    protected String mExt2 = "";
    protected final List<KwFlowAgent> agents = new ArrayList<>();

    protected KwFlow() {
    }

    /** The subscription of a SIM type from the server's JSON; null for unreadable text. */
    public static KwFlow get(int simType, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        KwFlow flow = simType == KwFlowUtils.SimCard.TYPE_CTCC ? new KwFlowCTCC() : new KwFlowCUCC();
        flow.fill(obj);
        return flow;
    }

    private static String opt(JSONObject obj, String key) {
        String v = obj.optString(key, null);
        if (v == null) {
            v = obj.optString(Character.toLowerCase(key.charAt(0)) + key.substring(1), "");
        }
        return v;
    }

    /** Reads the fields every carrier sends; a carrier's subclass reads its own after this. */
    protected void fill(JSONObject obj) {
        String s = opt(obj, "State");
        if (!TextUtils.isEmpty(s)) {
            state = s;
        }
        mobile = opt(obj, "Mobile");
        mPartyId = opt(obj, "PartyId");
        mToken = opt(obj, "Token");
        mExt1 = opt(obj, "Ext1");
        mExt2 = opt(obj, "Ext2");
    }

    public String getState() {
        return state;
    }

    public String getMobile() {
        return mobile;
    }

    public String getmPartyId() {
        return mPartyId;
    }

    public String getmToken() {
        return mToken;
    }

    public String getmExt1() {
        return mExt1;
    }

    public String getmExt2() {
        return mExt2;
    }

    public List<KwFlowAgent> getAgents() {
        return agents;
    }

    /** A subscribed user. */
    public boolean isProxyUser() {
        return STATE_SUB.equals(state);
    }

    /** A subscribed user with a proxy to go through. */
    public boolean canProxy() {
        return isProxyUser() && !agents.isEmpty();
    }
}
