package cn.zenrevik.mod.flow;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One proxy a carrier offers to free-data users: its address for net and for wap access, and the
 * extra headers the proxy wants on each request.
 */
public class KwFlowAgent {
    private String agentNetIp = "";
    private int agentNetPort;
    private String agentWapIp = "";
    private int agentWapPort;
    private Map<String, String> extras = new HashMap<String, String>();

    public KwFlowAgent() {
    }

    /** Reads NetIp, NetPort, WapIp and WapPort (either capitalisation). */
    public static KwFlowAgent fromJson(JSONObject obj) {
        KwFlowAgent agent = new KwFlowAgent();
        agent.agentNetIp = obj.optString("NetIp", obj.optString("netIp", ""));
        agent.agentNetPort = obj.optInt("NetPort", obj.optInt("netPort", 0));
        agent.agentWapIp = obj.optString("WapIp", obj.optString("wapIp", ""));
        agent.agentWapPort = obj.optInt("WapPort", obj.optInt("wapPort", 0));
        return agent;
    }

    public String getAgentNetIp() {
        return agentNetIp;
    }

    public int getAgentNetPort() {
        return agentNetPort;
    }

    public String getAgentWapIp() {
        return agentWapIp;
    }

    public int getAgentWapPort() {
        return agentWapPort;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras == null ? new HashMap<String, String>() : extras;
    }
}
