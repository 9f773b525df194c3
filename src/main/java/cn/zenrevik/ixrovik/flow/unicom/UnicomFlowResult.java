/*
 * Mutable holder for one parsed reply. It keeps the outcome code, subscription state, failure
 * reason and text, phone number and presubstat. It also keeps the primary net and wap agent
 * addresses with the full agent lists, an info message, the raw json and a failure flag. It only
 * has plain getters and setters with no checks, and UnicomFlowParser fills one instance in place
 * across calls, so any field can still hold a value from an earlier reply.
 */
package cn.zenrevik.ixrovik.flow.unicom;

import java.util.List;

public class UnicomFlowResult {
    
    private UnicomFlowState mUnicomFlowState;
    private UnicomFlowCode mUnicomFlowCode;
    private String mReason;
    /**
     * The net and wap fields hold the host part and the numeric port of a "host:port" string. The
     * ports stay 0 until they are set, because int fields default to 0.
     */
    private String mAgentNetIp;
    private int    mAgentNetPort;
    private String mAgentWapIp;
    private int    mAgentWapPort;
    private String mPhoneNum;
    private String mText;
    private String mPresubstat;
    
    /**
     * Untyped lists; UnicomFlowParser stores List<Agent> here, with one entry for each agents
     * element that held the key. They stay null until a reply with usable agents is parsed.
     */
    private List netAgents;
    private List wapAgents;
    public UnicomFlowState getUnicomFlowState() {
        return mUnicomFlowState;
    }
    /**
     * Raw reply text, set by UnicomFlowParser.parse after the command's method returns, even when
     * the reply is empty or null.
     */
    private String mJson;
    /**
     * AC后台信息类型
     */
    private String message;
    
    public List getNetAgents(){
        return netAgents;
    }
    
    public void setNetAgents(List netAgents){
        this.netAgents = netAgents;
    }
    
    public List getWapAgents(){
        return wapAgents;
    }
    
    public void setWapAgents(List wapAgents){
        this.wapAgents = wapAgents;
    }
    
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setUnicomFlowState(UnicomFlowState unicomFlowState) {
        mUnicomFlowState = unicomFlowState;
    }
    
    public UnicomFlowCode getUnicomFlowCode() {
        return mUnicomFlowCode;
    }
    
    public void setUnicomFlowCode(UnicomFlowCode unicomFlowCode) {
        mUnicomFlowCode = unicomFlowCode;
    }
    
    public String getReason() {
        return mReason;
    }
    
    public void setReason(String reason) {
        mReason = reason;
    }
    
    public String getAgentNetIp() {
        return mAgentNetIp;
    }
    
    public void setAgentNetIp(String agentNetIp) {
        mAgentNetIp = agentNetIp;
    }
    
    public int getAgentNetPort() {
        return mAgentNetPort;
    }
    
    public void setAgentNetPort(int agentNetPort) {
        mAgentNetPort = agentNetPort;
    }
    
    public String getAgentWapIp() {
        return mAgentWapIp;
    }
    
    public void setAgentWapIp(String agentWapIp) {
        mAgentWapIp = agentWapIp;
    }
    
    public int getAgentWapPort() {
        return mAgentWapPort;
    }
    
    public void setAgentWapPort(int agentWapPort) {
        mAgentWapPort = agentWapPort;
    }
    
    public String getPhoneNum() {
        return mPhoneNum;
    }
    
    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
    }
    
    public String getText() {
        return mText;
    }
    
    public void setText(String text) {
        mText = text;
    }
    
    public String getPresubstat() {
        return mPresubstat;
    }
    
    public void setPresubstat(String presubstat) {
        mPresubstat = presubstat;
    }

    public String getJson() {
        return mJson;
    }

    public void setJson(String json) {
        mJson = json;
    }
    
    /**
     * Starts false and changes only through setUnicomFlowFailure.
     */
    private boolean isUnicomFlowFailure;
    
    public boolean isUnicomFlowFailure() {
        return isUnicomFlowFailure;
    }
    
    public void setUnicomFlowFailure(boolean isUnicomFlowFailure) {
        this.isUnicomFlowFailure = isUnicomFlowFailure;
    }
    
    public UnicomFlowResult() {
        super();
    }

    @Override
    public String toString() {
        return "UnicomFlowResult [mUnicomFlowState=" + mUnicomFlowState + ", mUnicomFlowCode=" + mUnicomFlowCode
                + ", mReason=" + mReason + ", mAgentNetIp=" + mAgentNetIp + ", mAgentNetPort=" + mAgentNetPort
                + ", mAgentWapIp=" + mAgentWapIp + ", mAgentWapPort=" + mAgentWapPort + ", mPhoneNum=" + mPhoneNum
                + ", mText=" + mText + ", mPresubstat=" + mPresubstat + ", isUnicomFlowFailure=" + isUnicomFlowFailure
                + "]";
    }

    /**
     * The parser in this package assigns only SUCCESS and FAIL.
     */
    public enum UnicomFlowCode {
        SUCCESS,            //成功
        FAIL,               //失败
        SERVER_NOT_RESPONSE // 服务器未返回
    }

    /**
     * The agents, query and activate replies can produce PRE_SUB_USER, but the unsubscribe and
     * cancel-pre-unsubscribe parsers never set it.
     */
    public enum UnicomFlowState {
         NOT_SUB_USER,      //未订购
         PRE_SUB_USER,      //预退订
         SUB_USER,          //订购
         UNSUB_USER        //取消订购
    }
    
}
