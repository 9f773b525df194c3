/*
 * Probes the proxy agent saved for the current APN with a plain TCP connect and, when it is
 * unreachable, walks the stored agent list until one answers or the list runs out, then asks for a
 * fresh list. checkUnicomServer is the entry point; it checks for a mobile network, active
 * proxying and the call counters, then hands the saved ip and port to checkSocket. Each probe runs
 * on its own thread; a failure goes to connectServerFailed, which uses changeAgentIp to start a
 * probe of the next list entry, so probes form an asynchronous chain. All state is shared through
 * static fields, and setNewAgentIp clears it when a replacement agent connects and restarts the
 * proxy from the saved preferences.
 */
package cn.zenrevik.ixrovik.flow.unicom;

import cn.zenrevik.ixrovik.flow.FlowManager;
import cn.zenrevik.ixrovik.flow.FlowUtils;
import cn.zenrevik.ixrovik.flow.FlowUtils.ApnType;
import cn.zenrevik.ixrovik.util.LogUtil;
import cn.zenrevik.ixrovik.util.LongPrefsStore;
import cn.zenrevik.base.utils.NetworkStateUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class UnicomFlowCheckServer {
    private static final String TAG = "UnicomFlow";
    /**
     * Counts calls to checkUnicomServer that get past the network, proxy and stop checks; a probe
     * starts only from the third such call on. Only setNewAgentIp resets it, so after one check
     * every later call may probe again as long as no probe is running.
     */
    public static int requestFailedTimes = 0;
    /**
     * Counts successful connects; once it reaches CHECK_NORMAL_LIMIT, checkUnicomServer stops
     * probing until setNewAgentIp resets it.
     */
    public static int checkNormalTimes = 0;
    public static final int CHECK_NORMAL_LIMIT = 6;
    public static boolean isGetAgents = false;
    public static boolean isChecking = false;
    /**
     * Set when the last list entry is being probed, so no new check starts while that chain
     * finishes; cleared only by setNewAgentIp.
     */
    public static boolean notCheckAnyMore = false;

    public static synchronized void checkUnicomServer() {
        if (!NetworkStateUtil.isNetworkAvailable() || NetworkStateUtil.isWifi()) {
            LogUtil.debug(TAG, "not to check, network is not avaliable or is wifi");
            return;
        }
        if (!FlowManager.getInstance().isProxying()) {
            return;
        }
        if (checkNormalTimes >= CHECK_NORMAL_LIMIT) {
            LogUtil.debug(TAG, "check no more, checkNormalTimes:" + checkNormalTimes);
            return;
        }
        if (notCheckAnyMore) {
            LogUtil.debug(TAG, "check no more");
            return;
        }
        requestFailedTimes++;
        if (requestFailedTimes < 3) {
            LogUtil.debug(TAG, "not to check, requestFailedTimes:" + requestFailedTimes);
            return;
        } else if (isChecking) {
            LogUtil.debug(TAG, "not to check, is checking");
            return;
        }
        isChecking = true;

        LogUtil.debug(TAG, "to check, requestFailedTimes:" + requestFailedTimes);

        String ip = null;
        int port = 0;

        ApnType apn = FlowUtils.getApnAccessPoint();
        if (apn == ApnType.WAP) {
            ip = LongPrefsStore.getString("agentWapIp", "");
            port = LongPrefsStore.getInt("agentWapPort", -1);
        } else if (apn == ApnType.NET) {
            ip = LongPrefsStore.getString("agentNetIp", "");
            port = LongPrefsStore.getInt("agentNetPort", -1);
        }
        // Nothing is saved for this APN, so isChecking must be released here, or no later call
        // could ever start a probe.
        if ("".equals(ip) || port == -1) {
            isChecking = false;
            return;
        }
        checkSocket(ip, port, apn, true, false);
    }

    private static synchronized void checkSocket(final String ip, final int port,
            final ApnType apn, final boolean isFirst, final boolean isLast) {
        LogUtil.debug(TAG, "start check server::" + ip + ",port:" + port);
        new Thread() {
            @Override
            public void run() {
                Socket sc = null;
                try {
                    InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
                    sc = new Socket();
                    sc.connect(socketAddress, 5000);
                    if (sc.isConnected() && !sc.isClosed()) {
                        checkNormalTimes++;
                        LogUtil.info(TAG, "server::" + ip + ",port:" + port + " is connected");
                        // A probe of the saved agent (isFirst) that connects changes only the
                        // flag, while a connect to a list entry makes that entry replace the saved
                        // agent.
                        if (!isFirst)
                            setNewAgentIp(ip, port, apn);
                        else
                            isChecking = false;
                    } else {
                        connectServerFailed(ip, port, apn, isLast);
                        LogUtil.info(TAG, "server::" + ip + ",port:" + port + " not connected");
                    }
                } catch (Exception e) {
                    try {
                        connectServerFailed(ip, port, apn, isLast);
                    } catch (Exception e1) {
                    }
                    LogUtil.info(TAG, "server::" + ip + ",port:" + port + " connect Exception");
                    e.printStackTrace();
                } finally {
                    if (sc != null) {
                        try {
                            sc.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();

    }

    synchronized static void connectServerFailed(String ip, int port, ApnType apn, boolean isLast) {
        boolean isHasAgents = false;
        if (!notCheckAnyMore) {
            isHasAgents = changeAgentIp(ip, port, apn);
        } else {
            isHasAgents = true;
        }

        // A new agent list is fetched when there is no next entry to try, or when the entry that
        // just failed was the last one.
        if (!isHasAgents || isLast) {
            LogUtil.debug(TAG, "to get new agents");
            isGetAgents = true;
            isChecking = false;
            UnicomFlowTask
                    .fetchGetAgents(UnicomFlow.UnicomFlowEntrance.NOT_SUPPORT);
        }
    }

    private static synchronized boolean changeAgentIp(String ip, int port, ApnType apn) {
        boolean resultValue = false;
        UnicomFlowResult result = UnicomFlowUtils.loadAgentList();
        if (result == null) {
            return resultValue;
        }
        Agent agent = new Agent(ip, port);
        List<Agent> agentList = null;
        if (apn == ApnType.WAP) {
            agentList = result.getWapAgents();
        } else if (apn == ApnType.NET) {
            agentList = result.getNetAgents();
        }
        if (agentList != null && !agentList.isEmpty()) {
            // indexOf relies on Agent equality; if the failed agent is not in the list it returns
            // -1, so the walk starts at index 0. With 3 entries: position -1 probes index 0, 0
            // probes 1, 1 probes 2 as the last one and sets notCheckAnyMore, and 2 returns false.
            int position = agentList.indexOf(agent);
            if (position >= agentList.size() - 1) {
                resultValue = false;
            } else {
                boolean isLast = false;
                if (position + 1 == agentList.size() - 1)
                    isLast = true;
                if (isLast)
                    notCheckAnyMore = true;
                Agent newAgent = agentList.get(position + 1);
                checkSocket(newAgent.getAgentIp(), newAgent.getAgentPort(), apn, false, isLast);
                resultValue = true;
            }
        }
        return resultValue;
    }

    synchronized static void setNewAgentIp(String ip, int port, ApnType apnType) {
        UnicomFlowCheckServer.requestFailedTimes = 0;
        UnicomFlowCheckServer.isChecking = false;
        UnicomFlowCheckServer.checkNormalTimes = 0;
        UnicomFlowCheckServer.notCheckAnyMore = false;
        UnicomFlowResult result = new UnicomFlowResult();
        if (apnType == ApnType.WAP) {
            result.setAgentWapIp(ip);
            result.setAgentWapPort(port);
        } else if (apnType == ApnType.NET) {
            result.setAgentNetIp(ip);
            result.setAgentNetPort(port);
        }
        UnicomFlowUtils.saveAgentIPAndPort(result);
        UnicomFlowUtils.startUnicomFlowProxyByPrefence();
    }
}
