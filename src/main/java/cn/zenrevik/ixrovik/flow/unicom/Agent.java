package cn.zenrevik.ixrovik.flow.unicom;

/**
 * A proxy of the operator's free-traffic service: its address and port.
 */
public class Agent {

    private final String agentIp;
    private final int agentPort;

    public Agent(String agentIp, int agentPort) {
        this.agentIp = agentIp;
        this.agentPort = agentPort;
    }

    public String getAgentIp() {
        return agentIp;
    }

    public int getAgentPort() {
        return agentPort;
    }
}
