package cn.zenrevik.ixrovik.flow.unicom;

import android.text.TextUtils;

import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowResult.UnicomFlowState;

/**
 * The user's free-traffic package of the operator: the phone number, the order state the
 * operator's server gave, and the query that sets up the package's proxy.
 */
public final class UnicomFlow {

    /** Where a free-traffic request came from, for the service logs. */
    public enum UnicomFlowEntrance {
        /** The operator or the network does not support the package. */
        NOT_SUPPORT,
        MENU,
        SETTING,
        PLAY,
        DOWNLOAD,
        WEB
    }

    private static final UnicomFlow INSTANCE = new UnicomFlow();

    private String phoneNumber = "";
    private UnicomFlowState unicomFlowState = UnicomFlowState.NOT_SUB_USER;
    private String presubstat = "";
    private boolean success;

    private UnicomFlow() {
    }

    public static UnicomFlow getInstance() {
        return INSTANCE;
    }

    public synchronized String getPhoneNumber() {
        return phoneNumber;
    }

    public synchronized void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
    }

    public synchronized UnicomFlowState getUnicomFlowState() {
        return unicomFlowState;
    }

    public synchronized void setUnicomFlowState(UnicomFlowState state) {
        this.unicomFlowState = state == null ? UnicomFlowState.NOT_SUB_USER : state;
    }

    /** The pre-order state text the server sent. */
    public synchronized String getPresubstat() {
        return presubstat;
    }

    public synchronized void setPresubstat(String presubstat) {
        this.presubstat = presubstat == null ? "" : presubstat;
    }

    /** The last query of the package got an answer. */
    public synchronized void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Asks the operator's server for the package state and proxies of the phone; the answer sets
     * the state and starts or stops the proxy.
     */
    public void queryAndManagerProxy(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            setPhoneNumber(phoneNum);
        }
        UnicomFlowTask.fetchGetAgents(UnicomFlowEntrance.NOT_SUPPORT);
    }
}
