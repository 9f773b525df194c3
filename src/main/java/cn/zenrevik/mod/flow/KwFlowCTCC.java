package cn.zenrevik.mod.flow;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The China Telecom free-data subscription: besides the common fields it carries the service
 * provider id and key the proxies check, and the proxies themselves.
 */
public class KwFlowCTCC extends KwFlow {
    private String spId = "";
    private String spKey = "";

    public KwFlowCTCC() {
    }

    @Override
    protected void fill(JSONObject obj) {
        super.fill(obj);
        spId = obj.optString("SpId", obj.optString("spId", ""));
        spKey = obj.optString("SpKey", obj.optString("spKey", ""));
        JSONArray list = obj.optJSONArray("Agents");
        if (list == null) {
            list = obj.optJSONArray("agents");
        }
        agents.clear();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    agents.add(KwFlowAgent.fromJson(item));
                }
            }
        }
    }

    public String getSpId() {
        return spId;
    }

    public String getSpKey() {
        return spKey;
    }
}
